/*
 * Launches the MIDlet once in a headless MicroEmulator and keeps it and its canvas in static
 * fields shared by every test. Tests drive the canvas through keyPressed, or call recordRoll and
 * score directly. Because state carries over between tests, the game tests call newGame first.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

//-----------------------------------------------------------------------------------------------------
// The MIDlet started as the program starts it, in a headless MicroEmulator
//-----------------------------------------------------------------------------------------------------
public class MobileBowlingTest
{
	static MobileBowling midlet;
	static BowlingCanvas canvas;

	//==========================================================================================
	// start
	//==========================================================================================
	@BeforeClass
	public static void start() throws InterruptedException
	{
		Headless.main(new String[] {"--appclassloader", "system", "MobileBowling"});
		midlet = (MobileBowling) MIDletBridge.getCurrentMIDlet();
		canvas = (BowlingCanvas) shown(true);
	}

	//==========================================================================================
	// shown
	//==========================================================================================
	// Waits until the game screen is shown or not, since MicroEmulator's event thread shows it
	static Displayable shown(boolean game) throws InterruptedException
	{
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Tries up to 100 times, 50 ms apart, about five seconds; the screen is returned even if
		// the wait ran out, so callers assert on it.
		for (int i = 0; display.getCurrent() instanceof BowlingCanvas != game && i < 100; i++)
		{
			Thread.sleep(50);
		}
		return display.getCurrent();
	}

	//==========================================================================================
	// press
	//==========================================================================================
	static void press(int action, int times)
	{
		for (int i = 0; i < times; i++)
		{
			// getKeyCode turns the action into a key whose getGameAction in keyPressed gives the
			// action back.
			canvas.keyPressed(canvas.getKeyCode(action));
		}
	}

	//==========================================================================================
	// roll
	//==========================================================================================
	// Rolls the ball and returns the pins it knocked down
	static int roll() throws InterruptedException
	{
		int x = canvas.ballX;
		press(Canvas.FIRE, 1);
		press(Canvas.RIGHT, 1);
		// Right after FIRE the ball is rolling, so the RIGHT press must leave ballX unchanged.
		assertEquals("keys wait while the ball rolls", x, canvas.ballX);
		for (int i = 0; canvas.rolling && i < 100; i++)
		{
			Thread.sleep(50);
		}
		// The game thread records the roll before it clears rolling, so the count is in place once
		// the loop ends.
		return canvas.rolls[canvas.rollCount - 1];
	}

	//==========================================================================================
	// startAndResume
	//==========================================================================================
	@Test
	public void startAndResume() throws Exception
	{
		Thread game = canvas.gameThread;
		assertTrue(game.isAlive());
		Display.getDisplay(midlet).setCurrent(new Form("Paused"));
		shown(false);
		// startApp is called again as on a resume; the same canvas must come back with the same
		// thread.
		midlet.startApp();
		assertSame(canvas, shown(true));
		assertSame(game, canvas.gameThread);
		assertEquals("the music plays", Player.STARTED, canvas.music.player.getState());
	}

	//==========================================================================================
	// play
	//==========================================================================================
	@Test
	public void play() throws Exception
	{
		canvas.newGame();
		press(Canvas.LEFT, 50);
		assertEquals("kept on the lane", BowlingCanvas.BALL_R, canvas.ballX);
		// Brings the ball back to the head pin's line: on a 240-pixel screen (120 - 8) / 4 = 28
		// presses move it from 8 to 120.
		press(Canvas.RIGHT, (canvas.getWidth() / 2 - BowlingCanvas.BALL_R) / BowlingCanvas.STEP);
		// Straight at the head pin, every pin is hit directly or by a pin falling into it.
		assertEquals(10, roll());
		assertEquals("the pin sound plays", 0, canvas.sound.playingIndex);
		// The strike set the pins up again and the ball keeps its place, so the roll repeats.
		assertEquals("the pins stand again", 10, roll());
		press(Canvas.LEFT, 50);
		assertEquals("beside all the pins", 0, roll());
		// Strike, strike, miss: 10 + 10 + 0, then 10 + 0 + 0, and zeros after.
		assertEquals(30, canvas.score());
	}

	//==========================================================================================
	// scoreAndGameFlow
	//==========================================================================================
	@Test
	public void scoreAndGameFlow()
	{
		canvas.newGame();
		// Nine strikes, then an open tenth frame: no third roll
		for (int i = 0; i < 10; i++)
		{
			canvas.recordRoll(i < 9 ? 10 : 3);
		}
		assertEquals(10, canvas.frame);
		canvas.recordRoll(4);
		assertEquals("game over", 11, canvas.frame);
		// Frames one to seven score 30 each; frame eight 10 + 10 + 3, frame nine 10 + 3 + 4, frame
		// ten 3 + 4.
		assertEquals(7 * 30 + 23 + 17 + 7, canvas.score());

		press(Canvas.FIRE, 1);
		assertEquals(1, canvas.frame);
		// A spare, an open frame, then a strike in frame ten gives a third roll
		int[] rolls = {7, 3, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 7};
		for (int i = 0; i < rolls.length; i++)
		{
			canvas.recordRoll(rolls[i]);
		}
		// The strike reset the pins and 10 + 7 is not under 10, so a third ball is due.
		assertEquals(10, canvas.frame);
		canvas.recordRoll(2);
		assertEquals(11, canvas.frame);
		// 7 + 3 + 4 = 14, then 4 + 2 = 6, then 10 + 7 + 2 = 19 in frame ten.
		assertEquals(14 + 6 + 19, canvas.score());
	}

	//==========================================================================================
	// gameSound
	//==========================================================================================
	@Test
	public void gameSound() throws Exception
	{
		SoundPlayer sound = new SoundPlayer();
		sound.load("/pins.mid", true, false, 0);
		sound.play(0);
		assertEquals(Player.STARTED, sound.players[0].getState());
		sound.stop(0);
		assertNotEquals(Player.STARTED, sound.players[0].getState());
		sound.releaseAll();
		assertNull(sound.players[0]);
	}

	//==========================================================================================
	// music
	//==========================================================================================
	@Test
	public void music() throws Exception
	{
		BackgroundPlayer music = new BackgroundPlayer("/bgm.mid", 1);
		music.prefetch();
		music.startPlayback(true);
		// Past the end of the two-second file
		Thread.sleep(3000);
		// Still started after the file's end, so playback goes on past it.
		assertEquals(Player.STARTED, music.player.getState());
		music.stopPlayer();
		long stoppedAt = music.player.getMediaTime();
		Thread.sleep(200);
		assertEquals("stopped", stoppedAt, music.player.getMediaTime());
		music.startPlayback(true);
		Thread.sleep(200);
		assertEquals(Player.STARTED, music.player.getState());
		// Media time is in microseconds; under 0.6 s after 0.2 s of play shows playback began
		// again near the start.
		assertTrue("plays from the start", music.player.getMediaTime() < 600000);
	}
}

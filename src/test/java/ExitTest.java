/*
 * Starts the MIDlet through MobileBowlingTest.start, sends the canvas its Exit command, then
 * checks that the game thread ended, the music is no longer started, the emulator's current MIDlet
 * changed and the game screen left the display.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

//-----------------------------------------------------------------------------------------------------
// Exit destroys the MIDlet, so it has an emulator of its own
//-----------------------------------------------------------------------------------------------------
public class ExitTest
{
	//==========================================================================================
	// exit
	//==========================================================================================
	@Test
	public void exit() throws Exception
	{
		MobileBowlingTest.start();
		BowlingCanvas canvas = MobileBowlingTest.canvas;
		canvas.commandAction(canvas.exitCommand, canvas);
		// The loop sees running cleared only after its 50 ms sleep, so the join allows up to a
		// second.
		canvas.gameThread.join(1000);
		assertFalse(canvas.gameThread.isAlive());
		assertNotEquals(Player.STARTED, canvas.music.player.getState());
		assertNotSame(MobileBowlingTest.midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(MobileBowlingTest.shown(false) instanceof BowlingCanvas);
	}
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

//-----------------------------------------------------------------------------------------------------
// The game screen: one player's ten-pin game, run on its own thread
//-----------------------------------------------------------------------------------------------------
public class BowlingCanvas extends Canvas implements Runnable, CommandListener
{
	static final int G = 20;		// gap between neighbouring pins, and between rows
	static final int BALL_R = 8;
	static final int PIN_R = 4;
	static final int STEP = 4;		// pixels a LEFT or RIGHT press
	static final int SPEED = 8;		// pixels a loop step

	MobileBowling midlet;
	Command exitCommand = new Command("Exit", Command.EXIT, 1);
	BackgroundPlayer music;
	SoundPlayer sound;
	Thread gameThread;
	boolean running;

	int ballX, ballY;
	boolean rolling;
	int knocked;					// pins the roll knocked down
	boolean[] standing = new boolean[10];	// pins row by row, the head pin first
	int[] rolls;
	int rollCount;
	int frame;						// 1 to 10; 11 when the game is over
	int ballInFrame;
	int down;						// pins down since they were set up

	//==========================================================================================
	// BowlingCanvas
	//==========================================================================================
	public BowlingCanvas(MobileBowling midlet)
	{
		this.midlet = midlet;
		addCommand(exitCommand);
		setCommandListener(this);
		music = new BackgroundPlayer("/bgm.mid", 1);
		music.prefetch();
		sound = new SoundPlayer();
		ballX = getWidth() / 2;
		newGame();
	}

	//==========================================================================================
	// startGameThread
	//==========================================================================================
	public void startGameThread()
	{
		running = true;
		gameThread = new Thread(this);
		gameThread.start();
		music.startPlayback(true);
	}

	//==========================================================================================
	// run
	//==========================================================================================
	public void run()
	{
		while (running)
		{
			if (rolling)
			{
				ballY -= SPEED;
				// The pins fall as the ball reaches the head pin's row, nearest the player
				if (ballY <= 4 * G && ballY + SPEED > 4 * G)
				{
					knocked = knockPins();
					if (knocked > 0)
					{
						sound.load("/pins.mid", true, false, 0);
						sound.play(0);
					}
				}
				// Past the far end the roll counts and the ball comes back
				if (ballY < 0)
				{
					recordRoll(knocked);
					ballY = foulY();
					rolling = false;
				}
			}
			repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ie) {}
		}
	}

	//==========================================================================================
	// keyPressed
	//==========================================================================================
	protected void keyPressed(int keyCode)
	{
		// Keys wait while the ball rolls
		if (rolling)
		{
			return;
		}
		int action = getGameAction(keyCode);
		if (action == LEFT)
		{
			ballX = Math.max(BALL_R, ballX - STEP);
		}
		else if (action == RIGHT)
		{
			ballX = Math.min(getWidth() - BALL_R, ballX + STEP);
		}
		else if (action == FIRE)
		{
			if (frame > 10)
			{
				newGame();
			}
			else
			{
				rolling = true;
			}
		}
		repaint();
	}

	//==========================================================================================
	// commandAction
	//==========================================================================================
	// Exit is the only command
	public void commandAction(Command c, Displayable d)
	{
		running = false;
		music.stopPlayer();
		music.release();
		sound.releaseAll();
		midlet.handleExit();
	}

	//==========================================================================================
	// newGame
	//==========================================================================================
	void newGame()
	{
		rolls = new int[21];
		rollCount = 0;
		frame = 1;
		ballInFrame = 0;
		setPins();
		ballY = foulY();
	}

	//==========================================================================================
	// setPins
	//==========================================================================================
	void setPins()
	{
		for (int p = 0; p < 10; p++)
		{
			standing[p] = true;
		}
		down = 0;
	}

	//==========================================================================================
	// knockPins
	//==========================================================================================
	// Knocks down the standing pins by the ball's line and returns how many fell
	int knockPins()
	{
		boolean[] falls = new boolean[10];
		int count = 0;
		for (int r = 0, p = 0; r < 4; r++)
		{
			for (int i = 0; i <= r; i++, p++)
			{
				int d = ballX - pinX(r, i);
				if (standing[p] && (falls[p] || Math.abs(d) <= BALL_R + PIN_R))
				{
					standing[p] = false;
					count++;
					// A falling pin knocks the next row's pin on the side away from the ball
					if (r < 3)
					{
						falls[p + r + 1] |= d >= -2;
						falls[p + r + 2] |= d <= 2;
					}
				}
			}
		}
		return count;
	}

	//==========================================================================================
	// recordRoll
	//==========================================================================================
	void recordRoll(int pins)
	{
		rolls[rollCount++] = pins;
		ballInFrame++;
		down += pins;
		// Frame ten gives a third roll after a strike or a spare
		boolean frameOver = frame < 10 ? down == 10 || ballInFrame == 2
			: ballInFrame == 3 || ballInFrame == 2 && rolls[rollCount - 2] + pins < 10;
		if (down == 10 || frameOver)
		{
			setPins();
		}
		if (frameOver)
		{
			frame++;
			ballInFrame = 0;
		}
	}

	//==========================================================================================
	// score
	//==========================================================================================
	int score()
	{
		int total = 0;
		for (int f = 0, i = 0; f < 10; f++)
		{
			// A strike or a spare adds the roll after its frame's two
			int two = rolls[i] + rolls[i + 1];
			total += two >= 10 ? two + rolls[i + 2] : two;
			i += rolls[i] == 10 ? 1 : 2;
		}
		return total;
	}

	//==========================================================================================
	// paint
	//==========================================================================================
	protected void paint(Graphics g)
	{
		int w = getWidth();
		g.setColor(0xD0A060);
		g.fillRect(0, 0, w, getHeight());
		g.setColor(0xC00000);
		g.drawLine(0, foulY() + BALL_R, w, foulY() + BALL_R);
		g.setColor(0xFFFFFF);
		for (int r = 0, p = 0; r < 4; r++)
		{
			for (int i = 0; i <= r; i++, p++)
			{
				if (standing[p])
				{
					g.fillArc(pinX(r, i) - PIN_R, (4 - r) * G - PIN_R, 2 * PIN_R, 2 * PIN_R, 0, 360);
				}
			}
		}
		g.setColor(0x202080);
		g.fillArc(ballX - BALL_R, ballY - BALL_R, 2 * BALL_R, 2 * BALL_R, 0, 360);
		g.setColor(0);
		g.drawString((frame > 10 ? "Game over" : "Frame " + frame) + "  Score " + score(),
			w / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
	}

	//==========================================================================================
	// pinX
	//==========================================================================================
	// Each row is offset by half a gap from the one before it
	int pinX(int row, int i)
	{
		return getWidth() / 2 + i * G - row * G / 2;
	}

	//==========================================================================================
	// foulY
	//==========================================================================================
	// The ball's place on the foul line
	int foulY()
	{
		return getHeight() - 20 - BALL_R;
	}
}

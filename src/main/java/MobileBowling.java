/*
 * Runs the bowling game as a MIDlet: the constructor builds the canvas, startApp shows it and
 * starts its game thread, and handleExit or exit end the app through quit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MobileBowling extends MIDlet
{
    private BowlingCanvas canvas ;
	private boolean firstStart = true;
	Display display;

    
    public MobileBowling() 
    {
		canvas = new BowlingCanvas (this);	    
	}

    protected final void startApp() throws MIDletStateChangeException 
    {
		display = Display.getDisplay(this);
	    display.setCurrent(canvas);
		
		// Start the game thread only on the first start, not after a resume
		if(firstStart)
		{
			canvas.startGameThread();
			firstStart = false;
        }
	}

    public void pauseApp() 
    {
	}

    public void destroyApp(boolean unconditional) 
    {
	}

    public void handleExit() 
    {
		exit();
	}

    public void exit() 
    {
		quit();
	}

	/** quit application */
	private void quit()
    {
		destroyApp(true);
		// destroyApp runs first because the platform does not call destroyApp itself after a
		// MIDlet calls notifyDestroyed.
		notifyDestroyed();
	}
}

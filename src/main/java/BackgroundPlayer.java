import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//-----------------------------------------------------------------------------------------------------
// Plays a single wave or MIDI resource on its own thread
//-----------------------------------------------------------------------------------------------------
public class BackgroundPlayer extends Thread
{
	/**
	 * This is null when creation failed; prefetch, play, startPlayback, stopPlayer and release
	 * return early in that case.
	 */
	public Player player;
	public boolean loop = false;
	public boolean playsOnce = true;
	Thread playThread;

	//==========================================================================================
	// BackgroundPlayer
	//==========================================================================================
	/** Creates the player for the given resource; type 1 is MIDI, anything else is wave */
	public BackgroundPlayer(String fileName, int type)
	{
		player = createPlayer(fileName, type);
	}

	//==========================================================================================
	// prefetch
	//==========================================================================================
	public void prefetch()
	{
		if (player == null)
		{
			return;
		}

		try
		{
			player.prefetch();
		}
		catch (MediaException me) {}
	}

	//==========================================================================================
	// createPlayer
	//==========================================================================================
	// Returns null if the player could not be created
	private Player createPlayer(String fileName, int type)
	{
		Player _player = null;

		try
		{
			InputStream inputStream = getClass().getResourceAsStream(fileName);
			if (type == 1)
			{
				_player = Manager.createPlayer(inputStream, "audio/midi");
			}
			else
			{
				_player = Manager.createPlayer(inputStream, "audio/x-wav");
			}

			_player.realize();
		}
		catch (MediaException me) { }
		catch (IOException ioe) {}
		return _player;
	}


	//==========================================================================================
	// play
	//==========================================================================================
	public void play(boolean _loop)
	{
		if (player == null)
		{
			return;
		}

		try
		{
			// The loop count is set only when a play changes between looping and playing once
			if (_loop == playsOnce)
			{
				player.setLoopCount(_loop ? -1 : 1);
				playsOnce = !_loop;
			}

			player.start();
		}
		catch (MediaException me) { }
	}

	//==========================================================================================
	// run
	//==========================================================================================
	public void run()
	{
		// This reads the loop flag that startPlayback set before starting the thread.
		play(loop);
	}

	//==========================================================================================
	// startPlayback
	//==========================================================================================
	// Rewinds the player and starts playing it on a new thread
	public void startPlayback(boolean _loop)
	{
		if (player == null)
		{
			return;
		}

		try
		{
			// Rewinding makes each startPlayback play from the beginning; if this fails, playback
			// still starts from the current position.
			player.setMediaTime(0L);
		}
		catch (Exception e) {}

		loop = _loop;
		// A Thread object can start only once, so each call makes a fresh thread and this object
		// serves only as its Runnable.
		playThread = new Thread(this);
		playThread.start();
	}

	//==========================================================================================
	// stopPlayer
	//==========================================================================================
	public void stopPlayer()
	{
		if (player == null)
		{
			return;
		}

		try
		{
			player.stop();
			// Deallocating releases the prefetched data; a later start prefetches it again.
			player.deallocate();
		}
		catch (MediaException me) { }
	}

	//==========================================================================================
	// release
	//==========================================================================================
	public void release()
	{
		if (player == null)
		{
			return;
		}
		try
		{
			player.deallocate();
			player.close();
		}
		catch (Exception e) {}
	}
}

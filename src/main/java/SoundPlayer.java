import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//-----------------------------------------------------------------------------------------------------
// 게임음을 위한 MIDI 사운드 플레이어 클래스
//-----------------------------------------------------------------------------------------------------
public class SoundPlayer
{
	/**
	 * With one slot, 0 is the only valid player index; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static final int SLOT_COUNT = 1;
	int playingIndex;

	// 스트림
	InputStream[] streams = null;

	// 플레이어 슬롯들
	Player[] players = null;

	//==========================================================================================
	// SoundPlayer
	//==========================================================================================
	/** Creates the sound player with empty player slots */
	public SoundPlayer()
	{
		// The value -1 means no slot is playing.
		playingIndex = -1;
		players = new Player[SLOT_COUNT];
		streams = new InputStream[SLOT_COUNT];
	}

	//==========================================================================================
	// releaseAll
	//==========================================================================================
	/**Closes and drops all players and requests garbage collection*/
	void releaseAll()
	{
		for (int i = 0; i < SLOT_COUNT; i++) {
			// Streams are kept, but a cleared slot needs load again before play or stop can use
			// it.
			if (players[i] != null)
			{
				players[i].close();
			}
			players[i] = null;
		}
		System.gc();
	}

	//==========================================================================================
	// load
	//==========================================================================================
	/**player_index is the index of the player. There are total SLOT_COUNT players from 0 to SLOT_COUNT-1
	   filename is the name of the file which is in resources
	   midi is true if file type is midi, else, it is wav
	   loop is true if the player has to repeat
	   Later use play function to play this sound*/
	void load(String fileName, boolean midi, boolean loop, int player_index)
	{
		// Errors are swallowed, so on failure the slot stays empty or holds a player that was
		// never realized.
		try
		{
			// The slot's old player is closed before a new one takes its place
			if (players[player_index] != null)
			{
				players[player_index].close();
				players[player_index] = null;
			}
			// The stream is kept in its slot alongside the player built from it.
			streams[player_index] = getClass().getResourceAsStream(fileName);
			if (midi)
			{
				players[player_index] = Manager.createPlayer(streams[player_index], "audio/midi");
			}
			else
			{
				players[player_index] = Manager.createPlayer(streams[player_index], "audio/x-wav");
			}

			// The loop count is set while the player is only realized, before prefetch loads its
			// data.
			players[player_index].realize();
			if (loop)
			{
				players[player_index].setLoopCount(-1); // repeat indefinitely
			}
			else
			{
				players[player_index].setLoopCount(1);  // repeat once
			}
			players[player_index].prefetch();           // prefetch file
		}
		catch (MediaException m) {}
		catch (IOException s) {}
	}

	//==========================================================================================
	// play
	//==========================================================================================
	/**Plays the sound for the player. Call the previous load() to initiate the player*/
	void play(int player_index)
	{
		// This is recorded before start, so it names the slot even when start fails.
		playingIndex = player_index;
		if (players[player_index] == null)
		{
			return;
		}
		try
		{
			players[player_index].start();
		}
		catch (MediaException m) {}
	}

	//==========================================================================================
	// stop
	//==========================================================================================
	/**Stops the sound for the player. Call the previous load() to initiate the player*/
	void stop(int player_index)
	{
		playingIndex = -1;
		if (players[player_index] == null)
		{
			return;
		}
		try
		{
			players[player_index].stop();
		}
		catch (MediaException m) {}
	}
}

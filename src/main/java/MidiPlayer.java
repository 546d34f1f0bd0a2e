import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener {

	public static Player player = null;

	public String[] trackNames = { "1", "2", "3", "4", "5" };

    public final void load(String trackName) {
    	// Load the midi file
	   	if (GameCore.soundEnabled) {
	   		// Tracks load from /bin/<name>.mid. With sound disabled nothing loads, and the player
	   		// stays null.
	   		InputStream is = "a".getClass().getResourceAsStream("/bin/" + trackName + ".mid");
	   		try {
	   			player = Manager.createPlayer(is, "audio/midi");
	   			// Notify this class when a song ends
	   			player.addPlayerListener(this);
	   		} catch(MediaException e) { }
	   		catch(IOException e) { }
	   		// A creation that failed leaves the player null, and no player took the stream.
	   		if (player == null) try { is.close(); } catch(IOException e) { }
	   	}
    }

    public final void play(int trackIndex, int loopCount) {
	   	if (GameCore.soundEnabled) {
    		// A player is created only when none exists, so a different index is ignored until
    		// stop has cleared the current one.
    		if (player == null)
    			load(trackNames[trackIndex]);
    		// A track that failed to load leaves the player null, and nothing plays.
    		if (player == null) return;
	   		try {
	   			player.realize();
	   			player.prefetch();
	   			// Set the number of times the player should loop
	   			player.setLoopCount(loopCount);
	   			player.start();
	   		} catch(MediaException e) { }
    	}
    }

    public final void stop(int trackIndex) {
    	if (GameCore.soundEnabled) {
	   		if (player != null) {
	   			try {
	   				player.stop();
	   				player.deallocate();
	   				player.close();
	   				// Clearing the reference lets the next play call load a fresh track.
	   				player = null;
	   			} catch(MediaException ex) { }
	   		}
    	}
    }

    public final void playerUpdate(Player player, String event, Object src) {
    	// If the given notification event is a song finishing, rewind the song to the beginning
    	if (event.equals(PlayerListener.END_OF_MEDIA)) {
    		try {
    			// Rewinding on end of media leaves the player positioned at the start again.
    			player.setMediaTime(0);
    		} catch (Exception ex) { }
    	}
    }
}

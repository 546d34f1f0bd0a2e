/*
 * Tests MidiPlayer through the static MidiPlayer.player that all instances share: play loads and
 * starts a track, stop closes it and sets the field to null, play loads nothing with soundEnabled
 * false, and playerUpdate rewinds at the end of the media.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.midi.MidiSystem;

import org.junit.Test;

public class MidiPlayerTest {

	@Test
	public void playLoadsTheTrackAndStopClearsItForAFreshLoad() throws Exception {
		MidiPlayer music = new MidiPlayer();
		// The track is parsed with javax.sound.midi first, so a bad or missing resource fails here
		// rather than inside play.
		assertNotNull(MidiSystem.getSequence(
			MidiPlayer.class.getResourceAsStream("/bin/" + music.trackNames[0] + ".mid")));
		// Stops whatever player an earlier test left, so play has to load a new one.
		music.stop(0);
		music.play(0, -1);
		Player first = MidiPlayer.player;
		assertEquals(Player.STARTED, first.getState());
		music.stop(0);
		assertNull(MidiPlayer.player);
		assertEquals(Player.CLOSED, first.getState());
		music.play(0, -1);
		assertNotNull(MidiPlayer.player);
		assertNotSame(first, MidiPlayer.player);
		music.stop(0);
	}

	@Test
	public void withSoundOffNothingLoads() {
		new MidiPlayer().stop(0);
		GameCore.soundEnabled = false;
		try {
			new MidiPlayer().play(0, -1);
		} finally {
			GameCore.soundEnabled = true;
		}
		assertNull(MidiPlayer.player);
	}

	@Test
	public void theEndOfTheTrackRewindsIt() {
		final long[] mediaTime = { -1 };
		// The Player is built with Proxy: it records the argument of setMediaTime and returns 0
		// from long methods and null from the rest.
		Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
			new Class[] { Player.class }, (proxy, method, args) -> {
				if (method.getName().equals("setMediaTime")) mediaTime[0] = (Long) args[0];
				return method.getReturnType() == long.class ? Long.valueOf(0) : null;
			});
		new MidiPlayer().playerUpdate(player, PlayerListener.STARTED, null);
		// Still -1, so STARTED leaves the media time alone.
		assertEquals(-1, mediaTime[0]);
		new MidiPlayer().playerUpdate(player, PlayerListener.END_OF_MEDIA, null);
		assertEquals(0, mediaTime[0]);
	}
}

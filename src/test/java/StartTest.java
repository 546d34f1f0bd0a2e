/*
 * Runs the real startup through CMIDlet with GameCore's own loop thread, waits for the first loop
 * to set GameCore.ready, then checks that destroyApp ends the loop.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startMakesTheLevelAndTheFirstLoopReadiesTheHero() throws Exception {
		Phone.setUp();
		CMIDlet midlet = new CMIDlet();
		midlet.startApp();
		try {
			// Waits up to 100 times 20 ms for the loop thread.
			for (int i = 0; i < 100 && !GameCore.ready; i++) Thread.sleep(20);
			assertTrue(GameCore.ready);
			assertTrue(GameCore.status.hasFlag(1024));
			// The ToggleRule and the ReadyRule are done after their loop, and the hero goes on.
			assertTrue(GameCore.actors[0] instanceof Hero);
			assertFalse(GameCore.actors[0].isBlocked());
			assertEquals(-2, GameCore.actorStates[1]);
			assertEquals(-2, GameCore.actorStates[2]);
		} finally {
			midlet.destroyApp(true);
		}
		// The first sleep lets any loop in progress finish; the second shows elapsedTicks no
		// longer grows.
		Thread.sleep(3 * GameCore.frameDuration);
		int ticks = GameCore.elapsedTicks;
		Thread.sleep(3 * GameCore.frameDuration);
		assertEquals("the loop ends with the MIDlet", ticks, GameCore.elapsedTicks);
	}
}

/*
 * Tests KeyInput through its static calls: enqueue queues a key state, poll takes the next one,
 * and isHeld, isJustPressed and keyToMask read the result. The state is static and the game's
 * tests use it too, so each test starts from reset.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class KeyInputTest {

	@Before
	public void reset() {
		KeyInput.reset();
	}

	/**
	 * Queues one state, then polls the given number of times; polls after the first find the queue
	 * empty and keep that state.
	 */
	private static void enqueue(int state, int polls) {
		KeyInput.enqueue(state);
		for (int i = 0; i < polls; i++) KeyInput.poll();
	}

	@Test
	public void aPressIsSeenOnceAndHeldUntilReleased() {
		enqueue(4, 1);
		assertTrue(KeyInput.isJustPressed(4));
		assertFalse(KeyInput.isJustPressed(0));
		KeyInput.poll();
		assertFalse(KeyInput.isJustPressed(4));
		// isJustPressed(4) is true only on the poll that brought state 4 in, while isHeld(4) stays
		// true until a state without it is polled.
		assertTrue(KeyInput.isJustPressed(0));
		assertTrue(KeyInput.isHeld(4));
		enqueue(0, 1);
		assertFalse(KeyInput.isHeld(4));
	}

	@Test
	public void aSecondPressWithinFourPollsIsADoubleTap() throws Exception {
		// doubleTapKey is private, so it is read through reflection.
		Field doubleTapKey = KeyInput.class.getDeclaredField("doubleTapKey");
		doubleTapKey.setAccessible(true);
		enqueue(4, 1);
		enqueue(0, 1);
		// This press comes two polls after the first, so it counts as a double tap.
		enqueue(4, 1);
		assertEquals(4, doubleTapKey.getInt(null));
		enqueue(0, 3);
		enqueue(4, 1);
		// With three release polls between them, this press comes four polls after the last one,
		// and doubleTapKey reads 0.
		assertEquals(0, doubleTapKey.getInt(null));
		enqueue(0, 3);
		enqueue(4, 1);
		assertEquals("on the fourth poll", 0, doubleTapKey.getInt(null));
	}

	@Test
	public void theSixSlotQueueHoldsFiveStatesInOrderAndWraps() {
		for (int i = 0; i < 6; i++) KeyInput.enqueue(1 << i);	// The sixth is dropped.
		for (int i = 0; i < 5; i++) {
			KeyInput.poll();
			assertTrue(KeyInput.isHeld(1 << i) && !KeyInput.isHeld(~(1 << i)));
		}
		KeyInput.poll();
		assertTrue("an empty queue gives the last state", KeyInput.isHeld(32));
		KeyInput.enqueue(64);
		// 64 takes the one slot left after the first five, so 128 goes in at the start.
		KeyInput.enqueue(128);	// At the start of the ring again.
		KeyInput.poll();
		assertTrue(KeyInput.isHeld(64) && !KeyInput.isHeld(~64));
		KeyInput.poll();
		assertTrue(KeyInput.isHeld(128) && !KeyInput.isHeld(~128));
	}

	@Test
	public void keyCodesGiveTheirMasks() {
		assertEquals(262144, KeyInput.keyToMask(5));
		assertEquals(262144, KeyInput.keyToMask('5'));
		assertEquals(1, KeyInput.keyToMask(1));
		assertEquals(1, KeyInput.keyToMask('2'));
		assertEquals(16, KeyInput.keyToMask('0'));
		// A raw negative code is passed here; GameCore negates such codes before it calls
		// keyToMask.
		assertEquals(524288, KeyInput.keyToMask(-1));
		assertEquals(0, KeyInput.keyToMask('x'));
	}
}

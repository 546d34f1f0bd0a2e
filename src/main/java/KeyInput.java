public final class KeyInput {

	private static int keysDown = 0;
	private static int keysPressed = 0;
	private static int doubleTapKey = 0;
	private static int lastKey = 0;
	private static int frameCount = 0;
	public static int lastState = 0;

	private static int[] queue = new int[6];
	private static int queueEnd = 0;
	private static int queueStart = 0;

	/** Reset all state. */
	public static final void reset() {
		keysDown = keysPressed = doubleTapKey = lastKey = frameCount = lastState = 0;
		for (int i = 0; i < 6; i++)
			queue[i] = 0;
		queueStart = queueEnd = 0;
	}

	/** Enqueue a key state and keep it as the last state. A full queue drops it. */
	public static final void enqueue(int state) {
		lastState = state;
		int next = (queueEnd + 1) % 6;
		if (next == queueStart)
			return;
		queue[queueEnd] = state;
		queueEnd = next;
	}

	/** Dequeue a key state. If queue is empty, reuse last state. */
	private static int dequeue() {
		if (queueEnd == queueStart)
			return lastState;
		int key = queue[queueStart];
		// The queue is a six-slot ring buffer, so the start index wraps from 5 back to 0.
		queueStart = (queueStart + 1) % 6;
		return key;
	}

	/** Poll current input state. */
	public static final void poll() {
		int state = dequeue();
		// Only bits that were up on the last poll and are down now count as pressed. For example,
		// down 0b01 and state 0b11 give pressed 0b10.
		keysPressed = ~keysDown & state;
		keysDown = state;

		frameCount++;
		if (keysPressed != 0) {
			// A second press of the same mask within fewer than four polls is a double tap.
			// Clearing lastKey stops a third press from chaining onto it.
			if (lastKey != 0 && frameCount < 4 && lastKey == keysPressed) {
				doubleTapKey = keysPressed;
				lastKey = 0;
				return;
			}
			frameCount = 0;
			doubleTapKey = 0;
			lastKey = keysPressed;
		} else if (doubleTapKey != 0) {
			doubleTapKey = 0;
		}
	}

	/** Return true if given key is currently down. */
	public static final boolean isHeld(int key) {
		return (keysDown & key) != 0;
	}

	/** Return true if given key has transitioned from up to down last frame. */
	public static final boolean isJustPressed(int key) {
		// Key 0 asks whether nothing at all was newly pressed this poll.
		if (key == 0 && keysPressed == 0) return true;
		return (keysPressed & key) != 0;
	}

	/** Retrieve input mask for the given key code. */
	public static final int keyToMask(int key) {
		// Several raw codes share one mask, so 1 and '2' both give 1. Unlisted codes give 0.
		switch(key) {
			case -1: return 524288;
			case 1: case '2': return 1;
			case 2: case '8': return 2;
			case 3: case '4': return 4;
			case 4: case '6': return 8;
			case 5: case '5': return 262144;
			case 6: return 65536;
			case 7: return 131072;
			case '#': return 32768;
			case '*': return 16384;
			case '0': return 16;
			case '1': return 32;
			case '3': return 128;
			case '7': return 2048;
			case '9': return 8192;
			default: return 0;
		}
	}
}

public final class GameStatus {

	public int flags = 0;	// Event flags, toggled by BaseActor.fireEvent.

	/** Return true if all of the given flags are set. */
	public final boolean hasFlag(int flag) {
		// A zero mask always holds, because (flags & 0) == 0.
		return (flags & flag) == flag;
	}
}

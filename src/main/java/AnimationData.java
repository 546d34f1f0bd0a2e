/**
 * Each entry spawns its effect template every interval loops; a smaller interval fires more often.
 */
public final class AnimationData {

	/** Hero's frame tables: [table][entry] = {effect template id, interval, remaining}. */
	public static final short[][][] tables = new short[][][] {
		{ {3, 8, -1} },	// Combo level 0 auto-fire. A remaining count of -1 never runs out.
		{ {3, 6, -1} },	// Combo level 1.
		{ {3, 4, -1} },	// Combo level 2.
		{ {3, 3, -1}, {4, 9, -1} },	// Combo level 3.
		{ {4, 2, 8} },	// Special attack.
		{ {4, 1, 4} } };	// Charged hit.
}

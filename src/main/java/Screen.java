/** The screen's layout, set by Setup. */
public final class Screen {

	/**
	 * Both stay 0 until Setup.init runs.
	 */
	public static int width = 0;
	public static int margin = 0;
}

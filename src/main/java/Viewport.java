/** The view's layout, set by Setup. The origin is the centre of the view. */
public final class Viewport {

	public static int originX = 0;
	public static int originY = 0;
	/**
	 * All stay 0 until Setup.init runs, which puts the origin at half of 240 by 320.
	 */
	public static int height = 0;
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

	private final Image image;	// Cells in one row.
	private final int width;	// Cell width.
	private final int height;	// Cell height.
	private final short[][] frames;	// [frame] = {cell, loops, cell, loops, ...}

	public Sprite(Image image, int width, int height, short[][] frames) {
		this.image = image; this.width = width; this.height = height; this.frames = frames;
	}

	/**
	 * Advances the frame one loop. timers[1] counts the loops of step timers[0]. After the last
	 * step both are back to 0, which marks the end of a cycle.
	 */
	public final void animate(int frame, short[] timers) {
		// Example, frame {0, 3}: the third call resets timers[1] and wraps timers[0] to 0, which
		// ends the cycle.
		if (++timers[1] >= frames[frame][(timers[0] << 1) + 1]) {
			timers[1] = 0;
			// Steps are pairs, so step s is read at 2s and 2s + 1.
			if ((++timers[0] << 1) >= frames[frame].length) timers[0] = 0;
		}
	}

	/** Draws the cell of the given step centred on x, y. */
	public final void draw(Graphics graphics, int frame, int step, int x, int y, boolean flip) {
		// Cells sit side by side in one row, so the source x is the cell number times the width.
		graphics.drawRegion(image, frames[frame][step << 1] * width, 0, width, height,
			flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
				: javax.microedition.lcdui.game.Sprite.TRANS_NONE,
			x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}

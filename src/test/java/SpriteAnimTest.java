/*
 * Tests SpriteAnim.draw, which both draws and advances, on the effects' sprite that Setup loads:
 * where it draws, in which state it draws, and when it reports its count of cycles done. Pixels
 * are read back with getRGB.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteAnimTest {

	private static final int EFFECT_COLOUR = 0xffff00;	// The effects' placeholder cell.

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte so only the colour is compared.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void drawsAtTheAnchorPlusOffsetOrAtItsWorldPositionOnlyInItsState() throws Exception {
		Phone.setUp();
		Image image = Image.createImage(240, 320);
		Graphics graphics = image.getGraphics();
		SpriteAnim anchored = new SpriteAnim((short) 1, (short) 0, 50, 60, 10, 20, false, 1, 100);
		// State 5 is not its state 100, so nothing is drawn and the animation is not finished.
		assertFalse(anchored.draw(graphics, 100, 100, 5));
		assertTrue(pixel(image, 110, 120) != EFFECT_COLOUR);
		anchored.draw(graphics, 100, 100, 100);
		// The anchor 100, 100 plus the offset 10, 20 gives 110, 120.
		assertEquals(EFFECT_COLOUR, pixel(image, 110, 120));

		SpriteAnim looping = new SpriteAnim((short) 1, (short) 0, 50, 60, 10, 20, true, 1, 100);
		GameCore.cameraX = 10;
		GameCore.cameraY = 20;
		try {
			looping.draw(graphics, 100, 100, 100);
		} finally {
			GameCore.cameraX = GameCore.cameraY = 0;
		}
		// The looping one ignores the anchor and draws at its world position 50, 60 minus the
		// camera's 10, 20, which is 40, 40.
		assertEquals(EFFECT_COLOUR, pixel(image, 40, 40));
	}

	@Test
	public void reportsTheEndAfterItsCountOfCyclesButNeverForZero() throws Exception {
		Phone.setUp();
		Graphics graphics = Image.createImage(240, 320).getGraphics();
		// Frame 0 of the effects' sprite is one step of 3 loops.
		SpriteAnim twice = new SpriteAnim((short) 1, (short) 0, 0, 0, 0, 0, false, 2, 100);
		// 2 cycles of 3 loops make 6 draws, and only the sixth reports the end.
		for (int i = 1; i < 6; i++) assertFalse(twice.draw(graphics, 0, 0, 100));
		assertTrue(twice.draw(graphics, 0, 0, 100));
		SpriteAnim endless = new SpriteAnim((short) 1, (short) 0, 0, 0, 0, 0, false, 0, 100);
		for (int i = 0; i < 30; i++) assertFalse(endless.draw(graphics, 0, 0, 100));
	}
}

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Setup {

	/** Sets the N73 layout (240 x 320) and loads the sprites. */
	public static final void init() {
		// Must run before any actor draws, because sprites are only loaded here.
		Screen.width = 240;
		Screen.margin = 4;
		Viewport.height = 320;
		Viewport.originX = 120;
		Viewport.originY = 160;

		// The hero's frames 0 to 11, one step each.
		short[][] heroFrames = new short[12][];
		// Every hero frame is cell 0 held for 4 loops.
		for (int i = 0; i < heroFrames.length; i++)
			heroFrames[i] = new short[] {0, 4};
		try {
			// If an image fails to load, the pool keeps its old value and only the stack trace
			// shows it.
			BaseActor.sprites = new Sprite[] {
				new Sprite(Image.createImage("/bin/0.png"), 16, 16, heroFrames),
				new Sprite(Image.createImage("/bin/1.png"), 8, 8, new short[][] { {0, 3}, {0, 6} }) };
		} catch (IOException e) { e.printStackTrace(); }
	}
}

/*
 * Holds one animation instance of the pooled sprite BaseActor.sprites[spriteId]. draw acts only
 * when stateId matches the state passed in: it advances both timers through the sprite's animate,
 * then draws at world x, y minus the camera when looping, else at the anchor plus the offset.
 * reset and setup clear the timers, so a new or reused instance starts its cycle afresh.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteAnim {

	public short[] timers = new short[2];	// Frame timers.
	public short spriteId = 0;	// Sprite id in pool.
	public short frame = 0;		// Frame within sprite.
	public int x = -100;		// World x, used when looping.
	public int y = -100;		// World y, used when looping.
	public boolean looping;
	public int stateId = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	public int count;
	
	public SpriteAnim(short id, short frame, int x, int y, int offsetX, int offsetY, boolean looping, int count, int state) {
		spriteId = id; this.frame = frame; reset();
		this.x = x; this.y = y; this.offsetX = offsetX; this.offsetY = offsetY;
		this.looping = looping; this.count = count; stateId = state;
	}

	public final boolean draw(Graphics graphics, int anchorX, int anchorY, int state) {
		boolean delete = false;
		if (stateId == state) {
			update();
			// Drawing errors are printed and swallowed, so the cycle count below still advances.
			try {
				Sprite sprite = BaseActor.sprites[spriteId];
				if (looping) sprite.draw(graphics, frame, timers[0],
					x - GameCore.cameraX, y - GameCore.cameraY, false);
				else sprite.draw(graphics, frame, timers[0], anchorX + offsetX, anchorY + offsetY, false);
			} catch(Exception e) { e.printStackTrace(); }
			// A count of 1 deletes after the first finished cycle; a count of 0 or below steps
			// away from 0 and never asks for deletion.
			if (isFinished()) {
				count--;
				if (count == 0) delete = true;
			}
		}
		return delete;
	}
	
	public final void reset() {
		clearTimers();
	}
	
	public final void clearTimers() {
		timers[1] = timers[0] = 0;
	}
	
	public final boolean isFinished() {
		if ((timers[0] == 0) && (timers[1] == 0))
			return true;
		else
			return false;
	}

	public final void update() {
		BaseActor.sprites[spriteId].animate(frame, timers);
	}

	public final void setup(short id, short frame, int x, int y, boolean looping, int count) {
		spriteId = id; this.frame = frame; reset();
		this.x = x; this.y = y;
		this.looping = looping; this.count = count;
	}
}

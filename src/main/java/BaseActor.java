import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An actor made from a template. Base fields: 0 type, 1 group, 2 trigger flags, 3 state,
 * 6 sprite (-1 for none), 7 frame, 8 x, 9 y, 14 direction, 17 HP, 18 max HP. A class's own
 * fields start at 19. A plain actor is an effect that ends after one cycle of its animation.
 */
public class BaseActor {

	public static Sprite[] sprites = null;	// Sprite pool, filled by Setup.

	public short[] fields;
	public int owner = -1;	// Spawning actor, -1 unless spawned.
	public int stateTicks = 0;

	public SpriteAnim animation;	// Main animation.
	public final Vector animations = new Vector();	// Extra animations, drawn in state 100.

	/** Loads the first 19 parameters into a new set of count fields. */
	public final void loadBaseFields(short[] params, int count) {
		// count must be at least 19. Fields past the template's length stay 0.
		fields = new short[count];
		for (int i = 0; i < 19 && i < params.length; i++)
			fields[i] = params[i];
		// Built after the copy, so it takes sprite field 6 and frame field 7. An actor with sprite
		// -1 still gets one.
		animation = new SpriteAnim(fields[6], fields[7], 0, 0, 0, 0, false, 0, 0);
	}

	/** Loads all scriptable actor instance fields. */
	public void loadFields(short[] params) {
		loadBaseFields(params, 19);
	}

	/** Per-frame update. Returns true once the actor is done. */
	public boolean update() {
		// Ticking before the check means an effect with one step of 3 loops reports done on its
		// third update.
		tick();
		return isAnimationDone();
	}

	public void execute() { }

	public final void setState(short state) {
		fields[3] = state;
		// stateTicks counts loops in the current state, so every state change starts it again.
		stateTicks = 0;
	}

	public final void setPosition(short x, short y) {
		fields[8] = x;
		fields[9] = y;
	}

	public final boolean isBlocked() {
		// Every actor is blocked until the ReadyRule sets GameCore.ready.
		return !GameCore.ready;
	}

	/** Toggles the given flags. */
	public final void fireEvent(int flags) {
		// XOR: firing the same flags twice clears them again.
		GameCore.status.flags ^= flags;
	}

	/** Advances the main animation one loop. */
	public final void tick() {
		animation.update();
	}

	public final boolean isAnimationDone() {
		return animation.isFinished();
	}

	/** Switches the main animation to the frame given, restarting it only when it differs. */
	public final void setAnimation(int frame) {
		// Setting the frame it already shows leaves its timers alone, so a held animation keeps
		// running.
		if (animation.frame != frame) {
			animation.frame = (short) frame;
			animation.reset();
		}
	}

	public final void addAnimation(short id, short frame, int x, int y, int offsetX, int offsetY,
			boolean looping, int count, int state) {
		animations.addElement(new SpriteAnim(id, frame, x, y, offsetX, offsetY, looping, count, state));
	}

	public final void setupAnimation(int index, short id, short frame, int x, int y, boolean looping,
			int count) {
		((SpriteAnim) animations.elementAt(index)).setup(id, frame, x, y, looping, count);
	}

	/** Draws the main frame, then the extra animations anchored on it. Finished ones are removed. */
	public void draw(Graphics graphics) {
		// Actors without a sprite draw nothing, their extra animations included.
		if (fields[6] == -1) return;
		int x = fields[8] - GameCore.cameraX;
		int y = fields[9] - GameCore.cameraY;
		sprites[animation.spriteId].draw(graphics, animation.frame, animation.timers[0], x, y, false);
		// The index moves on only when nothing was removed, so the element shifted into i is not
		// skipped.
		for (int i = 0; i < animations.size(); ) {
			// State 100 is always passed, so only extras made with state 100 are drawn.
			if (((SpriteAnim) animations.elementAt(i)).draw(graphics, x, y, 100))
				animations.removeElementAt(i);
			else i++;
		}
	}
}

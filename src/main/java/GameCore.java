import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCore extends Canvas implements Runnable {

	public static boolean soundEnabled = true;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static boolean ready = false;	// Set by the ReadyRule. Actors are blocked until then.
	public static boolean specialAttack = false;
	public static GameStatus status = new GameStatus();
	public static int elapsedTicks = 0;	// Loops run since the start.
	public static int frameDuration = 50;	// Milliseconds a loop.

	public static BaseActor[] actors;	// Actor slots, null when free.
	public static byte[] actorStates;	// A byte per slot: 0 while its actor lives, -2 once removed.
	// The slots of the actors in groups 1, 2 and 3 (base field 1).
	public static int[] firstGroup, secondGroup, thirdGroup;
	/**
	 * Counts only grow: a freed slot stays in its group's list and is marked -2 in actorStates.
	 */
	public static int firstGroupCount, secondGroupCount, thirdGroupCount;

	/** The level's templates (0 to 2), then the effects'. params[0] is the type. */
	public static final short[][] actorTemplates = new short[][] {
		// Hero: group 1, sprite 0 at 120, 260 facing up, HP 3 of 3. Then the speeds, 3 lives,
		// 3 energy, the tables for tags 6 and 0 to 5, the charge threshold, the idle time, the
		// effect templates, the table for tag 7, the first step, the attack length and the hit
		// countdown.
		{1, 1, 0, 0, 0, 0, 0, 0, 120, 260, 0, 0, 0, 0, 6, 0, 0, 3, 3,
			2, 4, 3, 3, -1, 0, 1, 2, 3, 4, 5, 10, 100, 3, 4, -1, -1, -1, -1, 2, 20, 6},
		// ToggleRule: no sprite. Turns on when the first group counts at least 1 (op 5, >=).
		{2, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, -1, 0, 5, 1, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0, -1, 0},
		// ReadyRule: no sprite, triggered by flag 1024, field 19 at 0.
		{3, 0, 1024, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		// Effects: sprite 1, frames 0 and 1.
		{0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1},
		{0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1} };

	private final MidiPlayer music = new MidiPlayer();

	/** Creates the level, starts the music and the loop. */
	public GameCore() {
		setFullScreenMode(true);
		KeyInput.reset();
		// 32 slots. When all are taken, createActor still returns an actor, but it is never stored
		// or updated.
		actors = new BaseActor[32];
		actorStates = new byte[actors.length];
		firstGroup = new int[actors.length];
		secondGroup = new int[actors.length];
		thirdGroup = new int[actors.length];
		firstGroupCount = secondGroupCount = thirdGroupCount = 0;
		// The statics are reset here so that each new game starts without the last game's flags,
		// ready state or actors.
		status = new GameStatus();
		ready = false;
		elapsedTicks = 0;
		// Templates 0 to 2 are the level. On an empty table they take slots 0, 1 and 2, so the
		// hero is always slot 0.
		for (int i = 0; i < 3; i++)
			createActor(actorTemplates[i]);
		music.play(0, -1);
		new Thread(this).start();
	}

	/** Makes the actor of the template's type and puts it in the first free slot. */
	public static final BaseActor createActor(short[] template) {
		BaseActor actor;
		switch (template[0]) {
			case 1: actor = new Hero(); break;
			case 2: actor = new ToggleRule(); break;
			case 3: actor = new ReadyRule(); break;
			default: actor = new BaseActor(); break;
		}
		// Fields are loaded before placing, so the group in field 1 is known.
		actor.loadFields(template);
		// Freed slots are reused, so a slot number can later name a different actor.
		for (int slot = 0; slot < actors.length; slot++) {
			if (actors[slot] == null) {
				actors[slot] = actor;
				actorStates[slot] = 0;
				switch (actor.fields[1]) {
					case 1: firstGroup[firstGroupCount++] = slot; break;
					case 2: secondGroup[secondGroupCount++] = slot; break;
					case 3: thirdGroup[thirdGroupCount++] = slot; break;
					default: break;
				}
				break;
			}
		}
		return actor;
	}

	/** Creates the actor of template id at x, y, in state mode. */
	public static final void spawnEffect(int x, int y, int id, int mode, int owner) {
		BaseActor actor = createActor(actorTemplates[id]);
		actor.setPosition((short) x, (short) y);
		actor.owner = owner;
		// setState comes last: mode becomes field 3 and stateTicks starts at 0.
		actor.setState((short) mode);
	}

	/** Return true if the actor's trigger flags (base field 2) are all set. */
	public static final boolean checkTrigger(BaseActor actor) {
		// Trigger 0 always matches.
		return status.hasFlag(actor.fields[2]);
	}

	/** Compares value to operand: op 0 ==, 1 !=, 2 <, 3 <=, 4 >, 5 >=. */
	public static final boolean checkCondition(int value, int op, int operand) {
		switch (op) {
			case 0: return value == operand;
			case 1: return value != operand;
			case 2: return value < operand;
			case 3: return value <= operand;
			case 4: return value > operand;
			case 5: return value >= operand;
			// Unknown ops never hold.
			default: return false;
		}
	}

	/** One loop: input, then each live actor. A finished actor's slot is freed. */
	public final void runFrame() {
		KeyInput.poll();
		elapsedTicks++;
		// Slots run in order. An actor spawned into a higher slot gets its first update in the
		// same loop; one in a lower slot waits for the next loop.
		for (int slot = 0; slot < actors.length; slot++) {
			BaseActor actor = actors[slot];
			if (actor == null) continue;
			// A finished actor skips execute on its final loop.
			if (actor.update()) {
				actors[slot] = null;
				actorStates[slot] = -2;
				// The hero is finished: the game is over.
				if (actor instanceof Hero) music.stop(0);
			} else actor.execute();
		}
	}

	public final void run() {
		// The check runs once per loop, so the loop in progress finishes after CMIDlet.midlet is
		// cleared.
		while (CMIDlet.midlet != null) {
			runFrame();
			repaint();
			// Waits for paint so that a loop's drawing is done before the next update.
			serviceRepaints();
			try {
				// A fixed sleep, so a loop lasts frameDuration plus the time the work takes.
				Thread.sleep(frameDuration);
			} catch (InterruptedException e) { }
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		for (int slot = 0; slot < actors.length; slot++) {
			BaseActor actor = actors[slot];
			if (actor != null) actor.draw(graphics);
		}
	}

	/** The N73's keys -1 to -7 give codes 1 to 7. */
	protected final void keyPressed(int keyCode) {
		// Each press or release enqueues a whole key state built from the last one. Negative codes
		// are folded, so -5 and 5 give the same mask.
		KeyInput.enqueue(KeyInput.lastState | KeyInput.keyToMask(keyCode < 0 ? -keyCode : keyCode));
	}

	protected final void keyReleased(int keyCode) {
		KeyInput.enqueue(KeyInput.lastState & ~KeyInput.keyToMask(keyCode < 0 ? -keyCode : keyCode));
	}
}

/**
 * Player-controlled actor that turns key input into a facing direction, moves within the camera
 * view, and runs a state machine held in fields[3]: idle 0, walk 1, the 2/3 pair, death 4 and
 * respawn 7. Each update counts ticks, reads input, then runs the handler for the current state.
 * execute maps that state and the facing in fields[14] to an animation. Effect tables are copied
 * per tag from AnimationData into frameData; spawnHitboxes replays them on intervals, and
 * playHitEffects fires a whole tag at once. frameData is only allocated in loadFields, so
 * loadFields must run before update.
 */
public final class Hero extends BaseActor {

	/**
	 * Shared by every hero; idle and walk compare it with fields[35] to change state, and a
	 * special attack starts it negative.
	 */
	public static int moveTicks = 0;

	/**
	 * Indexed [state][direction], where directions run 0 right, 1 down-right, 2 down, 3 down-left,
	 * 4 left, 5 up-left, 6 up, 7 up-right, as moveBy uses them; row 6 is the charge animation in
	 * readInput.
	 */
	public static final short[][] animationFrames = new short[][] {
		{0, 0, 0, 0, 0, 0, 0, 0},
		{4, 4, 2, 3, 3, 3, 1, 4},
		{5, 5, 5, 5, 5, 5, 5, 5},
		{9, 9, 7, 8, 8, 8, 6, 9},
		{9, 9, 7, 8, 8, 8, 6, 9},
		{10, 10, 10, 10, 10, 10, 10, 10},
		{11, 11, 11, 11, 11, 11, 11, 11},
		{10, 10, 10, 10, 10, 10, 10, 10} };

	/**
	 * Maps each tag 0 to 7 to the field holding its AnimationData table id; tags 0 to 3 are the
	 * combo-level tables chosen by fields[21].
	 */
	private static final byte[] frameIndexTable = { 27, 28, 29, 30, 31, 32, 26, 42 };

	/**
	 * Tag 4 reads fields[31], hit tag 5 reads fields[32], recover tag 6 reads fields[26] and guard
	 * tag 7 reads fields[42].
	 */
	private static final byte attackFrameIndex = (byte) (frameIndexTable.length - 4);
	private static final byte hitFrameIndex = (byte) (frameIndexTable.length - 3);
	private static final byte recoverFrameIndex = (byte) (frameIndexTable.length - 2);
	private static final byte guardFrameIndex = (byte) (frameIndexTable.length - 1);

	private byte inputDir;	// Direction read from input, 8 when none.
	private short[][][] frameData;	// [tag][entry][effect, interval, remaining, ticks]
	public boolean finished;
	/**
	 * Set by takeDamage so the next spawnHitboxes runs the caller's tag in slot 0 once.
	 */
	public boolean forceNextFrame = false;

	/** Loads actor fields by the table given. */
	public final void loadFields(short[] params) {

		super.loadBaseFields(params, 46);

		fields[19] = params[19];
		fields[20] = params[20];
		fields[21] = 0;	// Combo level

		// fields[22] is the life count that handleDeath decrements; fields[23] keeps the same
		// starting value.
		fields[22] = params[21];
		fields[23] = params[21];
		fields[24] = params[22];	// Energy
		// fields[25] caps energy in consumeEnergy and is the refill value after a death.
		fields[25] = params[22];
		fields[26] = params[23];
		fields[27] = params[24];
		fields[28] = params[25];
		fields[29] = params[26];
		fields[30] = params[27];
		fields[31] = params[28];
		fields[32] = params[29];
		// fields[33] counts ticks and is negative during a special attack; fields[34] is the
		// charge counter driven by readInput.
		fields[33] = 0;
		fields[34] = 0;
		// These two are read crosswise: the charge threshold fields[36] comes from params[30], the
		// idle timeout fields[35] from params[31].
		fields[36] = params[30];
		fields[35] = params[31];
		fields[37] = params[32];
		fields[38] = params[33];
		fields[39] = params[34];
		fields[40] = params[35];
		fields[41] = params[36];
		fields[42] = params[37];
		fields[43] = params[38];
		fields[44] = params[39];
		fields[45] = params[40];

		frameData = new short[8][][];

		// Fill the frame tables.
		final short[][][] frameTable = AnimationData.tables;
	    for (int i = 0; i < frameData.length; i++) {
	    	short index;
	    	if ((index = fields[frameIndexTable[i]]) != -1) {
	    		// A fresh copy restarts every entry's remaining count and tick counter from the
	    		// table values.
	    		frameData[i] = new short[frameTable[index].length][4];
	    		for (int j = 0; j < frameTable[index].length; j++) {
	    			for (int k = 0; k < frameTable[index][j].length; k++) {
	    				frameData[i][j][k] = frameTable[index][j][k];
	    			}
	    		}
	    	}
	    }
	}

	/** Apply the animation for the current state and direction. */
	public final void execute() {
		super.setAnimation(animationFrames[fields[3]][fields[14]]);
	}

	/** Per-frame update. */
	public final boolean update() {

		// Counted before readInput, so a special attack's negative reset is what spawnHitboxes
		// sees this same frame.
		fields[33]++;
		tick();
		readInput();
		if (isBlocked()) return false;

		switch(fields[3]) { case 0:
			handleIdle();
			moveTicks++;
			spawnHitboxes(fields[8], fields[9], fields[21]);
			break; case 1:
			handleWalk();
			moveTicks++;
			spawnHitboxes(fields[8], fields[9], fields[21]);
			break; case 2:
			handleAttack1();
			spawnHitboxes(fields[8], fields[9], fields[21]);
			break; case 3:
			handleAttack2();
			spawnHitboxes(fields[8], fields[9], fields[21]);
			break; case 4:
			handleDeath();
			spawnHitboxes(fields[8], fields[9], fields[21]);
			break; case 7:
			handleRespawn();
			moveTicks++;
			break; default: break;

		}

		return finished;
	}

	public final void handleRespawn() {
		// A second tick this frame, on top of the one in update.
		tick();
		moveBy(6, fields[20]);
		// moveBy refuses upward steps within 20 pixels below cameraY, so the state only ends if
		// originY lies lower than that.
		if (fields[9] - GameCore.cameraY < Viewport.originY) {
			moveTicks = 0;
			setState((short) 0);
		}
	}

	public final void handleIdle() {
		// After fields[35] ticks idle turns to state 2 even without input; a direction below can
		// still switch it to state 1 in the same call.
		if(moveTicks > fields[35])
			// Switch state after a set time has passed.
			setState((short) 2);

		// Read input for movement and attacking.
		switch(inputDir) { default: break;
		case 9:
			setState((short) 2);
			break;
		case 0: case 1: case 2: case 3: case 4:
		case 5: case 6: case 7:
			// Preserve input direction.
			fields[14] = inputDir;
			moveBy(fields[14], fields[43]);
			setState((short) 1);
			break;
		}
	}

	public final void handleWalk() {
		// Same timeout as idle, but walk goes to state 3, the moving member of the 2/3 pair.
		if(moveTicks > fields[35])
			// Switch state after a set time has passed.
			setState((short) 3);

		switch(inputDir) { default: break;
		case 9:
			setState((short) 2);
		case 8:
			setState((short) 0);
			break;
		case 0: case 1: case 2: case 3: case 4:
		case 5: case 6: case 7:
			// Walking in a different direction stops.
			if(fields[14] != inputDir) setState((short) 0);
			else moveBy(fields[14], fields[20]);
			break;
		}
	}

	public final void handleAttack1() {

		// State 2 behaves like idle without the timeout: a direction faces, steps at fields[43]
		// speed and goes to state 3.
		switch(inputDir) { default: break;
		case 0: case 1: case 2: case 3: case 4:
		case 5: case 6: case 7:
			// Preserve input direction.
			fields[14] = inputDir;
			moveBy(fields[14], fields[43]);
			setState((short) 3);
			break;
		}
	}

	public final void handleAttack2() {

		// State 3 behaves like walk: releasing or changing direction drops back to state 2, and
		// holding the same one moves at fields[20].
		switch(inputDir) { default: break;
		case 8: case 9:
			setState((short) 2);
			break;
		case 0: case 1: case 2: case 3: case 4:
		case 5: case 6: case 7:
			if(fields[14] != inputDir) setState((short) 2);
			else moveBy(fields[14], fields[20]);
			break;
		}
	}

	public final void handleDeath() {

		// stateTicks counts frames in death, so the recover effects play once, on the first frame.
		stateTicks++;
		if (stateTicks == 1) playHitEffects(fields[8], fields[9], recoverFrameIndex);

		// Clearing the charge keeps readInput from firing a charged attack while dying.
		fields[34] = 0;
		if (isAnimationDone()) {

			spawnEffects();
			fields[21] = 0;
			stateTicks = 0;
			// A life is lost and energy refilled; at zero lives update returns true through
			// finished.
			fields[22]--;
			fields[24] = fields[25];
			if (fields[22] <= 0) { finished = true; return; }

			// The hero is placed at the bottom edge of the view, and the respawn state moves it up
			// until it passes originY.
			fields[9] = (short) (GameCore.cameraY + Viewport.height);
			setState((short) 7);
			fields[33] = 0;
			moveTicks = 0;
			if (fields[26] != -1) loadFrameTable(recoverFrameIndex);
		}
	}

	/** Read player input. */
	public final void readInput() {

		inputDir = 8;	// No direction.

		// A negative value is the cooldown after a charged attack; it counts up, and on reaching 0
		// the charge animation restarts.
		if (fields[34] < 0) {
			fields[34]++;
			if (fields[34] == 0) super.setupAnimation(0, fields[6],
				animationFrames[6][fields[14]], fields[8], fields[9], false, 1);
		}
		// With fields[36] at 10: a press at 0 starts charging at 1, frames without a press count
		// it to 10, and a press at 10 loads the hit table and sets the cooldown to -fields[45]; a
		// press at 5 to 9 cancels to 0, and one at 1 to 4 is ignored.
		if (KeyInput.isJustPressed(262656)) {
			if (fields[34] == fields[36]) {
				loadFrameTable(hitFrameIndex);
				fields[34] = (short) -fields[45];
			} else if (fields[34] > 4) {
				fields[34] = 0;
				super.setupAnimation(0, fields[6], animationFrames[6][fields[14]], fields[8], fields[9], false, 1);
			} else if (fields[34] == 0) {
				super.addAnimation(fields[6], animationFrames[6][fields[14]], fields[8], fields[9], 0, 0, false, -1, 100);
				fields[34] = 1;
				execute();
			}
		} else if (fields[34] > 0 && fields[34] < fields[36])
			fields[34]++;

		// Short-circuit order means energy is only spent on a fresh press while the hero is not
		// dying.
		if (KeyInput.isJustPressed(16)
			&& !(fields[3] == 4) && consumeEnergy(-1)) {

			loadFrameTable(attackFrameIndex);
			// With fields[44] at 30, spawnHitboxes runs the attack table for 30 frames as update
			// counts -30 up to 0; once positive, slot 0 plays the combo table and clears
			// GameCore.specialAttack.
			fields[33] = (short) -fields[44];
			// Starting moveTicks negative delays the idle and walk timeouts by the same amount.
			moveTicks = fields[33];
			setState((short) 1);
			GameCore.specialAttack = true;
		}

		// && binds tighter than ||, so each test is (two axes) or one diagonal key; by
		// KeyInput.keyToMask the keys '1', '3', '7' and '9' give 5, 7, 3 and 1. Diagonals come
		// first so two held axes are not read as one.
		if (KeyInput.isHeld(260)
			&& KeyInput.isHeld(65) || KeyInput.isHeld(32))
			{ inputDir = 5; }
		else if (KeyInput.isHeld(1032)
			&& KeyInput.isHeld(65) || KeyInput.isHeld(128))
			{ inputDir = 7; }
		else if (KeyInput.isHeld(260)
			&& KeyInput.isHeld(4098) || KeyInput.isHeld(2048))
			{ inputDir = 3; }
		else if (KeyInput.isHeld(1032)
			&& KeyInput.isHeld(4098) || KeyInput.isHeld(8192))
			{ inputDir = 1; }
		else if (KeyInput.isHeld(65)) inputDir = 6;
		else if (KeyInput.isHeld(4098)) inputDir = 2;
		else if (KeyInput.isHeld(260)) inputDir = 4;
		else if (KeyInput.isHeld(1032)) inputDir = 0;
	}

	/** Advance the active frame tables and spawn their effects. */
	public final void spawnHitboxes(int aX, int aY, int tag) {

		// Slot 0 holds the charge, hit or combo table and slot 1 holds the attack table. A value
		// of -1 means the slot is idle, as does a tag whose table id was -1.
		int[] delayHitboxes = new int[] { -1, -1 };	// Active frame table tags.
		// Slot 0 priority: the cooldown plays the hit table, charging plays nothing, else a
		// positive tick count plays the combo-level table.
		if (fields[34] < 0) {
			delayHitboxes[0] = hitFrameIndex;
		}
		else if (fields[34] > 0) {
			delayHitboxes[0] = -1;
		} else if (fields[33] > 0) {
			delayHitboxes[0] = fields[21];
			GameCore.specialAttack = false;
		}
		if (fields[33] < 0) delayHitboxes[1] = attackFrameIndex;
		// A hit from takeDamage overrides slot 0 for one frame.
		if (forceNextFrame) {
			delayHitboxes[0] = tag; forceNextFrame = false; }

		// If individual frame is active for this frame, spawn required actors with select parameters.
		for (int delayHitind = 0; delayHitind < delayHitboxes.length; delayHitind++) {
			if (delayHitboxes[delayHitind] >= 0 && frameData[delayHitboxes[delayHitind]] != null) {
				for (int i = 0; i < frameData[delayHitboxes[delayHitind]].length; i++) {
					// Every entry's counter advances each frame, even one whose spawns are used
					// up.
					frameData[delayHitboxes[delayHitind]][i][3]++;
					// A remaining count of exactly 0 means spent; a negative count only moves
					// further from 0 when decremented, so that entry keeps spawning.
					if (frameData[delayHitboxes[delayHitind]][i][2] > -1
						&& frameData[delayHitboxes[delayHitind]][i][2] <= 0) { }
					else if (frameData[delayHitboxes[delayHitind]][i][3] != 0 && frameData[delayHitboxes
							[delayHitind]][i][3] % frameData[delayHitboxes[delayHitind]][i][1] == 0) {
						GameCore.spawnEffect(aX, aY, frameData[delayHitboxes[delayHitind]][i][0],
							0, -2);
						frameData[delayHitboxes[delayHitind]][i][2]--;
						frameData[delayHitboxes[delayHitind]][i][3] = 0;
					}
				}
			}
		}
	}

	/** Reload the frame table for the given tag from AnimationData. */
	public final void loadFrameTable(int tag) {
		// A table id of -1 leaves the existing array, possibly null, in place.
		final short[][][] frameTable = AnimationData.tables;
		short index;
		if ((index = fields[frameIndexTable[tag]]) != -1) {
			frameData[tag] = new short[frameTable[index].length][4];
			for (int j = 0; j < frameTable[index].length; j++) {
				for (int k = 0; k < frameTable[index][j].length; k++) {
					frameData[tag][j][k] = frameTable[index][j][k];
				}
			}
		}
	}

	/** Spawn a random number of actors, scaled by the combo level. */
	public final void spawnEffects() {

		// Higher combo levels raise the bound for the number of effects; at level 0 the bound is
		// 1.
		int effects = RandomUtil.random(fields[21] + 1);
		for (int i = 0; i < effects; i++) {
			// Picks an effect template field counting from 37; a field holding -1 skips that
			// spawn.
			int index = Math.abs(RandomUtil.random(5)) + 37;
			if (fields[index] != -1) {
				GameCore.createActor(GameCore.actorTemplates[fields[index]])
					.setPosition((short) (GameCore.cameraX
						+ Viewport.originX
						+ RandomUtil.random(10)),
					(short) (GameCore.cameraY
						+ Viewport.originY
						+ RandomUtil.random(10)));
	}	}	}

	/**
	 * Keeps the combo level in 0 to 3, matching the four combo tags.
	 */
	public final void changeCombo(int change) {
		if (change > 0) {
			if (fields[21] < 3) fields[21]++;	}
		else {
			if (fields[21] > 0) fields[21]--; }
	}

	/**
	 * A positive change refills one unit up to fields[25]; zero or negative spends one and returns
	 * false only when energy is already 0.
	 */
	public final boolean consumeEnergy(int change) {

		boolean success = true;
		if (change > 0) {
			if (fields[24] < fields[25]) fields[24]++;	}
		else if (fields[24] > 0) fields[24]--;
		else success = false;

		return success;
	}

	/** Deliver amount given to decrement player HP. */
	public final void takeDamage(int amount) {

		forceNextFrame = true;

		 // Take damage, or heal up to the maximum for a non-positive amount.

		if (amount > 0) {
			if (fields[42] != -1) {
				loadFrameTable(guardFrameIndex);
			}
			playHitEffects(fields[8], fields[9], guardFrameIndex);
			changeCombo(-1);
			// With hp 3 and amount 5 hp drops to -2, so death starts and hp is refilled to
			// fields[18] for the respawn.
			fields[17] -= amount;
			if (fields[17] <= 0) {
				setState((short) 4);
				fields[17] = fields[18];
			}
			else {
				moveTicks = 0;
				setState((short) 1);
			}
		} else if ((fields[17] - amount) < fields[18]) fields[17] -= amount;
		else fields[17] = fields[18];
	}

	/**
	 * Fires every entry of the tag once, ignoring intervals and remaining counts.
	 */
	public final void playHitEffects(int aX, int aY, int tag) {
		if (frameData[tag] != null) {
			for (int i = 0; i < frameData[tag].length; i++) {
				GameCore.spawnEffect(aX, aY, frameData[tag][i][0], 1, owner);
	}	}	}

	/** Move towards given direction by given amount. */
	public final void moveBy(int inputDir, int pixels) {

		short x = fields[8];
		short y = fields[9];
		int add = pixels;
		int sub = pixels;

		// Both diagonal components are scaled by RandomUtil.scale with 32.
		if(inputDir == 7 || inputDir == 1 || inputDir == 5 || inputDir == 3) {
			add = RandomUtil.scale(add, 32);
			sub = RandomUtil.scale(sub, 32);
		}

		// Each axis is tested on its own, so a diagonal against an edge still slides along the
		// other axis; vertical bounds follow the camera, horizontal ones the screen width and
		// margin.
		if((inputDir == 6 || inputDir == 7 || inputDir == 5)
			&& y - sub	// Move up
				> GameCore.cameraY + 20)
			y -= sub;
		if((inputDir == 4 || inputDir == 5 || inputDir == 3)
			&& x - (Screen.margin << 1) - 20	// Move left
				> add)
			x -= add;
		if((inputDir == 2 || inputDir == 1 || inputDir == 3)
			&& y + add	// Move down
				< GameCore.cameraY + Viewport.height - 15)
			y += add;
		if((inputDir == 0 || inputDir == 7 || inputDir == 1)
			&& x + add	// Move right
				< Screen.width - (Screen.margin << 1) - 20)
			x += add;

		setPosition(x, y);
	}
}

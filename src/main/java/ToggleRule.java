/**
 * Level rule that tests condition sets on every update, each against elapsed ticks or against how
 * many actors in three GameCore groups have a state other than -2, using GameCore.checkCondition.
 * While status flag 1024 is clear and at least one of fields 25, 27, 29 and 31 is set, every set
 * one must pass; then the static state shared by all instances becomes 1 and event 1024 fires.
 * Otherwise, if the flag is already set or any set one of fields 33, 35, 37 and 39 passes, state
 * becomes -1 and event 1024 fires; failing both leaves state 0. update always returns true.
 */
public final class ToggleRule extends BaseActor {

	public static byte state;

	/** Loads all scriptable actor instance fields. */
	public final void loadFields(short[] params) {
		super.loadBaseFields(params, 43);	// Load the base fields first.

		fields[19] = params[14];
		fields[20] = params[15];
		fields[21] = params[16];
		fields[22] = params[17];
		fields[23] = params[18];
		fields[24] = params[19];
		fields[25] = params[20];

		// Time values scaled by the frame duration.
		fields[26] = (short) ((params[21] * 60000) / GameCore.frameDuration);

		fields[27] = params[22];
		fields[28] = params[23];
		fields[29] = params[24];
		fields[30] = params[25];
		fields[31] = params[26];
		fields[32] = params[27];
		fields[33] = params[28];

		fields[34] = (short) ((params[29] * 60000) / GameCore.frameDuration);

		fields[35] = params[30];
		fields[36] = params[31];
		fields[37] = params[32];
		fields[38] = params[33];
		fields[39] = params[34];
		fields[40] = params[35];
	}

	public final boolean update() {
		boolean testTrigger = false;

		// Reset on each update, so the first block always runs and state reflects only this call.
		state = 0;

		if (state != -1) { testTrigger = !GameCore.status.hasFlag(1024);

			if (fields[25] == -1 && fields[27] == -1 && fields[29] == -1 && fields[31] == -1) {
				// At least one condition is needed.
				testTrigger = false; }
			if (testTrigger) if (fields[25] != -1) testTrigger &= GameCore.checkCondition(GameCore.elapsedTicks
				, fields[25], fields[26]);
			if (testTrigger) if (fields[27] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.firstGroupCount; i++) {
					// Counts group members whose actorStates entry is not -2.
					if (GameCore.actorStates[GameCore.firstGroup[i]] != -2)
						inputValue++; }
				testTrigger &= GameCore.checkCondition(inputValue, fields[27], fields[28]); }
			if (testTrigger) if (fields[29] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.secondGroupCount; i++) {
					if (GameCore.actorStates[GameCore.secondGroup[i]] != -2)
						inputValue++; }
				testTrigger &= GameCore.checkCondition(inputValue, fields[29], fields[30]); }
			if (testTrigger) if (fields[31] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.thirdGroupCount; i++) {
					if (GameCore.actorStates[GameCore.thirdGroup[i]] != -2)
						inputValue++; }
				testTrigger &= GameCore.checkCondition(inputValue, fields[31], fields[32]); }

			if (testTrigger) {
				// Success.
				state = 1;
				fireEvent(1024);
			}
		}

		if (state != 1) { testTrigger = GameCore.status.hasFlag(1024);

			// Each test runs only while none before it has passed, so the first passing one
			// decides.
			if (!testTrigger) if (fields[33] != -1) testTrigger |= GameCore.checkCondition(GameCore.elapsedTicks
				, fields[33], fields[34]);
			if (!testTrigger) if (fields[35] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.firstGroupCount; i++) {
					if (GameCore.actorStates[GameCore.firstGroup[i]] != -2)
						inputValue++; }
				testTrigger |= GameCore.checkCondition(inputValue, fields[35], fields[36]); }
			if (!testTrigger) if (fields[37] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.secondGroupCount; i++) {
					if (GameCore.actorStates[GameCore.secondGroup[i]] != -2)
						inputValue++; }
				testTrigger |= GameCore.checkCondition(inputValue, fields[37], fields[38]); }
			if (!testTrigger) if (fields[39] != -1) {
				int inputValue = 0;
				for (int i = 0; i < GameCore.thirdGroupCount; i++) {
					if (GameCore.actorStates[GameCore.thirdGroup[i]] != -2)
						inputValue++; }
				testTrigger |= GameCore.checkCondition(inputValue, fields[39], fields[40]); }

			if (testTrigger) {
				// Success.
				state = -1;
				fireEvent(1024);
			}
		}

		return true;
	}

	public final void execute() { } 
}

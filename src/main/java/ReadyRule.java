public final class ReadyRule extends BaseActor{

	 /**
	  * Loads all scriptable actor instance fields.
	  * @param params Parameters to load from.
	  */
	public final void loadFields(short[] params) {

		super.loadBaseFields(params, 21);	// Load the base fields first.

		fields[19] = params[14];
		fields[20] = params[15];
	}

	public final boolean update() {
		// Sets the ready flag only when fields[19] is 0 and the trigger passes. True is returned
		// only on that update.
		if (fields[19] == 0 && GameCore.checkTrigger(this)) {
			GameCore.ready = true; return true; }
		return false;
	}

	public final void execute() { }
}

/*
 * Tests ToggleRule and ReadyRule against GameCore's shared state. Each test builds or picks a rule
 * actor, sets elapsedTicks, group members or status.flags, calls update directly, and reads flag
 * 1024 or GameCore.ready. Each time its conditions hold, ToggleRule toggles flag 1024, so a second
 * update turns it off again.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {

	/** A ToggleRule template with one condition in use: at index 20 the time, 22 to 26 a group. */
	private static short[] toggle(int index, int op, int operand) {
		// 36 shorts: the 19 base fields, then operator and operand pairs from index 20 on, where
		// an operator of -1 leaves its pair out of use.
		short[] template = new short[36];
		template[0] = 2;
		template[6] = -1;
		for (int i = 20; i < template.length; i += 2) template[i] = -1;
		if (index > 0) {
			template[index] = (short) op;
			template[index + 1] = (short) operand;
		}
		return template;
	}

	@Test
	public void toggleRuleTurnsOnWhenItsConditionsHoldAndOffWhenTheFlagIsSet() throws Exception {
		Phone.newGame();
		BaseActor rule = GameCore.createActor(toggle(20, 5, 1));	// A minute of loops or more.
		// At 50 ms a loop, 60000 / 50 - 1 = 1199 loops fall one short of a minute, and the
		// increment below reaches 1200.
		GameCore.elapsedTicks = 60000 / GameCore.frameDuration - 1;
		// The rule reports itself done here even though its condition failed.
		assertTrue(rule.update());
		assertFalse(GameCore.status.hasFlag(1024));
		GameCore.elapsedTicks++;
		rule.update();
		assertTrue(GameCore.status.hasFlag(1024));
		rule.update();
		assertFalse(GameCore.status.hasFlag(1024));

		// Index 0 sets no pair, so every operator stays -1.
		rule = GameCore.createActor(toggle(0, 0, 0));
		rule.update();
		assertFalse("no condition in use", GameCore.status.hasFlag(1024));
	}

	@Test
	public void toggleRuleCountsTheLiveActorsOfItsGroup() throws Exception {
		GameCore game = Phone.newGame();
		game.runFrame();
		for (int group = 2; group <= 3; group++) {
			// Group 2 gets its pair at index 24 and group 3 at index 26.
			BaseActor rule = GameCore.createActor(toggle(20 + 2 * group, 5, 1));
			// Cleared because the previous group's updates left 1024 on.
			GameCore.status.flags = 0;
			rule.update();
			assertFalse(GameCore.status.hasFlag(1024));
			short[] member = new short[19];	// An effect that ends after 3 loops.
			member[1] = (short) group;
			member[6] = 1;
			GameCore.createActor(member);
			rule.update();
			assertTrue("group " + group, GameCore.status.hasFlag(1024));
			// Sprite 1's frame 0 is one step of 3 loops, so after three loops runFrame frees the
			// member's slot and the rule no longer counts it.
			for (int i = 0; i < 3; i++) game.runFrame();
			GameCore.status.flags = 0;
			rule.update();
			assertFalse("removed from group " + group, GameCore.status.hasFlag(1024));
		}
	}

	@Test
	public void readyRuleSetsReadyOnlyOnItsFlagsWithField19AtZero() throws Exception {
		Phone.newGame();
		BaseActor rule = GameCore.actors[2];
		// Both flags have to be set, because hasFlag needs every bit.
		rule.fields[2] = 1024 | 1;
		GameCore.status.flags = 1024;
		assertFalse("one of two flags", rule.update());
		GameCore.status.flags = 1024 | 1;
		rule.fields[19] = 1;
		assertFalse(rule.update());
		assertFalse(GameCore.ready);
		rule.fields[19] = 0;
		assertTrue(rule.update());
		assertTrue(GameCore.ready);
	}
}

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class HeroTest {

	private GameCore game;
	private Hero hero;

	@Before
	public void startLevel() throws Exception {
		game = Phone.newGame();
		game.runFrame();	// The first loop readies the hero.
		// The hero is slot 0 because it is the first template created on an empty table.
		hero = (Hero) GameCore.actors[0];
	}

	/** Runs frames of the loop and counts the effects of the given frame that appear. */
	private int spawned(int frames, int frame) {
		// A set, because an effect stays in its slot for several loops and would otherwise be
		// counted again.
		Set<BaseActor> seen = new HashSet<BaseActor>();
		for (int i = 0; i < frames; i++) {
			game.runFrame();
			// Only plain BaseActors are effects. The exact-class check skips the hero and the
			// rules, and field 7 tells the two effect templates apart.
			for (BaseActor actor : GameCore.actors)
				if (actor != null && actor.getClass() == BaseActor.class && actor.fields[7] == frame)
					seen.add(actor);
		}
		return seen.size();
	}

	private void tap(int keyCode) {
		// Two states are queued, and each poll takes one: the press first, then the release.
		game.keyPressed(keyCode);
		game.keyReleased(keyCode);
	}

	@Test
	public void keysMoveTheHeroInEightDirectionsWithinTheEdges() {
		// The first step from idle is 2 pixels, scaled to 1 on each axis on a diagonal.
		int[][] steps = { {'6', 2, 0}, {'9', 1, 1}, {'8', 0, 2}, {'7', -1, 1},
			{'4', -2, 0}, {'1', -1, -1}, {'2', 0, -2}, {'3', 1, -1} };
		for (int[] step : steps) {
			int x = hero.fields[8], y = hero.fields[9];
			tap(step[0]);
			// Two loops, so both queued states are polled.
			game.runFrame();
			game.runFrame();
			assertEquals("x for key " + (char) step[0], x + step[1], hero.fields[8]);
			assertEquals("y for key " + (char) step[0], y + step[2], hero.fields[9]);
		}
		// Walking on, 4 pixels a loop, stops at the screen's margin and the view's bottom edge.
		game.keyPressed(-3);
		for (int i = 0; i < 40; i++) game.runFrame();
		assertEquals(30, hero.fields[8]);
		assertEquals(Hero.animationFrames[hero.fields[3]][4], hero.animation.frame);
		game.keyReleased(-3);
		game.keyPressed(-2);
		for (int i = 0; i < 40; i++) game.runFrame();
		assertEquals(302, hero.fields[9]);
	}

	@Test
	public void theComboTableAutoFiresEffectsThatGoWhenTheirAnimationEnds() {
		// Slot 1 belonged to the ToggleRule, which is freed after the first loop; the first effect
		// reuses it.
		for (int i = 0; i < 7; i++) game.runFrame();
		assertNull(GameCore.actors[1]);
		game.runFrame();	// Tick 8 of the table's interval 8.
		BaseActor effect = GameCore.actors[1];
		assertEquals(BaseActor.class, effect.getClass());
		assertEquals(120, effect.fields[8]);
		assertEquals(260, effect.fields[9]);
		assertEquals(-2, effect.owner);
		game.runFrame();
		assertSame(effect, GameCore.actors[1]);
		game.runFrame();	// The third loop ends its animation.
		assertNull(GameCore.actors[1]);
		assertEquals(-2, GameCore.actorStates[1]);

		// A hero with no table for its combo level fires nothing, and the loop goes on.
		short[] params = GameCore.actorTemplates[0].clone();
		params[24] = -1;
		// Reloads the live hero from a copy, so the shared template is left unchanged.
		hero.loadFields(params);
		// 20 loops span more than two intervals of 8.
		assertEquals(0, spawned(20, 0));
	}

	@Test
	public void fireChargesAndHitsAtTheThresholdOrCancelsPastFour() {
		tap(-5);
		game.runFrame();
		assertEquals(1, hero.fields[34]);
		SpriteAnim overlay = (SpriteAnim) hero.animations.elementAt(0);
		assertEquals(-1, overlay.count);
		for (int i = 0; i < 5; i++) game.runFrame();
		tap(-5);	// At 6.
		game.runFrame();
		assertEquals(0, hero.fields[34]);
		game.runFrame();	// The release.
		// Only painting removes finished extras, so the test paints instead of running loops.
		Image screen = Image.createImage(240, 320);
		for (int i = 0; i < 4; i++) game.paint(screen.getGraphics());
		assertEquals("the overlay ends after one cycle", 0, hero.animations.size());

		tap(-5);
		for (int i = 0; i < 10; i++) game.runFrame();
		assertEquals(10, hero.fields[34]);
		tap(-5);	// At the threshold: the hit table, for a countdown of 6 loops.
		// Table 5 fires template 4 (frame 1) every loop, 4 times, so six loops see 4.
		assertEquals(4, spawned(6, 1));
		assertEquals(-1, hero.fields[34]);
		game.runFrame();
		assertEquals(1, ((SpriteAnim) hero.animations.elementAt(0)).count);
	}

	@Test
	public void zeroSpendsEnergyOnTheAttackTableUntilNoneIsLeft() {
		tap('0');
		// Table 4 fires template 4 every 2 loops, 8 times: 16 loops, within 25.
		assertEquals(8, spawned(25, 1));
		// Each attack uses one energy, so three attacks use all of it.
		assertEquals(2, hero.fields[24]);
		for (int i = 0; i < 2; i++) {
			tap('0');
			spawned(25, 1);
		}
		assertEquals(0, hero.fields[24]);
		tap('0');
		// With no energy left, the key fires nothing.
		assertEquals(0, spawned(25, 1));
	}

	@Test
	public void damageCostsHpComboAndLivesAndTheLastLifeEndsTheGame() {
		assertNotNull(MidiPlayer.player);
		hero.changeCombo(1);
		hero.takeDamage(2);
		assertEquals(1, hero.fields[17]);
		// Damage drops the combo level back to 0.
		assertEquals(0, hero.fields[21]);
		hero.takeDamage(-1);
		assertEquals(2, hero.fields[17]);
		// Healing is capped at the maximum HP of 3.
		hero.takeDamage(-5);
		assertEquals(3, hero.fields[17]);

		hero.takeDamage(3);
		assertEquals(4, hero.fields[3]);
		// The bound makes the test fail instead of hanging if the state never changes.
		for (int i = 0; i < 10 && hero.fields[3] == 4; i++) game.runFrame();
		assertEquals(7, hero.fields[3]);
		assertEquals(2, hero.fields[22]);
		assertEquals(320, hero.fields[9]);	// The bottom of the view.
		for (int i = 0; i < 60 && hero.fields[3] == 7; i++) game.runFrame();
		assertEquals(0, hero.fields[3]);
		assertEquals(156, hero.fields[9]);	// Just past the view's centre.

		// With one life left, the next death frees the hero's slot.
		hero.fields[22] = 1;
		hero.takeDamage(3);
		for (int i = 0; i < 10 && GameCore.actors[0] == hero; i++) game.runFrame();
		assertNull(GameCore.actors[0]);
		assertEquals(-2, GameCore.actorStates[0]);
		assertNull("the music stops", MidiPlayer.player);
	}
}

package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The skill screen (UI_Skill) on a new character, as the menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SkillTest {
	private GameFixture fx;

	/**
	 * A new warrior at level 11 learns the first skill of his second row (it needs level 11) for
	 * gold, and it takes its shortcut; the third row's first skill (level 21) is refused with the
	 * level it needs, and nothing is paid.
	 */
	@Test
	public void learnsAnOpenSkillForGoldAndIsRefusedAboveItsLevel() {
		GameUI.nUILayer = 0;
		fx = new GameFixture().newGame(1);
		Games game = fx.game;
		XPlayer player = game.player;
		while (player.nShortData[25] < 11) {
			player.addExp(player.nLevelExp[1] - player.nLevelExp[0], false);
		}
		player.nMoney = 3000;
		fx.frame(-6, 0);
		for (int i = 0; i < 30 && !player.showMenu; i++) {
			fx.frame(0, 0);
		}
		fx.frame(-6, 0);
		tap(GameUI.TAB_X + 2 * GameUI.TAB_STEP, GameUI.TAB_Y);
		fx.frame(0, 0);
		assertTrue(game.ui instanceof UI_Skill);
		GameUITest.Answers answers = new GameUITest.Answers(fx.disp, 53, 53);

		// Skill 3 of the class (id 12) costs 11 x 200 + 500 at level 0.
		tap(point(3 + 4));
		tap(point(17));
		assertEquals(1, player.nSkill[12][1]);
		assertEquals(3000 - 2700, player.nMoney);
		assertEquals(12, player.nShortcut[1]);

		tap(point(6 + 4));
		tap(point(17));
		answers.finish(2);
		assertEquals("需要人物等级达到21", answers.texts.get(1));
		assertEquals(0, player.nSkill[15][1]);
		assertEquals(300, player.nMoney);
	}

	private void tap(int x, int y) {
		fx.frame(0, x << 16 | y);
	}

	private void tap(short[] p) {
		tap(p[0], p[1]);
	}

	/** Point n of the skill screen's layout (2). */
	private short[] point(int n) {
		return fx.disp.Fin_getFrame(null, fx.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 2, n);
	}
}

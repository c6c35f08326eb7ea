package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvator.W1.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stages: stage select, the stage's boss, stage clear, and the stage behind the pay check. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {
	/** The stage guide's script opens stage select (OPEN 17) as gameshare.openScreen. */
	private static UI_SelectStage openStageSelect(GameFixture fx) {
		fx.game.gameshare.openScreen(17);
		return (UI_SelectStage) fx.game.ui;
	}

	/** A tap on stage cell i of the stage grid, where UI_SelectStage draws it. */
	private static int stageCell(GameFixture fx, int i) {
		short[] np = fx.disp.Fin_getFrame(null, fx.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 6, 7 + i);
		// x goes in the high 16 bits and y in the low 16, as the frame's tap expects.
		return np[0] << 16 | np[1];
	}

	@Test
	public void clearingTheFirstStageOpensTheNext() {
		GameFixture fx = new GameFixture().newGame(1);
		// A new game opens only the first stage.
		assertEquals(1, fx.disp.StageOpen[0]);
		assertEquals(0, fx.disp.StageOpen[1]);

		openStageSelect(fx);
		fx.frame(0, stageCell(fx, 0));
		fx.frame(53, 0);
		assertEquals(5, fx.game.getSetStatus(2, 0, false));

		// The boss (trigger 1, the stage-clear script) takes a lethal hit as XObj's attack deals it.
		XObj boss = null;
		for (int i = 0; i < fx.game.npcs.size(); i++) {
			XObj o = (XObj) fx.game.npcs.elementAt(i);
			if (o.nByteData[8] == 1) {
				boss = o;
			}
		}
		// With HP at 0, the hurt action is lethal.
		boss.nIntData[0] = 0;
		boss.setAction(boss.nByteData[9], boss.nByteData[11], XObj.NPC_HURT, false);
		// Bounded to 300 frames, so a clear screen that never comes fails the assert below instead
		// of hanging.
		for (int f = 0; f < 300 && !(fx.game.ui instanceof UI_StageClear); f++) {
			fx.frame(0, 0);
		}
		assertTrue(fx.game.ui instanceof UI_StageClear);

		fx.frame(53, 0);
		assertNull(fx.game.ui);
		assertEquals(1, fx.disp.StageOpen[1]);
		assertEquals(1, fx.disp.StageDifficulty[0]);
		// A clear on the easiest difficulty shuts none already open.
		fx.disp.StageDifficulty[0] = 2;
		fx.game.getSetStatus(0, 18, true);
		fx.frame(53, 0);
		assertEquals(2, fx.disp.StageDifficulty[0]);
		// The clear is saved in the slot the game was started in: loading it opens stage 2 again.
		fx.disp.StageOpen[1] = 0;
		assertTrue(new RMSMg(fx.game).loadGame(1));
		assertEquals(1, fx.disp.StageOpen[1]);
	}

	@Test
	public void theSecondStageStaysBehindThePayCheckUnpaid() {
		GameFixture fx = new GameFixture().newGame(0);
		// As the first stage's clear leaves it.
		fx.disp.StageOpen[1] = 1;
		openStageSelect(fx);
		fx.frame(0, stageCell(fx, 1));
		// The same draw class after paying shows the screen did not move on.
		assertEquals(32, GameUI.nDrawClass);

		// The pay button asks billing, which answers unpaid: the stage stays shut.
		fx.frame(55, 0);
		fx.frame(53, 0);
		assertFalse(GameActivity.isPayForGame);
		assertEquals(32, GameUI.nDrawClass);
		// Status stays 4, so no stage was entered.
		assertEquals(4, fx.game.getSetStatus(2, 0, false));
	}
}

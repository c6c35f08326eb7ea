package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GameShare's transport, map triggers and monster moves, and Magic flights. */
@RunWith(RobolectricTestRunner.class)
public class GameShareTest {
	private GameFixture fixture;
	private Games game;

	@Before
	public void warriorInTown() {
		fixture = new GameFixture().newGame(1);
		game = fixture.game;
	}

	/** Transport closes the open screen and puts the player on the cell and facing asked for. */
	@Test
	public void transportMovesPlayerToCellOfAnotherMap() {
		game.getSetStatus(0, 7, true);
		// Status 7 opens the goods screen, so Transport has a screen to close.
		game.gameshare.Transport(5, 3, 6, 2);
		assertNull(game.ui);
		// Status 4 is play, and field 2 of the status holds the map.
		assertEquals(4, game.getSetStatus(0, 0, false));
		assertEquals(5, game.getSetStatus(2, 0, false));
		assertEquals(3, game.player.nByteData[0]);
		assertEquals(6, game.player.nByteData[1]);
		assertEquals(2, game.player.nByteData[9]);
	}

	/** Walking onto the stage's exit portal runs its TRANSPORT step: back to the town gate. */
	@Test
	public void walkingOntoThePortalTransportsPlayerToTown() {
		game.gameshare.Transport(5, 4, 12, 1);
		// Stunned monsters cannot block the walk to the portal.
		holdMonsters();
		walkRight(20);
		// One more frame after the map changes, so the checks see the state after the step.
		fixture.frame(0, 0);
		assertEquals(4, game.getSetStatus(2, 0, false));
		assertEquals(19, game.player.nByteData[0]);
		assertEquals(16, game.player.nByteData[1]);
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	/** An object whose NPC status is 0 is done with: its trigger does not fire. */
	@Test
	public void triggerOfStatusZeroDoesNotFire() {
		game.gameshare.Transport(5, 2, 7, 1);
		// Object 2 is set to status 0 before the triggers fire.
		game.getSetNPCStatus(-1, 2, 0, true);
		fireTouchTriggers();
		// The request is read on the next frame, not when it is set.
		fixture.frame(0, 0);
		assertEquals(5, game.getSetStatus(2, 0, false));
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	/** A WAIT step keeps the script queued under status 19 for its frames, then it goes on. */
	@Test
	public void waitStepHoldsScriptForItsFrames() {
		game.gameshare.Transport(5, 2, 7, 1);
		// Object 2 gets a known script, so the wait's length and the map it ends on are those the
		// asserts expect.
		game.nItemInfo[2] = new int[] {4, 0, 11, 3, 2, 4, 19, 16, 1};
		fireTouchTriggers();
		fixture.frame(0, 0);
		// Status 19 means a script is queued and play is held.
		assertEquals(19, game.getSetStatus(0, 0, false));
		// The first frame started the wait; three more still show map 5, and the fourth runs the
		// transport to map 4.
		for (int i = 0; i < 3; i++) {
			assertEquals(5, game.getSetStatus(2, 0, false));
			fixture.frame(0, 0);
		}
		assertEquals(5, game.getSetStatus(2, 0, false));
		fixture.frame(0, 0);
		assertEquals(4, game.getSetStatus(2, 0, false));
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	/** Talking to the talent master shows his line in a message box, then opens his screen. */
	@Test
	public void talkingToNpcSaysItsLineAndOpensItsScreen() {
		game.gameshare.Transport(4, 8, 12, 1);
		walkRight(10);
		// The answers must start before the frame, because the message box blocks the thread that
		// shows it.
		List<String> shown = answer(MainDisp.KEY_SOFTKEY3);
		fixture.frame(MainDisp.KEY_SOFTKEY3, 0);
		assertEquals(19, game.getSetStatus(0, 0, false));
		fixture.frame(0, 0);
		assertEquals(1, shown.size());
		assertEquals(game.strItemInfo[1][0], shown.get(0));
		assertTrue(game.ui instanceof UI_Talent);
		assertEquals(12, game.getSetStatus(0, 0, false));
	}

	/** Saying no to the task giver's question ends his script: no task, back to play. */
	@Test
	public void refusedQuestionEndsScript() {
		game.gameshare.Transport(4, 14, 17, 0);
		// Ten steps down bring the player to the task giver.
		for (int i = 0; i < 10; i++) {
			fixture.frame(MainDisp.KEY_DOWN_ARROW, 0);
		}
		// The first key closes his line; the second box is the question, and SOFTKEY2 refuses it.
		List<String> shown = answer(MainDisp.KEY_SOFTKEY3, MainDisp.KEY_SOFTKEY2);
		fixture.frame(MainDisp.KEY_SOFTKEY3, 0);
		fixture.frame(0, 0);
		assertEquals(2, shown.size());
		assertEquals(game.strItemInfo[5][1], shown.get(1));
		// A refused question leaves task 11 unstarted.
		assertEquals(0, game.nGameTask[11][0]);
		assertNull(game.ui);
		assertEquals(4, game.getSetStatus(0, 0, false));
	}

	/** A bolt made by Fin_CreatMagic flies right, hits the monster in its row and ends. */
	@Test
	public void magicFliesAndHurtsMonsterInItsPath() {
		game.gameshare.Transport(5, 6, 6, 1);
		XObj monster = monsterAt(10, 6);
		holdMonsters();
		Magic bolt = bolt();
		int x = bolt.nPelsPos[0];
		fixture.frame(0, 0);
		assertTrue(bolt.nPelsPos[0] > x);
		// The loop stops at 40 frames or at the first damage, whichever comes first.
		for (int i = 0; i < 40 && monster.nIntData[0] == 100; i++) {
			fixture.frame(0, 0);
		}
		assertTrue(monster.nIntData[0] < 100);
		// An nPos[3] of -1 marks an ended magic.
		assertEquals(-1, bolt.nPos[3]);
	}

	/** The mage's first skill at its second stage calls stones down on the monsters near, and none ahead of him then. */
	@Test
	public void mageStonesFallOnTheMonstersNearOnly() {
		fixture.newGame(2);
		game.gameshare.Transport(5, 6, 6, 1);
		XObj monster = monsterAt(10, 6);
		holdMonsters();
		XPlayer p = game.player;
		// The skill must start, or the wait below would only time out.
		assertTrue(game.gamesData.Fin_UsedSkill(p, new byte[] { 0, 0, 0, 27 }, (byte) 1, 1, 1));
		// Frames run until the skill's pose ends, at most 200.
		for (int i = 0; i < 200 && p.nByteData[10] == XObj.PLAYER_FASHI_SKILL1; i++) {
			fixture.frame(0, 0);
		}
		List<Integer> stones = new ArrayList<Integer>();
		for (int i = 0; i < game.gamesData.magics.size(); i++) {
			Magic m = (Magic) game.gamesData.magics.elementAt(i);
			// Only live magics of type 18 count as stones.
			if (m.nPos[3] >= 0 && m.nPos[15] == 18) {
				stones.add((int) m.nPelsPos[0]);
			}
		}
		assertTrue(stones.toString(), stones.contains((int) monster.nShortData[0]));
		// A stone 256 px to the right of the player would be one ahead of him.
		assertFalse(stones.toString(), stones.contains(p.nShortData[0] + 256));
	}

	/** A magic plays at the rate its frame gives (0 read as 1), and reading the frame's attack boxes keeps that rate. */
	@Test
	public void magicFrameRateComesFromItsFrame() {
		Magic bolt = bolt();
		int[] frame = fixture.disp.nFramePos[bolt.nMagic[bolt.nPos[3]][0]];
		int key = frame[frame.length - 1];
		// This clears bits 19 to 22 of the frame's last int and writes 2 there; for example, a
		// field of 5 becomes 2 and the other bits stay.
		frame[frame.length - 1] = key & ~(0xf << 19) | 2 << 19;
		bolt.fillKeyFrameData(bolt.nPos[3], 0, 0);
		// A read with the last argument 1 reads the attack boxes, and it must not reset the rate.
		bolt.fillKeyFrameData(bolt.nPos[3], 0, 1);
		assertEquals(2, bolt.nFreq);
		// A field of 0 must read as a rate of 1.
		frame[frame.length - 1] = key & ~(0xf << 19);
		bolt.fillKeyFrameData(bolt.nPos[3], 0, 0);
		assertEquals(1, bolt.nFreq);
	}

	/** A monster with the player in view walks toward him. */
	@Test
	public void monsterInViewStepsTowardPlayer() {
		game.gameshare.Transport(5, 11, 2, 3);
		XObj monster = monsterAt(7, 2);
		holdMonsters();
		// Only this monster is let go from the stun.
		monster.nEspecial[9] = 0;
		int x = monster.nShortData[0];
		for (int i = 0; i < 20; i++) {
			fixture.frame(0, 0);
		}
		assertTrue(monster.nShortData[0] > x);
	}

	/** A bolt made by Fin_CreatMagic where the player stands, flying right. */
	private Magic bolt() {
		XPlayer p = game.player;
		game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 1, 11, 11, p);
		Magic bolt = null;
		// The last live magic in the list is the one just made.
		for (int i = 0; i < game.gamesData.magics.size(); i++) {
			Magic m = (Magic) game.gamesData.magics.elementAt(i);
			if (m.nPos[3] >= 0) {
				bolt = m;
			}
		}
		return bolt;
	}

	/** Asks the next frame to fire every touch trigger of the map, as MainDisp.payForBox does. */
	private static void fireTouchTriggers() {
		// These statics are read on the next frame.
		Games.temptriggerCode = 4;
		Games.temptriggerCodeChange = true;
	}

	private void walkRight(int frames) {
		int map = game.getSetStatus(2, 0, false);
		// The walk stops as soon as the map changes, so no steps are taken on the new map.
		for (int i = 0; i < frames && game.getSetStatus(2, 0, false) == map; i++) {
			fixture.frame(MainDisp.KEY_RIGHT_ARROW, 0);
		}
	}

	/** Stuns every character of the map, so that none moves or attacks during the test. */
	private void holdMonsters() {
		for (int i = 0; i < game.npcs.size(); i++) {
			((XObj) game.npcs.elementAt(i)).nEspecial[9] = 1000;
		}
	}

	private XObj monsterAt(int gx, int gy) {
		for (int i = 0; i < game.npcs.size(); i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			if (o.nByteData[0] == gx && o.nByteData[1] == gy) {
				return o;
			}
		}
		// Failing here gives a clear message instead of a null later.
		throw new AssertionError("no character at " + gx + "," + gy);
	}

	/**
	 * Answers the next message boxes, which block the game's thread, with keys in turn from
	 * another thread, as the player would; returns the texts they showed.
	 */
	private List<String> answer(final int... keys) {
		// The list is written on the answering thread and read on the test thread, so writes are
		// synchronized.
		final List<String> shown = new ArrayList<String>();
		final MainDisp disp = fixture.disp;
		Thread t = new Thread() {
			@Override
			public void run() {
				for (int key : keys) {
					String text;
					while ((text = Dialog.strInfo) == null) {
						pause();
					}
					synchronized (shown) {
						shown.add(text);
					}
					// The texts are compared by reference. The key is pressed again until this
					// box's text is gone or replaced.
					while (Dialog.strInfo == text) {
						disp.keyPressed(key);
						pause();
					}
				}
			}
		};
		// As a daemon, a thread stuck waiting for a box that never shows cannot keep the JVM
		// alive.
		t.setDaemon(true);
		t.start();
		return shown;
	}

	private static void pause() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that sleep cleared.
			Thread.currentThread().interrupt();
		}
	}
}

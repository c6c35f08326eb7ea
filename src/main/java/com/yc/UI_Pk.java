/*
 * Draws the PvP ranking screen and handles its input. drawUI lays out up to four rows of
 * Pk.PVP_TOP_LIST (rank, name, level, id and class columns), plus the player's own rank, remaining
 * challenges, reward markers and a rank-based reward text, all placed from disp.Fin_getFrame
 * positions. doKey turns a touch into a key code through pointer rectangles, then the switch
 * handles it. State is shared through game.getPVP (claim flags and a purchase count),
 * game.pk.SelectNum, which a row tap sets and the '0' case reads, and game.pk.pkKeyDown, which
 * latches a started challenge.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Pk extends GameUI {
	/**
	 * Layout frame indices. Per-row items use four consecutive frames starting at these bases, one
	 * per shown row, so ranking covers 8..11, occupationIcon 12..15, occupation 16..19, level
	 * 20..23, nickname 24..27 and challenge 4..7.
	 */
	public static final byte occupation = 16;
	public static final byte ranking = 8;
	public static final byte currentRanking = 28;
	public static final byte nickname = 24;

	public static final byte level = 20;

	public static final byte occupationIcon = 12;

	public static final byte challengeNum = 29;
	public static final byte dailyRewards = 30;
	public static final byte rankingRewards = 31;
	public static final byte addChallengeNum = 32;
	public static final byte upArrow = 2;
	public static final byte downArrow = 3;
	public static final byte challenge = 4;
	public static final byte infoTopLeft = 33;
	public static final byte infoBottomRight = 34;

	/**
	 * Vertical lift applied to the number strings drawn with drawAttribute.
	 */
	public byte py = 8;
	public byte showLine;

	public UI_Pk(Games g) {
		super(g);
		disp = g.disp;
		// At most four rows fit the layout, so a list of 7 entries shows 4 and a list of 2 shows
		// 2.
		showLine = (byte) Math.min(Pk.PVP_TOP_LIST.length, 4);
		// Clears the latch so a challenge can start again each time this screen is built.
		game.pk.pkKeyDown = false;
	}

	@Override
	void drawUI(Graphics g, int ns) {

		drawRole(g, nDrawClass, 0);

		short[] pos;

		for (int i = 0; i < showLine; i++) {

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + challenge);

			// The challenge button is drawn only on rows whose rank differs from the player's own
			// rank, so a player cannot challenge themselves.
			if (Integer.parseInt(Pk.PVP_TOP_LIST[i][0]) != Pk.PVP_TOP_LIST_ID) {
				disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25, 0, null);
			}

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + ranking);
			drawAttribute(g, pos[0], pos[1] - py, "" + Pk.PVP_TOP_LIST[i][0], 15, 15);

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + occupationIcon);
			// Column 4 selects the frame: the icon uses value+1 and the class label uses value+4.
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25,
					Integer.parseInt(Pk.PVP_TOP_LIST[i][4]) + 1, null);

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + occupation);
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25,Integer.parseInt(Pk.PVP_TOP_LIST[i][4])+4, null);



			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + level);
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25, 7, null);

			// shown level is clamped to 1..99
			int shownLevel =  Integer.parseInt(Pk.PVP_TOP_LIST[i][2]);
			// Any value of 1 or less shows as 1, for example 0 or -3 shows as 1, and 150 is cut to
			// 99 below.
			shownLevel = (shownLevel -1) <= 0 ? 1: shownLevel ;
			if(shownLevel > 99){
				shownLevel = 99;
			}
			drawAttribute(g, pos[0] + 28, pos[1]-2, "" + shownLevel, 15, 15);




			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, i + nickname);

			// shift the nickname right by the digit count of the ranking
			int nameOffset = 0;
			// Each extra digit adds 15 pixels: rank 12345 gives 60, 345 gives 30 and 7 gives 0.
			if(Integer.parseInt(Pk.PVP_TOP_LIST[i][0])/10000 > 0 ){
				nameOffset = 60;
			}else if(Integer.parseInt(Pk.PVP_TOP_LIST[i][0])/1000 > 0 ){
				nameOffset = 45;
			}else if(Integer.parseInt(Pk.PVP_TOP_LIST[i][0])/100 > 0 ){
				nameOffset = 30;
			}else if(Integer.parseInt(Pk.PVP_TOP_LIST[i][0])/10 > 0 ){
				nameOffset = 15;
			}
			MainDisp.draw5DString(Pk.PVP_TOP_LIST[i][1], pos[0] +nameOffset,
					pos[1]-MainDisp.font.getHeight()/2, g, 0xFFFFFF, 0, Graphics.LEFT | Graphics.TOP, true, MainDisp.font);
		}

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, currentRanking);
		drawAttribute(g, pos[0], pos[1] - py, "" + Pk.PVP_TOP_LIST_ID, 15, 15);

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, challengeNum);
		drawAttribute(g, pos[0], pos[1] - py, "" + game.pk.TIAOZHAN_NUM, 15, 15);

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, dailyRewards);
		// Frame 9 marks a reward that is still unclaimed. The flag becomes 1 once doKey pays it
		// out.
		if (game.getPVP[0] == 0) {
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25, 9, null);
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, rankingRewards);
		if (game.getPVP[1] == 0) {
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25, 9, null);
		}

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, addChallengeNum);
		// The add-challenge marker appears only when no challenges remain and fewer than 100 have
		// been bought.
		if (game.pk.TIAOZHAN_NUM == 0 && game.getPVP[2] < 100 ) {
			disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 25, 8, null);
		}

		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				infoTopLeft);
		final short tpx = pos[0];
		final short tpy = pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				infoBottomRight);

		// Integer division, so a higher rank pays less. Rank 1 gives 550 and 100050, rank 10 gives
		// 100 and 10050, and rank 1000 gives 50 and 150.
		int reward1 = 500 / Pk.PVP_TOP_LIST_ID + 50;
		int reward2 = 100000 / Pk.PVP_TOP_LIST_ID + 50;
		String text = "您当前的排名可以获取钻石币" + reward1 + "、魂" + reward2;

		// Wraps the text to the box width minus a 20 pixel margin. The local showLine below is the
		// number of whole lines that fit in the box height.
		final String[] tempTextArray = disp.splitString(text,pos[0] - tpx -20 , false, 0, true);
		final int showLine = (pos[1] - tpy) / disp.nLineH;
		int offsety = pos[1] - tpy;
		// Half the leftover height, which centres the block of lines vertically in the box.
		int textby = (offsety - disp.nLineH * showLine) / 2;
		for (int i = 0; i < offsety; i++) {
			if (i >= tempTextArray.length) {
				break;
			}
			MainDisp.drawDString(tempTextArray[i], tpx + 10, tpy + textby, g, 0xFFFFFF, 0xFFFFFF, Graphics.LEFT | Graphics.TOP);
			textby += disp.nLineH;
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The button x is mirrored from frame 1, measured from the right screen edge.
		drawButton(g, MainDisp.decWidth - pos[0], pos[1], 4);

		// Clears the redraw request that doKey sets at its end.
		game.bUpdate = 0;

	}

	void doKey(int nKey, int ns, int nPoint) {
		disp.clearPointer();
		disp.ClearPointerRect();
		if (nPoint != 0) {
			game.disp.playSound(33);
			// nPoint packs x in the high 16 bits and y in the low 16 bits.
			final int px = nPoint >> 16;
			final int py = nPoint & 0xffff;
			disp.clearPointer();
			short[] pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			short startX = pos[0];
			short startY = pos[1];
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					1);
			// The area just above and left of frame 1 maps to -7, which exits the screen.
			disp.setPointerRect(1, pos[0] - 140, pos[1] - 70, 140, 70, -7);
			nKey = disp.PointerArea(px, py);
			boolean hKey = false;
			if (nKey == 0) {
				int[] pt = new int[4];
				for (int i = 0; i < showLine; i++) {
					pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, i + challenge);

					// Each challenge button hit box is 64x40 centred on its frame. A hit on
					// another player's row stores the row as SelectNum and becomes key 48 ('0').
					pt[0] = pos[0] - 32;
					pt[1] = pos[1] - 20;
					pt[2] = pos[0] + 32;
					pt[3] = pos[1] + 20;
					if (MainDisp.isInRect(pt, px, py)) {
						if (Integer.parseInt(Pk.PVP_TOP_LIST[i][0]) != Pk.PVP_TOP_LIST_ID) {
							game.pk.SelectNum = (short) i;
							nKey = 48;
							hKey = true;
						}
					}
				}
			}
			if (!hKey) {

				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, dailyRewards);
				// The reward areas map to '1' (49) for the daily reward, '3' (51) for the rank
				// reward and '7' (55) to buy a challenge.
				disp.setPointerRect(2, pos[0] - 32, pos[1] - 20, 64, 40, 49);

				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						rankingRewards);
				disp.setPointerRect(3, pos[0] - 32, pos[1] - 20, 64, 40, 51);

				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
						addChallengeNum);
				disp.setPointerRect(4, pos[0] - 46, pos[1] - 20, 92, 40, 55);

				nKey = disp.PointerArea(px, py);
			}
		}

		switch (nKey) {

		case '4':
		case -1:
		case -2:

		case '6':
		case -3:
		case '8':
		case '2':
		case -4:
			disp.clearKey();
			break;

		case -6:
		case '5':
		case -5:

			disp.clearKey();
			break;

		case -7:
			ExitGameUI();
			return;
		case '0': {
			boolean isStart = false;
			if (game.pk.TIAOZHAN_NUM > 0) {
				isStart = true;
			} else {
				Dialog.getInstance(disp.game).alert("今天没有剩余的挑战机会了", null, 2);
			}
			// pkKeyDown stops repeated presses from starting a second challenge. A keypad '0' uses
			// whatever SelectNum was last set.
			if (isStart && !game.pk.pkKeyDown) {
				game.pk.pkKeyDown = true;
				// Column 3 of the chosen row is the opponent id and column 1 is its name.
				game.pk.PvpUserID = Integer.parseInt(Pk.PVP_TOP_LIST[game.pk.SelectNum][3]);
				Pk.PvpMonsterName = Pk.PVP_TOP_LIST[game.pk.SelectNum][1];

				game.pk.checkPVPLogin(disp.game, false, 1);
			}
			disp.clearKey();

		}
			break;

		case '1': {
			// getPVP[0] is a claim-once flag. The 10 diamonds are paid only while it is 0, and the
			// game is saved right after setting it.
			if (game.getPVP[0] == 0) {
				game.player.nDiamonds += 10;
				game.getPVP[0] = 1;
				disp.AutoSave(false);
				Dialog.getInstance(game).alert("领取每日登录奖励，钻石币+" + 10, null, 2);
			}
			disp.clearKey();

		}
			break;

		case '3': {
			if (game.getPVP[1] == 0) {
				// Same formula as the text shown in drawUI, so the paid amount matches what was
				// displayed.
				int reward1 = 500 / Pk.PVP_TOP_LIST_ID + 50;
				int reward2 = 100000 / Pk.PVP_TOP_LIST_ID + 50;
				game.player.nDiamonds += reward1;
				game.player.nSoul += reward2;
				game.getPVP[1] = 1;
				disp.AutoSave(false);
				Dialog.getInstance(game).alert("领取每日排名奖励，钻石币+" + reward1 + "，魂+" + reward2, null, 2);
			}
			disp.clearKey();

		}
			break;
		case '7': {
			// Costs 10 diamonds and adds one challenge. getPVP[2] counts purchases and stops them
			// at 100.
			if (game.pk.TIAOZHAN_NUM == 0 && game.getPVP[2] < 100) {
				int tempMoney = 10;
				if (Dialog.getInstance(game)
						.ask("是否增加挑战次数(每天最多10次)？需消耗钻石" + tempMoney, 0)) {
					if (game.player.nDiamonds >= tempMoney) {
						game.player.nDiamonds -= tempMoney;
						game.pk.TIAOZHAN_NUM++;
						Pk.TIAOZHAN_EX = true;
						game.getPVP[2]++;
						disp.AutoSave(false);
					} else {
						Dialog.getInstance(game).alert("钻石不足", null, 2);
					}
				}
			}
			disp.clearKey();

		}
			break;
		}
		// Reached by every case except exit. It resets the draw layout and requests a redraw.
		nDrawClass = 8;
		game.bUpdate |= 1;
	}

}

/*
 * Draws and drives the skill screen for the character chosen by game.SelectPlayer, which has nine
 * skill slots with level labels, gold and diamond counters, an auto-scrolling description of the
 * highlighted slot, and three overlays chosen by nSelDetailed (1 shortcut picker, 2 description
 * pager, 3 button list). drawUI reads layout anchors from disp.uiSTStatus frames each pass and
 * renders from shared fields such as nGoodsSel, nUILayer, nSelDetailed, nGoodsType, nGoodsSelY and
 * the scroll counters. doKey first turns a touch point into a key code through pointer rects, then
 * one switch updates those fields; doSelect carries out learning and purchases. Each character's
 * skills occupy rows skillNum * SelectPlayer + slot of game.player.nSkill and of the skill data
 * table. nUILayer 0 is an outer layer where directions call InterfaceSwitch and confirm enters the
 * grid (layer 1).
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {
	/**
	 * First visible wrapped line in the overlay-2 pager; doKey steps it with runLRUD and drawUI
	 * passes it to drawMessage.
	 */
	int nOffset;
	/**
	 * Upward pixel shift of the layer-1 description text; doKey zeroes it whenever the selection
	 * or layer changes so a new text starts at the top.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces MoveStr; it grows by 3 per drawn frame while the text overflows.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the current description, rebuilt on every layer-1 draw.
	 */
	String[] SkillInfo = { "" };
	/**
	 * Slots per character, and the stride between characters in nSkill and in the skill data rows.
	 */
	int skillNum = 9;
	/**
	 * Starts with slot 0 highlighted; disp is taken from the Games instance.
	 */
	public UI_Skill(Games g) {
		super(g);
		disp = g.disp;
		nGoodsSel = 0;
	}

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		byte offY3 = 62;
		short np[];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 2);
		short bgX = np[0]; // 背景。
		short bgY = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 3);
		short boxX = np[0]; // 框
		short boxY = np[1];

		String[] strTxt = new String[1];
		// 选中格子状态。
		strTxt[0] = "";
		// Slot anchors are frames 4 to 12, so frame nGoodsSel + 4 is where the selection pointer
		// goes.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, nGoodsSel + 4);
		int pointerX = np[0];
		int pointerY = np[1];
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 4);
		short iconX = (short) (np[0] - MainDisp.decWidth / 2 + 45);
		short iconY = (short) (np[1] - MainDisp.decHeight / 2 + offY3);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 24);
		// The gold value ends at the frame-24 anchor by moving left CalNum(nMoney) * 5 pixels, so
		// a larger count extends leftward.
		game.disp.drawString(g, np[0] - CalNum(game.player.nMoney) * 5,
				np[1] - 7, new StringBuilder(String.valueOf(game.player.nMoney))
						.toString(), false, null, 14, 10);
		// The plus button sits at the anchor shifted by dtx/dty; doKey tests a 30-pixel square
		// around this same point.
		disp.drawUI(g, disp.uiSTStatus,
				np[0] + dtx, np[1] + dty, 25, 6, null);
		// Level badge 220 px left of the gold anchor; nShortData[25] is the level that
		// SkillNeedLevel is compared with below.
		disp.drawUI(g, MainDisp.uiSTRole, np[0] - 220, np[1] - 12, 16, 0,null);
		drawAttribute(g, np[0] + 68 - 220, np[1] + 5 - 12, ""
				+ game.player.nShortData[25], 10, 12);

		// 技能钻石
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 25);
		game.disp.drawString(g, np[0] - CalNum(game.player.nDiamonds) * 5,
				np[1] - 7,
				new StringBuilder(String.valueOf(game.player.nDiamonds))
						.toString(), false, null, 14, 10);
		disp.drawUI(g, disp.uiSTStatus,
				np[0] + dtx, np[1] + dty, 25, 6, null);
		short tpx;
		short tpy;
		int i;
		// Slot i uses icon frame i + skillNum * SelectPlayer, so SelectPlayer 1 draws icons 9 to
		// 17.
		for (i = 0; i < skillNum; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
					disp.decHeight / 2, nDrawClass, i + 4);
			tpx = np[0];
			tpy = np[1];
			disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 8,
					i + skillNum * game.SelectPlayer, null);
			int tempLevel;
			// Any slot whose learned level (column 1) is 0 gets the dimming frame 27 over its
			// icon.
			if (game.player.nSkill[skillNum * game.SelectPlayer + i][5] == 0&& game.player.nSkill[skillNum * game.SelectPlayer + i][1] == 0
					|| game.player.nSkill[skillNum * game.SelectPlayer + i][1]==0) {
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 8, 27,null);
			}
			// Still unlearned and above the character's level: draw the lock and the required
			// level, moved 12 px left for two digits and 6 for one, e.g. 15 starts at tpx - 12.
			if (SkillNeedLevel(skillNum * game.SelectPlayer + i) > game.player.nShortData[25] && game.player.nSkill[skillNum * game.SelectPlayer + i][1] == 0) {
				tempLevel = SkillNeedLevel(skillNum * game.SelectPlayer + i);
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 8, 27,null);
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 1, 27,null);
				if(tempLevel>9)
					game.disp.drawString(g, tpx-12, tpy, ""+tempLevel, false, null, 10, 12);
				else
					game.disp.drawString(g, tpx-6, tpy, ""+tempLevel, false, null, 10, 12);
			}
			int tempY = 48;
			// Builds the "level/max" label, with max from data field 9 drawn at tpx - 5 and the
			// current level placed 10 px further left for one digit or 20 px for two, e.g. 3/10
			// puts "3" at tpx - 15.
			tempLevel = game.player.nSkill[skillNum * game.SelectPlayer + i][1];
			drawAttribute(
					g,
					tpx - 5,
					tpy - tempY,
					"/"
							+ disp.vecGetSetData(game.disp.nSkillData, skillNum
									* game.SelectPlayer + i, 9, 0, null, false),
					null);
			

			if (tempLevel < 10) {
				drawAttribute(g, tpx - 5 - 10, tpy - tempY,
						"" + tempLevel, null);
				
			} else {
				drawAttribute(g, tpx - 5 - 20, tpy - tempY,
						"" + tempLevel, null);
			
			}
		}
		// 图标。
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 13);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 37);
		// Header for the highlighted slot: its icon at frame 37, name 80 px to the right and
		// centred on the font height.
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 8, nGoodsSel + skillNum
				* game.SelectPlayer, null);
		g.setColor(0xFFFFFF);
		g.drawString(getSkillName(nGoodsSel), np[0] + 80, np[1]
				- disp.font.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
		// 描述框。
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 15);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 16);
		// Clips to the description box between frames 15 and 16, inset 2 px and 3 px, so scrolled
		// lines are cut at its edges; the full-screen clip is restored before the overlays.
		g.setClip(tpx + 2, tpy + 3, np[0] - tpx - 4, np[1] - tpy - 6);
		String skillText = "";
		game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum
				* game.SelectPlayer, 7, 0, strTxt, false);
		skillText += strTxt[0];
		
		// Column 5 is the slot's open flag; while it is 0 the placeholder replaces the
		// description.
		if (game.player.nSkill[nGoodsSel + skillNum
		                             				              * game.SelectPlayer][5] == 0)
		{
			//未开放
				skillText = "????";
		}
		short textWidth = (short) disp.font.stringWidth(skillText);
		if (nUILayer == 1) {
			// Wraps to the box width minus 10 px.
			SkillInfo = disp.splitString(skillText, np[0] - tpx - 10, false, 0, true);
			// showLine is how many whole lines fit and by2 centres the leftover pixels, e.g. a 100
			// px box with nLineH 24 gives 4 lines and by2 = 2; the loop ends at the last wrapped
			// line.
			int showLine = (np[1] - tpy) / disp.nLineH;
			int nLines = (np[1] - tpy);
			int by2 = (nLines - (disp.nLineH * showLine)) / 2;
			for (i = 0; i < nLines; i++) {
				int id2 = i;
				if (id2 >= SkillInfo.length)
					break;
				MainDisp.drawDString(SkillInfo[id2], tpx + 5, tpy + by2-MoveStr, g,
						0xFFFFFF, 0xFFFFFF,Graphics.LEFT | Graphics.TOP);

				by2 += disp.nLineH;
			}
			// Auto-scroll runs only when the text overflows and no overlay is open. With nLineH
			// 20, MoveTime values 21 through 78 give 20 one-pixel steps (one line), then 81 resets
			// it to 0, so the text rests until MoveTime passes 20 again.
			if (SkillInfo.length > showLine && nSelDetailed == 0) {
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 4) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				// Once scrolled past the last full page, the text jumps back to the top.
				if (MoveStr > (SkillInfo.length - showLine) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		// The pointer bobs by nGameStatus[0] / 2 % 3 + 1, cycling 1, 2, 3 every two counts; while
		// an overlay is open it stays at 1.
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			int ddx = 1;
			if (nSelDetailed == 0)
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY
					+ ddx, 5, 2, null);

		}

		g.setClip(0, 0, disp.decWidth, disp.decHeight);
		// Shortcut picker: three cells 105 px apart (wx * 3 / 2) starting 70 px inside the 350 px
		// panel, each showing the empty frame 28 and any assigned skill icon, with labels
		// StrWords[55..57] centred below; doKey hit-tests the same grid.
		if (nSelDetailed == 1) {
			byte wx = 70;
			short wy = 160;
			short nWidth = 350;
			disp.drawFrame(g, disp.decWidth / 2 - nWidth / 2 - 5, disp.decHeight / 2 - 80,
					nWidth + 10, wy, 0xe7dfb5, 32, 32, 1, 5, 3);
			for (i = 0; i < 3; i++) {
				short px = (short) (disp.decWidth / 2 - nWidth / 2 + wx + i * wx * 3 / 2);
				short py = (short) (disp.decHeight / 2 - 80 + 40);
				disp.drawUI(g, MainDisp.uiSTRole, px, py, 8, 28,null);
				if (game.player.nShortcut[i] != -1)
					disp.drawUI(g, MainDisp.uiSTRole, px, py, 8,
							game.player.nShortcut[i], null);
				MainDisp.drawDString(game.StrWords[55 + i], px
								- disp.font.stringWidth(game.StrWords[55 + i]) / 2,
						py + 35, g, 0xFFFFFF, 0xFFFFFF,Graphics.LEFT | Graphics.TOP);
				if (i == nGoodsType) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, MainDisp.uiSTRole,
							px + ddx, py + ddx, 5, 2, null);
				}
			}
			drawButton(g, disp.decWidth / 2 - nWidth / 2, disp.decHeight
					/ 2 + 80, 3);
		}
		byte offY;
		if (nSelDetailed == 2) {
			short wy = 300;
			offY = 5;
			short nWidth = 280;
			disp
					.drawFrame(g, disp.decWidth / 2 - nWidth / 2 - 5, disp.decHeight
							/ 2 - 150, nWidth + 10, wy, 0xe7dfb5, 32, 32, 1, 5,
							3);

			// Name plus description wrapped to 270 px; doKey rebuilds the same text at the same
			// width so its line count matches this one.
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum
					* game.SelectPlayer, 7, 0, strTxt, false);
			String[] str = disp.splitString(
					getSkillName(nGoodsSel) + "："
							+ "\n" + strTxt[0], nWidth - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g,
							disp.decWidth / 2 - nWidth / 2 + 5, disp.decHeight / 2
									- 150 + offY, nWidth + 10, 295, str, nOffset, null,
									0xFFFFFF, 0xFFFFFF, false);
			// nLine is the lines that fit in 290 px; the up arrow shows when nOffset > 0 and the
			// down arrow while lines remain below.
			int nLine = 290 / disp.nLineH;

			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, disp.decWidth / 2 - 35, disp.decHeight
						/ 2 + 150 - 35, 4, 2, null);
			if (nOffset + nLine < str.length)
				disp.drawUI(g, disp.uiMenu, disp.decWidth / 2 + 5, disp.decHeight
						/ 2 + 150 - 35, 4, 3, null);

			drawButton(g, disp.decWidth / 2 - nWidth / 2, disp.decHeight
					/ 2 + 150, 2);
		}

		if (nSelDetailed == 3) {
			byte lineH = 50;
			offY = 5;
			// Panel height is one 50 px row per button plus one, e.g. three buttons give 200 px.
			short wy = (short) ((Button.length + 1) * lineH);
			short nWidth = 200;

			disp
					.drawFrame(g, disp.decWidth / 2 - nWidth / 2 - 5, disp.decHeight
							/ 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5, 32, 32, 1,
							5, 3);
			drawButton(g, disp.decWidth / 2 - nWidth / 2, disp.decHeight
					/ 2 + wy / 2, 3);

			// Publishes the first list row rectangle in disp.RectX..RectH.
			disp.RectX = (disp.decWidth / 2 - nWidth / 2);
			disp.RectY = (disp.decHeight / 2 - wy / 2 + lineH + offY);
			disp.RectW = nWidth;
			disp.RectH = 20;

			for (i = 0; i < Button.length; i++) {

				disp.drawUI(g, MainDisp.uiSTRole, disp.decWidth / 2,
						disp.decHeight / 2 - wy / 2 + offY + 13 + i * lineH, 22,
						Button[i], null);
				if (i == nGoodsSelY) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, MainDisp.uiSTRole,
							disp.decWidth / 2 + 6 + ddx, disp.decHeight / 2
									- wy / 2 + offY + i * lineH + ddx + 20, 5, 2, null);
				}
			}
		}

		// Close button at frame 1, mirrored from the right edge by decWidth - np[0].
		np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
				disp.decHeight / 2, nDrawClass, 1);
		drawButton(g, disp.decWidth - np[0], np[1], 4);

		// Clears the redraw request; doKey sets bit 1 again after each key.
		game.bUpdate = 0;

	}

	/**
	 * Maps a touch (nPoint = x << 16 | y, 0 for none) to a key code through pointer rects, then
	 * handles the key. Touch is ignored during the skill or pet guide, but a key passed in
	 * directly still reaches the switch.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// 引导中不处理触屏
		if (!game.player.SkillGuide && !game.player.PetGuide) {
			disp.ClearPointerRect();

			if (nPoint != 0) {

				game.disp.playSound(33);

				int px, py;
				// E.g. nPoint 0x012C00C8 unpacks to x 300, y 200.
				px = (nPoint >> 16);
				py = (nPoint & 0xFFFF);

				disp.clearPointer();
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
						disp.decWidth / 2, disp.decHeight / 2, nDrawClass, 0);
				short statusX = np[0];
				short statusY = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus, disp.decWidth / 2,
						disp.decHeight / 2, nDrawClass, 1);
				// Rect 1, a 70x70 square left of the frame-1 anchor at the top, yields -7 (back).
				disp.setPointerRect(1, np[0] - 70, 0, 70, 70, -7);
				
				nKey = disp.PointerArea(px, py);
				PointBar(px, py);

				// On the outer layer an 800x390 central rect yields -6, so a tap enters the grid.
				if (nUILayer == 0) {
					disp.setPointerRect(2, disp.decWidth / 2 - 400, disp.decHeight
								/ 2 - 150, 800, 390, -6);
						nKey = disp.PointerArea(px, py);

				} else {
					if (nSelDetailed == 0) {
						MoveStr = 0;
						MoveTime = 0;
						boolean hKey = false;
						// Slot hit-testing runs only when PointerArea returned 0; any slot whose
						// centre is within 40 px of the tap becomes the selection.
						if (nKey == 0) {
							for (int i = 0; i < skillNum; i++) {
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										disp.decWidth / 2, disp.decHeight / 2,
										nDrawClass, i + 4);
								int[] pt = new int[4];
								pt[0] = np[0] - 40;
								pt[1] = np[1] - 40;
								pt[2] = np[0] + 40;
								pt[3] = np[1] + 40;
								if (disp.isInRect(pt, px, py)) {
									if (i != nGoodsSel)
										MoveStr = 0;
									nGoodsSel = (short) (i);
									hKey = true;
								}
							}
						}
						// With no slot hit: frame 17 becomes rect 2 yielding 49 (learn), a tap on
						// frame 18 buys the whole row directly, and taps within 30 px of the gold
						// or diamond plus buttons start the Fin_SMSSend flows, with gold refused
						// at 99999999 or more.
						if (!hKey) {
							int[] pt = new int[4];
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									disp.decWidth / 2, disp.decHeight / 2,
									nDrawClass, 17);
							disp.setPointerRect(2, np[0] - 65, np[1] - 20, 130, 40,
									49);
							

							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									disp.decWidth / 2, disp.decHeight / 2,
									nDrawClass, 18);
							pt[0] = np[0] - 65;
							pt[1] = np[1] - 20;
							pt[2] = np[0] + 65;
							pt[3] = np[1] + 20;
							if (disp.isInRect(pt, px, py)) {
								doSelect(2);
							}
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									disp.decWidth / 2, disp.decHeight / 2,
									nDrawClass, 24);
							if (px <= np[0] + dtx + 30
									&& px >= np[0] + dtx - 30
									&& py <= np[1] + dty + 30
									&& py >= np[1] + dty - 30) {
								if(game.player.nMoney >= 99999999)
									Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
								else
									game.Fin_SMSSend(
										4,
										"",
										1,
										-1,
										true);
							}
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									disp.decWidth / 2, disp.decHeight / 2,
									nDrawClass, 25);
							if (px <= np[0] + dtx + 30
									&& px >= np[0] + dtx - 30
									&& py <= np[1] + dty + 30
									&& py >= np[1] + dty - 30) {
								game.Fin_SMSSend(
										2,
										"",
										1,
										-1,
										true);	// 弹出购买钻石界面。
							}
							// Re-reads PointerArea so rect 2 can now turn the tap into 49.
							nKey = disp.PointerArea(px, py);
						}
					} else {
						if (nSelDetailed == 3) {
							nKey = getButtomPointer(px, py);
						} else if (nSelDetailed == 1) {
							// Picker overlay: bottom-corner rects map to -6 and -7, and
							// getPointerNum tests three 105x60 cells; tapping the already
							// highlighted cell becomes 53, so the first tap highlights and the
							// second assigns.
							byte wx = 70;
							short nWidth = 350;
							short px1 = (short) (disp.decWidth / 2 - nWidth / 2 + wx);
							short py1 = (short) (disp.decHeight / 2 - 80 + 40);
							disp.clearPointer();
							disp.setPointerRect(0, disp.decWidth / 2 - nWidth / 2,
									disp.decHeight / 2 + 80 - 40, 40, 40, -6);
							disp.setPointerRect(1, disp.decWidth / 2 + nWidth / 2
									- 40, disp.decHeight / 2 + 80 - 40, 40, 40, -7);
							nKey = disp.PointerArea(px, py);
							int nc = disp.getPointerNum(px, py, 1, 3, px1 - 52,
									py1 - 30, 105, 60, 0, 0);
							if (nc != -1) {
								if (nc == nGoodsType)
									nKey = 53;
								nGoodsType = (short) nc;
							}
						} else if (nSelDetailed == 2) {
							// Pager overlay: bottom-right close yields -7, the left half of the
							// panel 50 and the right half 56, which the direction case passes to
							// runLRUD to page.
							disp.clearPointer();
							short wy = 300;
							short nWidth = 280;
							disp.setPointerRect(0, disp.decWidth / 2 + nWidth / 2
									- 75, disp.decHeight / 2 + 150 - 75, 75, 75, -7);
							disp.setPointerRect(1, (disp.decWidth >> 1) - 140,
									disp.decHeight / 2 - 150, 140, wy, 50);
							disp.setPointerRect(2, disp.decWidth >> 1,
									disp.decHeight / 2 - 150, 140, wy, 56);

							nKey = disp.PointerArea(px, py);
						}
					}
				}
			}
		}

		// -7 backs out, 48 resets skills, -1..-4 and 50/52/54/56 move, -6/-5/53 confirm, 49
		// learns.
		switch (nKey) {
		case -7:
			// With no overlay, back leaves the whole UI and resets selection; from an overlay it
			// returns to the grid.
			switch (nSelDetailed) {
			case 0:
				game.inUI = false;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			case 1:
				nGoodsType = 0;
				nSelDetailed = 0;
				break;
			case 2:
				nSelDetailed = 0;
				break;
			case 3:
				nGoodsSelY = 0;
				resetButton();
				nSelDetailed = 0;
				break;
			}
			disp.clearKey();
			break;
		case 48:
			if (nUILayer != 0) {
				// Reset costs 10000 gold, returns the learned levels of the first skillNum * 3 =
				// 27 rows to nSkillValue (levels 3, 2 and 5 add 10), zeroes them and empties six
				// shortcut entries; too little gold shows an alert and opens the gold flow.
				if (nSelDetailed == 0) {
					if(Dialog.getInstance(game).ask("是否花费10000金重置技能点数？", 0)){
						if (game.player.nMoney >= 10000) {
							game.player.nMoney -= 10000;
							int Val = 0;
							for (int index = 0;index<skillNum*3;index++)
								Val += game.player.nSkill[index][1];
							game.player.nSkillValue += Val;
							for (int index = 0;index<skillNum*3;index++) 
								game.player.nSkill[index][1] = 0;
							for (int index = 0;index<6;index++) //6个快捷技能格置空
								game.player.nShortcut[index] = -1;
							Dialog.getInstance(game).alert("技能点已全部归还，请重新分配技能", null, 2);
						}else{
							Dialog.getInstance(game).alert("金币不足",null, 2);
							game.Fin_SMSSend(
									4,
									"",
									1,
									-1,
									true);
						}
					}
					
				}
			}
			disp.clearKey();
			break;
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54) {
					InterfaceSwitch(nKey, nDrawClass);
				}
				if (nKey == -2 || nKey == 56){
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 0;
				}
			}else
			if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				// Data field 6 holds four neighbour slots as "a/b/c/d": -2/56 takes the first,
				// -4/54 the second, -1/50 the third, -3/52 the fourth; an empty field keeps the
				// selection, e.g. "3/1/6/2" with 54 selects slot 1.
				String[] strTxt = { "" };
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0,
						strTxt, false);
				if (!strTxt[0].equals("")) {
					strTxt = MainDisp.splitString(strTxt[0], '/');
					if (nKey == -2 || nKey == 56 )
						nGoodsSel = (short) Integer.parseInt(strTxt[0]);
					else if (nKey == -4 || nKey == 54 )
						nGoodsSel = (short) Integer.parseInt(strTxt[1]);
					else if (nKey == -1 || nKey == 50)
						nGoodsSel = (short) Integer.parseInt(strTxt[2]);
					else
						nGoodsSel = (short) Integer.parseInt(strTxt[3]);
				}
			} else if (nSelDetailed == 1) {
				nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 3, nKey, 1);
			} else if (nSelDetailed == 2) {
				String[] strTxt = { "" };
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel + skillNum
						* game.SelectPlayer, 7, 0, strTxt, false);
				String[] str = disp.splitString(
						getSkillName(nGoodsSel) + "："
								+ "\n" + strTxt[0], 270, false, 0, true);
				// Paging only when lines overflow; runLRUD gets str.length - nLine + 1 positions,
				// e.g. 20 lines and nLine 12 give offsets 0 to 8.
				int nLine = 290 / disp.nLineH;
				if (str.length > nLine)
					nOffset = MainDisp.runLRUD(nOffset, str.length - nLine + 1,
							nKey, 2);
			} else if (nSelDetailed == 3)
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length,
						nKey, 2);
			disp.clearKey();
			break;

		case -6:
		case -5:
		case 53:
			// In the picker, confirm writes the skill's absolute row into the chosen shortcut and
			// removes it from other entries 0 to 5, so it sits in one of those at most; in the
			// list, confirm runs the highlighted entry.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			} else if (nSelDetailed != 0) {
				if (nSelDetailed == 1) {
					game.player.nShortcut[nGoodsType] = (byte) (nGoodsSel + skillNum
							* game.SelectPlayer);
					for (int i = 0; i < 6; i++) // 为防止在重复加技能，所以进行判重。
						if (i != nGoodsType
								&& nGoodsSel + skillNum
										* game.SelectPlayer == game.player.nShortcut[i])
							game.player.nShortcut[i] = -1;
					nGoodsType = 0;
					nSelDetailed = 0;
				} else if (nSelDetailed == 3) {
					doSelect(nGoodsSelY);
				}
			}
			disp.clearKey();
			break;
		// Learning needs the open flag 1; an unlearned skill above the character's level only
		// reports the needed level.
		case 49:
			if (game.player.nSkill[nGoodsSel + skillNum
			                             				              * game.SelectPlayer][5] == 1)
			{
				if (SkillNeedLevel(nGoodsSel + skillNum
					                             				              * game.SelectPlayer) > game.player.nShortData[25] && game.player.nSkill[nGoodsSel + skillNum* game.SelectPlayer][1] == 0) {
					Dialog.getInstance(game).alert("需要人物等级达到"+SkillNeedLevel(nGoodsSel + skillNum* game.SelectPlayer), null, 2);
				}
				else
					doSelect(0);
			}else
			{
				Dialog.getInstance(game).alert("该技能尚未开启",null, 2);
			}
			break;
		}
		// Any handled input asks for a redraw in class 2.
		nDrawClass = 2;
		game.bUpdate |= 1;
	}
	/**
	 * Name is field 0 of the current character's data row for the given slot.
	 */
	String getSkillName(int index){
		String[] strTxt = { "" };
		game.disp.vecGetSetData(disp.nSkillData, skillNum*game.SelectPlayer+index,0, 0, strTxt, false);
		return strTxt[0];
	}
	/**
	 * Draws the level labels with font style 6, 10, passing the clip array through.
	 */
	void drawAttribute(Graphics g, int px, int py, String nValue, short clip[]) {
		game.disp.drawString(g, px, py, nValue, false, clip, 6, 10);
	}

	/**
	 * Sets flags 1 and 10, plus 3 when SkillType(id) is not 1; any other entry already 1 counts
	 * too. Button then lists flagged indices in ascending order, e.g. flags 1, 3, 10 give {1, 3,
	 * 10}.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;
		ButtonType[1] = 1;
		byte ntype = game.gamesData.SkillType((byte) id);
		if (ntype != 1)
			ButtonType[3] = 1;
		ButtonType[10] = 1;
		int i;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1)
				buttonNum++;
		}

		Button = new byte[buttonNum];
		byte j = 0;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}

	/**
	 * Id 0 learns one level for gold, id 1 opens the shortcut picker, id 2 maxes the selected row
	 * of three for diamonds.
	 */
	void doSelect(int id) {
		switch(id){
			case 0: {
				boolean addSkill = true; //判断是否能进行加技能操作。
				String[] strTxt = { "" };
				// Field 10 holds up to three "row/level" prerequisites split by '%'; a row of -1
				// means none, the rows index nSkill directly, and any learned level below its
				// requirement blocks learning, e.g. "2/1%5/3" needs row 2 at 1 and row 5 at 3.
				disp.vecGetSetData(disp.nSkillData, 
						nGoodsSel + skillNum * game.SelectPlayer, 10, 0, strTxt, false);
				byte MaxLevel = (byte) disp.vecGetSetData(game.disp.nSkillData, 
						nGoodsSel + skillNum * game.SelectPlayer, 9, 0, null, false);
				strTxt = MainDisp.splitString(strTxt[0], '%');
				String[] strTemp = MainDisp.splitString(strTxt[0], '/');
				if(Integer.parseInt(strTemp[0])!=-1)
				if(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1]))
					addSkill = false;
				if(strTxt.length>1){
					strTemp = MainDisp.splitString(strTxt[1], '/');
					if(Integer.parseInt(strTemp[0])!=-1)
						if(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1]))
							addSkill = false;
				}
				if(strTxt.length>2){
					strTemp = MainDisp.splitString(strTxt[2], '/');
					if(Integer.parseInt(strTemp[0])!=-1)
						if(game.player.nSkill[Integer.parseInt(strTemp[0])][1]<Integer.parseInt(strTemp[1]))
							addSkill = false;
				}
				if(addSkill)
				{
					if (game.player.nSkill[nGoodsSel + skillNum * game.SelectPlayer][1] < MaxLevel) {
						int skillNeedLevel = SkillNeedLevel(nGoodsSel + skillNum
								* game.SelectPlayer);
						int nowLevel = game.player.nSkill[nGoodsSel + skillNum
								* game.SelectPlayer][1];
						// Price = need * 200 + 500 + current * need * 50, e.g. need 10 at level 2
						// costs 2000 + 500 + 1000 = 3500.
						int tempMoney = skillNeedLevel * 200 + 500 + nowLevel* skillNeedLevel * 50;
						if(Dialog.getInstance(game).ask("是否花费"+tempMoney+"金币学习技能？", 0)){
							if (game.player.nMoney >= tempMoney) {
								game.player.nMoney -= tempMoney;
								game.player.nSkill[nGoodsSel + skillNum
										* game.SelectPlayer][1]++;
								// Column 3 takes data field 1 and columns 2 and 4 both take field
								// 4.
								game.player.nSkill[nGoodsSel + skillNum
										* game.SelectPlayer][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, 
												nGoodsSel + skillNum * game.SelectPlayer, 1, 0, null, false);
								byte kec = (byte) game.disp.vecGetSetData(game.disp.nSkillData, 
										nGoodsSel + skillNum * game.SelectPlayer, 4, 0, null, false);
								game.player.nSkill[nGoodsSel + skillNum
								                   				* game.SelectPlayer][2] = kec;//查询对应技能等级的kec;
								game.player.nSkill[nGoodsSel + skillNum
						                  	* game.SelectPlayer][4] = kec;//查询对应技能等级的kec;
								// When the absolute row is a multiple of 3 it also fills shortcut
								// (row % 9) / 3, e.g. row 12 gives 3 / 3 = slot 1.
								if ((nGoodsSel + skillNum * game.SelectPlayer) % 3 == 0)
									game.player.nShortcut[((nGoodsSel + skillNum
											* game.SelectPlayer) % 9) / 3] = (byte) (nGoodsSel + skillNum
											* game.SelectPlayer);
							}
							else
							{
								Dialog.getInstance(game).alert("金币不足",null, 2);
								game.Fin_SMSSend(
										4,
										"",
										1,
										-1,
										true);
							}
						}
					} else {
						Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
					}
				}
				else
				{
					Dialog.getInstance(game).alert("上一级技能需要1点", null, 2);
				}
				// After any outcome the grid is shown again and the buttons reset.
				nSelDetailed = 0;
				resetButton();
				break;
			}
			case 1:
				// The picker opens only for a skill with at least one level; otherwise
				// StrWords[96] is shown.
				if (game.player.nSkill[nGoodsSel + skillNum
						* game.SelectPlayer][1] > 0) {
					nGoodsSelY = 0;
					nSelDetailed = 1;
				}
				else {
					Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
				}
				resetButton();
				break;
			case 2:
				// nGoodsSel / 3 picks the row of three, e.g. slot 7 gives row 2, slots 6, 7 and 8.
				int tid = nGoodsSel / 3;
				byte t1 = 0, t2 = 0, t3 = 0;
				switch(tid){
				case 0:
					t1 = 0;t2 = 1;t3 = 2;
					break;
				case 1:
					t1 = 3;t2 = 4;t3 = 5;
					break;
				case 2:
					t1 = 6;t2 = 7;t3 = 8;
					break;
				}
				byte MaxLevel1 = (byte) disp.vecGetSetData(game.disp.nSkillData, t1+skillNum
						* game.SelectPlayer, 9, 0, null, false);
				byte MaxLevel2 = (byte) disp.vecGetSetData(game.disp.nSkillData, t2+skillNum
						* game.SelectPlayer, 9, 0, null, false);
				byte MaxLevel3 = (byte) disp.vecGetSetData(game.disp.nSkillData, t3+skillNum
						* game.SelectPlayer, 9, 0, null, false);
				// Stops before asking when all three are already at their data-field-9 maximum.
				if (game.player.nSkill[skillNum * game.SelectPlayer+t1][1] == MaxLevel1
				&& game.player.nSkill[skillNum * game.SelectPlayer+t2][1] == MaxLevel2
				&& game.player.nSkill[skillNum * game.SelectPlayer+t3][1] == MaxLevel3) {
					Dialog.getInstance(game).alert("该行技能等级已达到最大", null, 2);
					break;
				}
				// A flat 200 diamonds sets all three to their maximum, fills columns 2 to 4 as a
				// normal learn does, puts the row's first skill in shortcut t1 / 3 (0, 1 or 2) and
				// saves.
				int tempDiamonds = 200;
				if(Dialog.getInstance(game).ask("是否花费"+tempDiamonds+"钻石学习满这一系技能？", 0)){
					if (game.player.nDiamonds >= tempDiamonds) {
						game.player.nDiamonds -= tempDiamonds;
						
						game.player.nSkill[skillNum * game.SelectPlayer+t1][1] = MaxLevel1;
						game.player.nSkill[skillNum * game.SelectPlayer+t1][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, t1+skillNum * game.SelectPlayer, 1, 0, null, false);
						byte kec = (byte) game.disp.vecGetSetData(game.disp.nSkillData, 
								 t1+skillNum * game.SelectPlayer, 4, 0, null, false);
						game.player.nSkill[skillNum * game.SelectPlayer+t1][2] = kec;
						game.player.nSkill[skillNum * game.SelectPlayer+t1][4] = kec;
						
						
						game.player.nSkill[skillNum * game.SelectPlayer+t2][1] = MaxLevel2;
						game.player.nSkill[skillNum * game.SelectPlayer+t2][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, t2+skillNum * game.SelectPlayer, 1, 0, null, false);
						kec = (byte) game.disp.vecGetSetData(game.disp.nSkillData, 
								 t2+skillNum * game.SelectPlayer, 4, 0, null, false);
						game.player.nSkill[skillNum * game.SelectPlayer+t2][2] = kec;
						game.player.nSkill[skillNum * game.SelectPlayer+t2][4] = kec;
						
						game.player.nSkill[skillNum * game.SelectPlayer+t3][1] = MaxLevel3;
						game.player.nSkill[skillNum * game.SelectPlayer+t3][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, t3+skillNum * game.SelectPlayer, 1, 0, null, false);
						kec = (byte) game.disp.vecGetSetData(game.disp.nSkillData, 
								 t3+skillNum * game.SelectPlayer, 4, 0, null, false);
						game.player.nSkill[skillNum * game.SelectPlayer+t3][2] = kec;
						game.player.nSkill[skillNum * game.SelectPlayer+t3][4] = kec;
					
						game.player.nShortcut[t1/3] = (byte) (skillNum * game.SelectPlayer + t1);
						disp.AutoSave(false);
					}
					else
					{
						Dialog.getInstance(game).alert("钻石不足", null, 2);
						game.Fin_SMSSend(
								2,
								"",
								1,
								-1,
								true);	// 弹出购买钻石界面。
					}
				}
				break;
		}
	}
}

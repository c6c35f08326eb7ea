/*
 * Draws and drives the character status screen: portrait, level, HP, MP and experience bars, four
 * trainable attributes, derived combat stats, gold and diamond balances and two paid training
 * buttons. drawUI reads the player's stat arrays and places every element at anchor points that
 * disp.Fin_getFrame returns for frame set nDrawClass. doKey turns a touch into a key code through
 * pointer rectangles, then handles that code in one switch. Both methods share nUILayer (0 before
 * the attribute list is entered, 1 inside it), nGoodsSelY (selected attribute row) and
 * nSelDetailed (0 while browsing, 1 while a rolled TempStatus result is under review). doKey ORs 1
 * into game.bUpdate and drawUI resets it to 0.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {


	/**
	 * Vertical scroll offset in pixels, subtracted from the description text's y position; 0 means
	 * unscrolled.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter for the description scroll: it adds 3 per drawn frame, and scrolling happens
	 * only while it lies between one and four line heights.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the selected row's description, rebuilt on every frame while nUILayer is 1.
	 */
	String[] StatusInfo = { "" };
	/**
	 * One description string per attribute row, indexed by nGoodsSelY.
	 */
	protected String[] PointInfo;

	public UI_Status(Games g) {
		super(g);

		disp = g.disp;

		// Game-data text 17 is split on newlines, so line k of that text becomes the description
		// shown for row k.
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');

	}

	@Override
	void drawUI(Graphics g, int ns) {
		// -----绘制信息-----
		drawRole(g, nDrawClass, 0);

		// 绘制头像信息--人物名字等等
		int offy = 2;
		int dx = 55;
		int dxx = 68;
		int dx2 = 0, dy2 = -8;
		int dx3 = 18, dy3 = -17;
		int dx4 = -1;
		int dy4 = -1;
		int offy2 = 0;

		// Portrait frame index is SelectPlayer + 19, so each selectable character has its own
		// portrait.
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
				MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 7);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, game.SelectPlayer
				+ 19, null);

		// -----下面绘制等级-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + offy2, 16, 0, null);
		drawAttribute(g, np[0] + dxx, np[1] + 5,
				(game.player.nShortData[25]) + "", 10, 12);

		// -----下面绘制心法-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + offy2, 16, 1, null);
		disp.drawUI(g, disp.uiSTStatus, np[0] + dxx, np[1] + offy2, 12,
				game.SelectPlayer, null);
		// -----下面绘制气血-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		// The bar's clip width scales current HP over max HP into 146 pixels, e.g. 50/200 gives
		// 36. Max HP (nIntData[1]) must be nonzero or the integer division throws.
		int wxy = game.player.nIntData[0] * 146 / game.player.nIntData[1];
		short[] clipHp = { (short) (np[0] + dx4), (short) (np[1] + dy4),
				(short) (np[0] + wxy + dx4), (short) (np[1] + 14 + dy4) };

		disp.drawUI(g, MainDisp.uiSTRole, np[0] + dx4, np[1] + dy4, 1, 4,
				clipHp);
		// Current HP is clamped to max before the text is drawn, so the label never shows more
		// than max; this also writes the clamped value back into the player data.
		if (game.player.nIntData[0] > game.player.nIntData[1]) {
			game.player.nIntData[0] = game.player.nIntData[1];
		}
		drawAttribute(
				g,
				np[0] + dx3,
				np[1] + dy3,
				game.player.nIntData[0] + "/" + game.player.nIntData[1], 6, 10);

		// -----下面绘制内力-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);

		// Same 146-pixel scaling for MP, with nShortData[4] as current and nShortData[6] as max.
		wxy = game.player.nShortData[4] * 146 / game.player.nShortData[6];
		short[] clipMp = new short[4];
		clipMp[0] = (short) (np[0] + dx4);
		clipMp[1] = (short) (np[1] + dy4);
		clipMp[2] = (short) (np[0] + wxy + dx4);
		clipMp[3] = (short) (np[1] + 14 + dy4);
		disp.drawUI(g, MainDisp.uiSTRole, np[0] + dx4, np[1] + dy4, 1, 5,
				clipMp);
		if (game.player.nShortData[4] > game.player.nShortData[6]) {
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		drawAttribute(g, np[0] + dx3, np[1] + dy3,
				(game.player.nShortData[4]) + "/"
						+ game.player.nShortData[6], 6, 10);

		// -----下面绘制经验-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 6);
		// The experience bar is twice as wide (314 pixels), e.g. 30/120 gives 78 pixels. The label
		// below uses the same ratio as a whole percent, 25%.
		wxy = game.player.nLevelExp[0] * 314 / game.player.nLevelExp[1];
		short[] clipExp = new short[4];
		clipExp[0] = (short) (np[0] + dx4);
		clipExp[1] = (short) (np[1] + dy4);
		clipExp[2] = (short) (np[0] + wxy + dx4);
		clipExp[3] = (short) (np[1] + 14 + dy4);
		disp.drawUI(g, MainDisp.uiSTRole, np[0] + dx4, np[1] + dy4, 1, 6,
				clipExp);
		drawAttribute(g, np[0] + dx3, np[1] + dy3,
				(game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1])
						+ "%", 6, 10);

		// -----绘制C、Q、Z-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 31);
		// While browsing, the attribute value is drawn alone and shifted left by CalNum of the
		// value times 6 pixels, so it lines up against the anchor's right side.
		if (nSelDetailed == 0) {
			drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[7])
					* 6, np[1] + dy2, game.player.nShortData[7] + "", 10, 12);
		} else if (nSelDetailed == 1) {
			// While a training result is under review, the value, "%" and the change are drawn
			// together. Style 19 is used for a gain and style 20 for a loss, with the loss's sign
			// removed. The x position is moved two more 6-pixel steps left for the longer string.
			if (TempStatus[0] > 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[7]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[7] + "%"
								+ (int) TempStatus[0], 19, 12);
			else if (TempStatus[0] < 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[7]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[7] + "%"
								+ (int) -TempStatus[0], 20, 12);
			else
				drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[7])
						* 6, np[1] + dy2, game.player.nShortData[7] + "", 10, 12);
		}

		// The same browse/review pattern repeats for nShortData[8], [9] and [24], paired with
		// TempStatus[1], [2] and [3].
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 32);
		if (nSelDetailed == 0) {

			drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[8])
					* 6, np[1] + dy2, game.player.nShortData[8] + "", 10, 12);
		} else if (nSelDetailed == 1) {
			if (TempStatus[1] > 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[8]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[8] + "%"
								+ (int) TempStatus[1], 19, 12);
			else if (TempStatus[1] < 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[8]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[8] + "%"
								+ (int) -TempStatus[1], 20, 12);
			else
				drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[8])
						* 6, np[1] + dy2, game.player.nShortData[8] + "", 10, 12);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 33);
		if (nSelDetailed == 0)
			drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[9])
					* 6, np[1] + dy2, game.player.nShortData[9] + "", 10, 12);
		else if (nSelDetailed == 1) {
			if (TempStatus[2] > 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[9]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[9] + "%"
								+ (int) TempStatus[2], 19, 12);
			else if (TempStatus[2] < 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[9]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[9] + "%"
								+ (int) -TempStatus[2], 20, 12);
			else
				drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[9])
						* 6, np[1] + dy2, game.player.nShortData[9] + "", 10, 12);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 34);
		if (nSelDetailed == 0)
			drawAttribute(g, np[0] + dx2 - CalNum(game.player.nShortData[24])
					* 6, np[1] + dy2, game.player.nShortData[24] + "", 10, 12);
		else if (nSelDetailed == 1) {
			if (TempStatus[3] > 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[24]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[24] + "%"
								+ (int) TempStatus[3], 19, 12);
			else if (TempStatus[3] < 0)
				drawAttribute(g,
						np[0] + dx2
								- (CalNum(game.player.nShortData[24]) + 2) * 6,
						np[1] + dy2, (int) game.player.nShortData[24] + "%"
								+ (int) -TempStatus[3], 20, 12);
			else
				drawAttribute(g,
						np[0] + dx2 - CalNum(game.player.nShortData[24]) * 6,
						np[1]
								+ dy2,
						game.player.nShortData[24] + "",
						10,
						12);
		}

		// -----绘制左面属性-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 8);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 8, null);
		// Left column: attack and defence come from CalculationFormula, followed by raw max HP and
		// max MP, then six percentage stats, each drawn beside its own icon.
		drawAttribute(g, np[0] + dx, np[1] + offy,
				"" + game.CalculationFormula(Const.cf_atk, game.player), 6, 10);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 9);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 9, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				"" + game.CalculationFormula(Const.cf_def, game.player), 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 10);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 2, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				"" + game.player.nIntData[1], 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 11);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 3, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				"" + game.player.nShortData[6], 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 12);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 17, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_stun, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 13);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 10, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_cri, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 14);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 11, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_miss, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 15);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 24, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_dot, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 16);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 15, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_pojia, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 17);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 18, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_freeze, game.player) + "%", 6, 10);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 18);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 16, 29, null);
		drawAttribute(g, np[0] + dx, np[1] + offy,
				game.CalculationFormula(Const.cf_xixue, game.player) + "%", 6, 10);

		// -----下半部金币-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 26);

		// Gold is right-aligned at 5 pixels per CalNum step. Its icon sits at offset dtx, dty, the
		// same point doKey tests for a ±30 pixel touch to open the gold purchase.
		game.disp.drawString(g, np[0] - CalNum(game.player.nMoney) * 5,
				np[1] - 7, "" + game.player.nMoney, false, null, 14, 10);

		disp.drawUI(g, disp.uiSTStatus, np[0] + dtx, np[1] + dty, 25, 6, null);

		// -----下半部钻石-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 38);

		game.disp.drawString(g, np[0] - CalNum(game.player.nDiamonds) * 5,
				np[1] - 7, "" + game.player.nDiamonds, false, null, 14, 10);

		disp.drawUI(g, disp.uiSTStatus, np[0] + dtx, np[1] + dty, 25, 6, null);

		// ---------- 绘制金币修炼按钮 ----------
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 35);
		// Browsing shows the gold training button with its cost, level times 50, e.g. 1250 at
		// level 25. Review mode shows a different frame (8) in this slot.
		if (nSelDetailed == 0) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 2, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 15,
					null);
			game.disp.drawString(g, np[0] - 60 + 20, np[1] + 10,
					(game.player.nShortData[25] * 50) + "", false, null, 21, 8);
		} else if (nSelDetailed == 1)
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 8, null);

		// ---------- 绘制钻石修炼按钮 ----------
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 36);
		// The diamond training cost is (level / 10 + 2) * 2 with integer division, e.g. level 25
		// gives (2 + 2) * 2 = 8.
		if (nSelDetailed == 0) {
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 3, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 10, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 16,
					null);
			game.disp.drawString(g, np[0] - 60 + 20, np[1] + 10,
					((game.player.nShortData[25] / 10 + 2) * 2) + "", false,
					null, 21, 8);
		} else if (nSelDetailed == 1)
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 9, null);

		// ---------- 绘制选择箭头 ----------
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, nGoodsSelY + 31);

		// The arrow is placed from anchor 31 + nGoodsSelY, the same anchors the four attribute
		// values use.
		int pointerX = np[0] + 35;
		int pointerY = np[1] + 5;
		if (pointerX != -1 && pointerY != -1)
			if (nUILayer == 1) {
				// The offset cycles 1, 2, 3 and changes every second tick of nGameStatus[0], which
				// makes the arrow bob diagonally.
				int ddx = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, MainDisp.uiSTRole, pointerX + ddx, pointerY
						+ ddx, 5, 2, null);
			}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 20);
		// Anchors 20 and 21 are the top-left and bottom-right corners of the description box; the
		// clip is inset 2 or 3 pixels on each side.
		short tpx = np[0];
		short tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 21);

		g.setClip(tpx + 2, tpy + 3, np[0] - tpx - 4, np[1] - tpy - 6);
		if (nUILayer == 1) {

			// The description is wrapped to the box width less 20 pixels.
			StatusInfo = disp.splitString(PointInfo[nGoodsSelY], np[0] - tpx
					- 20, false, 0, true);

			// nLines is the box height in pixels, so the loop limit is really the line count of
			// StatusInfo. by2 centres a three-line block vertically, plus 2 pixels.
			int nLines = np[1] - tpy;
			int by2 = (np[1] - tpy - disp.nLineH * 3) / 2 + 2;
			for (int i = 0; i < nLines; i++) {
				if (i >= StatusInfo.length)
					break;
				MainDisp.drawDString(StatusInfo[i], tpx + 10,
						tpy + by2 - MoveStr, g, 16777215, 16777215, Graphics.LEFT | Graphics.TOP);
				by2 += disp.nLineH;

			}
			// 说明文字超过三行时滚动显示
			if (StatusInfo.length > 3 && nSelDetailed == 0) {
				// Scroll cycle, e.g. with a 20-pixel line: MoveTime goes 3, 6 … 18 with no
				// movement, then from 21 to 80 the text rises 1 pixel per frame, and at 83
				// MoveTime resets, giving a pause before the next line. Scrolling runs only when
				// there are more than three lines and no review is open.
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 4) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				// Once the offset passes the hidden lines' height ((length − 3) × line height),
				// both counters reset and the text starts again from the top.
				if (MoveStr > (StatusInfo.length - 3) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

		}
		// -----绘制关闭按钮-----
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);
		// The close button's x is measured from the right edge of the screen, matching the
		// top-right 70×70 close rectangle in doKey.
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);

		game.bUpdate = 0;
	}

	/**
	 * nPoint packs a touch as x in the high 16 bits and y in the low 16; 0 means no touch, and
	 * nKey is then used as given. Touches are converted into a key code first, then handled by the
	 * shared switch.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// While StatusGuide is set, touch input is ignored here and only nKey is processed.
		if (!game.player.StatusGuide) {
			// -----触摸屏操作-----
			if (nSelDetailed == 1) {
				disp.ClearPointerRect();
				if (nPoint != 0) {
					game.disp.playSound(33);
					// e.g. nPoint 0x00C80064 unpacks to px 200, py 100.
					int px = nPoint >> 16;
					int py = nPoint & 0x0000FFFF;
					disp.clearPointer();
					short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 35);
					// During review, the only touch targets are the two training buttons, mapped
					// to 49 (accept) and 51 (discard).
					disp.setPointerRect(2, np[0] - 78, np[1] - 40, 156, 80, 49);
					np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 36);
					disp.setPointerRect(3, np[0] - 78, np[1] - 40, 156, 80, 51);
					nKey = disp.PointerArea(px, py);
				}
			} else {
				disp.ClearPointerRect();
				if (nPoint != 0) {
					game.disp.playSound(33);
					int px = nPoint >> 16;
					int py = nPoint & 0x0000FFFF;
					disp.clearPointer();
					short[] np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 0);
					short statusX = np[0];
					short statusY = np[1];
					np = disp.Fin_getFrame(null, disp.uiSTStatus,
							MainDisp.decWidth / 2, MainDisp.decHeight / 2,
							nDrawClass, 1);
					// Top-right close area mapped to key -7; PointBar then gets the raw touch
					// coordinates.
					disp.setPointerRect(1, np[0] - 70, 0, 70, 70, -7);

					nKey = disp.PointerArea(px, py);
					PointBar(px, py);
					if (nUILayer != 0) {
						boolean hKey = false;
						int nc = -1;
						// Each attribute row's hit box spans 70 pixels left and right of its
						// anchor, 18 above and 45 below. If boxes overlap, the last match wins.
						for (int i = 0; i < 4; i++) {
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, i + 31);
							if (px <= np[0] + 70 && px >= np[0] - 70
									&& py <= np[1] + 45 && py >= np[1] - 18) {
								nc = i;
							}
						}
						if (nc != -1) {
							MoveStr = 0;
							MoveTime = 0;
							// Tapping the row that is already selected becomes key 53, the same as
							// pressing the confirm key.
							if (nc == nGoodsSelY)
								nKey = 53;
							nGoodsSelY = (short) nc;
							hKey = true;
						}
						if (!hKey) {
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 35);
							disp.setPointerRect(2, np[0] - 78, np[1] - 40, 156,
									80, 49);

							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 36);
							disp.setPointerRect(3, np[0] - 78, np[1] - 40, 156,
									80, 51);
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 26);
							// Tapping the gold icon opens the SMS purchase, unless gold is already
							// at or above 99999999, in which case an alert is shown.
							if (px <= np[0] + dtx + 30
									&& px >= np[0] + dtx - 30
									&& py <= np[1] + dty + 30
									&& py >= np[1] + dty - 30) {
								if (game.player.nMoney >= 99999999) {
									Dialog.getInstance(game).alert(
											"您的金币已经过多，无法购买。",null, 2);
								} else {
									game.Fin_SMSSend(4, "", 1, -1, true);

								}
							}
							np = disp.Fin_getFrame(null, disp.uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, 38);
							if (px <= np[0] + dtx + 30
									&& px >= np[0] + dtx - 30
									&& py <= np[1] + dty + 30
									&& py >= np[1] + dty - 30) {

								game.Fin_SMSSend(2, "", 1, -1, true);
							}

							// PointerArea is called again after the training button rectangles are
							// registered, so a tap on either button turns into key 49 or 51.
							nKey = disp.PointerArea(px, py);
						}
					} else {
						// Before the list is entered, a centred 800×390 area maps any tap to -6,
						// which sets nUILayer to 1.
						disp.setPointerRect(2,
								MainDisp.decWidth / 2 - 400,
								MainDisp.decHeight / 2 - 150, 800, 390, -6);
						
						nKey = disp.PointerArea(px, py);
					}

				}
			}

		}
		switch (nKey) {
		case -7:
			// Back closes the screen only when no review is open; the return skips the redraw flag
			// at the end.
			if (nSelDetailed != 1) {
				MoveStr = 0;
				MoveTime = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			disp.clearKey();
			break;
		case -6:
		case 53:
		case -5:
			// ----- 对应不同选择的处理 -----
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
			}
			disp.clearKey();
			break;
		case -4:
		case 52:
		case -3:
		case 54:
		case -1:// 上
		case 50:
		case -2:// 下
		case 56:
			// Outside the list, left and right change screens through InterfaceSwitch and down
			// enters the list; up does nothing. Inside it, any direction moves the row through
			// runLRUD, and both scroll counters reset so the new description starts unscrolled.
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52
						|| nKey == 54) {
					InterfaceSwitch(nKey, nDrawClass);
				}
				if (nKey == -2 || nKey == 56) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			} else {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = (byte) MainDisp
						.runLRUD(nGoodsSelY, 4, nKey, 2);
			}
			disp.clearKey();
			break;
		case 49:
			// 左上角C,c
			if (nSelDetailed == 0) {
				// Training is refused only when every one of the four attributes has trained plus
				// allotted points exactly equal to checkMaxStatus().
				if (game.player.nAddXiuLianStatusPoint[0]
						+ game.player.nAddStatusPoint[0] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[1]
								+ game.player.nAddStatusPoint[1] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[2]
								+ game.player.nAddStatusPoint[2] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[3]
								+ game.player.nAddStatusPoint[3] == checkMaxStatus()) {
					Dialog.getInstance(game).alert("当前所有属性已经修炼到最高",null,2);
				} else {
					// DoBilling is first called with false as a check and then with true. The roll
					// (ChangeStatus) and the switch to review mode happen only after the second
					// call, and the state is auto-saved before the player accepts or discards the
					// result.
					if (game.DoBilling(0, 0, false, 0)) {
						game.DoBilling(0, 0, true, 0);
						ChangeStatus(0);
						nSelDetailed = 1;
						disp.AutoSave(false);
					} else {
						Dialog.getInstance(game).alert("金币不足", null, 2);
						game.Fin_SMSSend(4, "", 1, -1, true);
					}
				}
			} else if (nSelDetailed == 1) {
				// Accepting adds each TempStatus change to both the attribute and its
				// trained-point total.
				game.player.nShortData[7] += TempStatus[0];
				game.player.nAddXiuLianStatusPoint[0] += TempStatus[0];
				game.player.nShortData[8] += TempStatus[1];
				game.player.nAddXiuLianStatusPoint[1] += TempStatus[1];
				game.player.nShortData[9] += TempStatus[2];
				// Attribute 2 also raises max HP by 10 per point and attribute 3 raises max MP by
				// 10 per point, e.g. +3 adds 30.
				game.player.nIntData[1] += (TempStatus[2] * 10);
				game.player.nAddXiuLianStatusPoint[2] += TempStatus[2];
				game.player.nShortData[24] += TempStatus[3];
				game.player.nShortData[6] += (10 * TempStatus[3]);
				game.player.nAddXiuLianStatusPoint[3] += TempStatus[3];
				nSelDetailed = 0;
				disp.AutoSave(false);
			}
			disp.clearKey();
			break;
		case 51:
			// 右上角Z,z
			if (nSelDetailed == 0) {
				if (game.player.nAddXiuLianStatusPoint[0]
						+ game.player.nAddStatusPoint[0] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[1]
								+ game.player.nAddStatusPoint[1] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[2]
								+ game.player.nAddStatusPoint[2] == checkMaxStatus()
						&& game.player.nAddXiuLianStatusPoint[3]
								+ game.player.nAddStatusPoint[3] == checkMaxStatus()) {
					Dialog.getInstance(game).alert("当前所有属性已经修炼到最高",null,2);
				} else {
					if (game.DoBilling(1, 0, false, 0)) {
						game.DoBilling(1, 0, true, 0);
						ChangeStatus(1);
						nSelDetailed = 1;
						disp.AutoSave(false);
					} else {
						Dialog.getInstance(game).alert("钻石不足", null, 2);
						game.Fin_SMSSend(2, "", 1, -1, true);
					}
				}
			} else if (nSelDetailed == 1) {
				// Discarding only leaves review mode; TempStatus is not applied, and the earlier
				// DoBilling call with true is not reversed here.
				nSelDetailed = 0;
			}
			disp.clearKey();
			break;
		}
		// Every path except closing resets nDrawClass to 0 and flags game.bUpdate.
		nDrawClass = 0;
		game.bUpdate |= 1;
	}

}

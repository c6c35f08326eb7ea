/*
 * A shop and pet-arena screen whose mode lives in nUIStatus. Modes 0 and 1 are small menus. Modes
 * 2 to 4 are a paged goods grid of nTempGoods: 2 buys, 3 sells, and 4 only browses. Mode 5 is a
 * challenge list, and mode 6 replays a fight log. drawUI renders the current mode on each frame
 * and clears game.bUpdate. doKey first turns a touch into a key code through pointer rectangles,
 * then moves the selection, opens or closes the quantity popup (nSelDetailed 1 for buying, 2 for
 * selling), or changes mode, and it sets bit 1 of game.bUpdate so the next frame is drawn. A
 * challenge is fought to the end inside doKey, and only its log is played back.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Shopping extends GameUI {
	protected RMSMg Rms;

	/**
	 * Arena combatant stats. Starting a challenge in doKey fills them, and PetHitMonster and
	 * MonsterHitPet lower the two current Hp values, which they clamp at 0; the Totle values stay
	 * fixed as the full-health bases for the health bars.
	 */
	int nOffset, EnemyHp, EnemyTotleHp, EnemyAtk, EnemyDef, EnemySpd, EnemyMiss, EnemyCri, EnemySkill, PetHp, PetTotleHp,
			PetAtk, PetDef, PetSpd, PetMiss, PetCri, PetSkill;
	boolean EnemySpeedUp, EnemyMissUp;
	/**
	 * Upper limit of the quantity popup: for a buy it is 999 minus the count already held, and for
	 * a sell it is the count held.
	 */
	short itemNum;
	/**
	 * Pixel offset by which the description text is scrolled up; it is reset to 0 whenever the
	 * selection or page changes.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces the description scroll, counting in steps of 3 per frame.
	 */
	short MoveTime = 0;
	/**
	 * Number of description lines that fit in the text box, recomputed on each draw of modes 2 and
	 * 3.
	 */
	int showLine = 0;
	/**
	 * Wrapped description lines of the selected item; it starts with one entry so the scroll check
	 * in drawUI can read its length before the first wrap.
	 */
	String itemInfo[] = {""};
	String itemInfo2[] = { "" };

	/**
	 * Opens in the mode given by game.shoppingType with the buy list already loaded, so a grid
	 * mode has goods to show before any menu choice is made.
	 */
	public UI_Shopping(Games g) {
		super(g);
		disp = g.disp;
		// nByteDataWH is the grid layout: [0] is the column count (4), [1] the rows per page (4)
		// and [2] the cell pitch in pixels (85), so one page holds 16 goods.
		nByteDataWH[2] = 85;
		nByteDataWH[1] = 4;
		nByteDataWH[0] = 4;
		nUIStatus = game.shoppingType;
		nGoodsSel = 0;
		getSetTempGoods(1, 0);
		nGoodsTotal = getTotalGoods(0, 0);
		// Only the arena mode parses the challenge table; the other modes leave JJC, StateName and
		// StateCost null.
		if (nUIStatus == 5) {
			// challenge list, one per line: name|cost|7 enemy stats|reward type|reward id
			JJC = MainDisp.splitString(disp.strGameData[13], '\n');
			StateName = new String[JJC.length];
			StateCost = new short[JJC.length];
			for (int i = 0; i < JJC.length; i++) {
				// Field 0 of a line is the shown name and field 1 the entry cost; parseInt throws
				// on a cost that is not a number.
				StateName[i] = MainDisp.splitString(JJC[i], '|')[0];
				StateCost[i] = (short) Integer.parseInt(MainDisp.splitString(JJC[i], '|')[1]);
			}
		}
	}

	@Override
	void drawUI(Graphics g, int ns) {
		int pointerCX = -1, pointerCY = -1;
		short[] np;
		short tpx, tpy;
		final int dw = nByteDataWH[2], dh = nByteDataWH[2], iCol = nByteDataWH[0];
		int ddx;
		
		switch (nUIStatus) {
		case 0:
		case 1:
			// Menu 0 shows three rows and menu 1 shows two, each 50 px high.
			int nmax = 3;
			if (nUIStatus == 1) {
				nmax = 2;
			}
			final byte lineH = 50;
			// The frame is one row taller than the entries, leaving room for the button bar; for
			// three rows it is 4 * 50 = 200 px.
			short wy = (short) ((nmax + 1) * lineH);
			final short nWidth = 200;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 -
			5, MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5, 32, 32, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2, 3);
			for (int i = 0; i < nmax; i++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 + 13 - wy / 2 + i *lineH, 22, 12 + i, null);
				if(i==nGoodsSel){
					// The frame counter gives an offset that cycles through 1, 2 and 3, so the
					// pointer bobs diagonally.
					ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2 + 6 + ddx, MainDisp.decHeight / 2 - wy / 2 + i*lineH +ddx + 20, 5, 2, null);
				}
			}

			break;
		case 2:
		case 3:case 4:
			drawRole(g, nDrawClass, 0);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 2);
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 3);
			int nLine, iBase, id = 0, pex, by;
			// Ceiling division of the goods count by the column count: 9 goods in 4 columns gives
			// 2 + (1 + 3) / 4 = 3 rows, and 8 goods gives 2 + 3 / 4 = 2.
			int total = nGoodsTotal / iCol + (nGoodsTotal % iCol + iCol - 1)
					/ iCol;
			// Centres the grid inside the box between frames 2 and 3 by halving the spare width
			// and height; the row offset is raised by a further 10 px.
			int offx = (np[0] - tpx - (iCol - 1) * dh-16) / 2;
			int offy = (np[1] - tpy - (nByteDataWH[1] - 1) * dh-16 ) / 2 -10;
			
			nLine = total;
			if (nLine > nByteDataWH[1]) {
				nLine = nByteDataWH[1];
			}
			// First index of the page that holds the selection: with 4 rows of 4, a selection of
			// 18 gives 18 / 16 * 16 = 16, so cells 16 to 31 are drawn.
			iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
			by = tpy + offy;
			for (int i = 0; i < nLine; i++) {
				for (int j = 0; j < iCol; j++) {
					id = i * iCol + j + iBase;
					pex = j * dw + tpx + offx;
	
					// The last page may be partly filled; both loops stop at the first index past
					// the goods count.
					if (id >= nGoodsTotal)
						break;
					
					disp.drawUI(g, disp.uiMenu, pex + 8, by + 8,
					4, 4, null);
					
						
					// A background cell can be drawn without an icon when nTempGoods is null or
					// shorter than the goods count.
					if (nTempGoods != null && id < nTempGoods.length) {
						disp.drawUI(g, MainDisp.uiSTRole, pex + 1, by + 1, 9,
								nTempGoods[id][10], null);
							
						// Only goods whose kind column [3] is below 9 are checked against the
						// occupation and level limits; a failed check greys the cell.
						if(nTempGoods[id][3]<9)
						{
							if(!OccupationLimit(nTempGoods[id][0])||!LevelLimit(nTempGoods[id][0]))
							disp.drawUI(g,  disp.uiMenu, pex+8, by+8, 4, 9, null);
							// When only the level limit fails, the required level from column 23
							// of the equipment table is drawn, shifted 12 px left for two digits
							// and 6 px for one.
							if(OccupationLimit(nTempGoods[id][0])&&!LevelLimit(nTempGoods[id][0])){
								int tempLevel=game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[id][0], 23, 0, null, false);
								disp.drawUI(g, MainDisp.uiSTRole, pex + 8, by + 8, 1, 27, null);
								if(tempLevel>9)
								game.disp.drawString(g, pex+8-12, by+8, ""+tempLevel, false, null, 0xa, 12);
								else
								game.disp.drawString(g, pex+8-6, by+8, ""+tempLevel, false, null, 0xa, 12);
							}
								
						}
						
						// The sell grid shows the stack count from column [2], shifted 12 px left
						// for each digit after the first so the numbers end on the same edge.
						if (nUIStatus == 3) {
							if (nTempGoods[id][2] > 99)
								game.disp.drawString(g, pex + 31 -24, by + 22, ""
									+ nTempGoods[id][2], false, null, 0xa,
									12);
							else	if (nTempGoods[id][2] > 9)
								game.disp.drawString(g, pex + 31 -12, by + 22, ""
								+ nTempGoods[id][2], false, null, 0xa,
								12);
							else    
							game.disp.drawString(g, pex + 31, by + 22, ""
									+ nTempGoods[id][2], false, null, 0xa,
									12);
						}
					}
					// The pointer position is recorded here and drawn later, on top of the
					// description box.
					if (id == nGoodsSel) {
						pointerCX = pex + 8;
						pointerCY = by + 8;
					}
				}
				if (id >= nGoodsTotal)
					break;
				by += dh;
			}

			// Up arrow whenever the selection is past the first page.
			if (nGoodsSel >= nLine * iCol) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 8);
				disp.drawUI(g, disp.uiMenu, np[0], np[1], 4,
						0, null);
			}
			// Down arrow while the selection is before the start of the last page: with 20 goods
			// the last page starts at 19 / 16 * 16 = 16, so any selection below 16 shows it.
			if (nGoodsSel < (nGoodsTotal - 1) / (nLine * iCol) * (nLine * iCol)) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 9);
				disp.drawUI(g, disp.uiMenu, np[0], np[1], 4,
						1, null);
			}
			// A page counter is shown only when the goods do not fit on one page; Num is the
			// 1-based page of the selection.
			if(nGoodsTotal>nByteDataWH[0]*nByteDataWH[1]) {
			tpx = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 8)[0];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 9);
			int Num = nGoodsSel / (nByteDataWH[0] * nByteDataWH[1]) + 1;
			int totalNum = nGoodsTotal / (nByteDataWH[0] * nByteDataWH[1]);
			String s = "" + Num
					+ "/" + totalNum;
			// The text is centred between the two arrow frames by moving it left 5 px for each
			// character, the digits of both numbers plus the slash.
			drawAttribute(g, ((np[0] + tpx) / 2) - (CalNum(Num) + 1 + CalNum(totalNum))
					*
					5,
					np[1] - 7, s, 6, 10);
			}
			// The shop modes show the player's money beside a button at frame 20 moved by dtx and
			// dty; doKey sends a tap within 30 px of that spot to game.Fin_SMSSend.
			if (nUIStatus == 2 || nUIStatus == 3||nUIStatus==4) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 20);
				game.disp.drawString(g, np[0]-
						CalNum(game.player.nMoney)* 5, np[1] - 7, game.player.nMoney + "", false,
						null, 14, 10);
				disp.drawUI(g, disp.uiSTStatus, np[0] + dtx,
						np[1] + dty, 25, 6,
						null);
				disp.drawUI(g, MainDisp.uiSTRole, np[0] - 220, np[1] - 12, 16, 0,
						null);
				drawAttribute(g, np[0]+68-220, np[1]+5-12,
						 (int)game.player.nShortData[25]+"",  10, 12);
			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 6);
			short tpx2 = np[0];
			short tpy2 = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 7);
			short tpx3 = np[0];
			short tpy3 = np[1];
			
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 4);
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 5);
			if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
				String itemName = getItemName(nGoodsSel, 0);
				int tempColor = 0;
				// The colour grade comes from column 13 of the equipment or consumable table for
				// table types 0 and 1, or from column 4 of the pet table for type 3; type 2 keeps
				// grade 0 and draws white.
				if (nTempGoods[nGoodsSel][1] < 2) {
					tempColor = disp.vecGetSetData(
							nTempGoods[nGoodsSel][1]==0?
									disp.nFurnishmentData
									:disp.nPotionsData, nTempGoods[nGoodsSel][0],
							13, 0, null, false);
				}
				if (nTempGoods[nGoodsSel][1] == 3) {
					tempColor =disp.vecGetSetData(disp.nPetData,
							nTempGoods[nGoodsSel][0], 4, 0, null, false);
				}
				// Grades 0 and 1 are white and 2 to 6 are coloured; any other grade keeps the
				// colour already set on the Graphics object.
				switch (tempColor) {
				case 0:
				case 1:
					g.setColor(0xffffff);
					break;
				case 2:
					g.setColor(0x077a22);
					break;
				case 3:
					g.setColor(0x0057b0);
					break;
				case 4:
					g.setColor(0xc100d8);
					break;
				case 5:
					g.setColor(0xee3e00);
					break;
				case 6:
					g.setColor(0xff0000);
					break;
				}
				g.drawString(itemName, (tpx2 + tpx3) / 2, tpy2 + 2, Graphics.TOP | Graphics.HCENTER);
			}
			
			if (nUIStatus == 3 || nUIStatus == 2) {
				if (nTempGoods != null &&nGoodsSel<nTempGoods.length) {
					g.setColor(0);

					String itemText = "";
					byte HoleNum = 0;

					// The base price comes from loadMoney. Buying divides it by nSMSEver[0] + 1
					// and selling divides it by 10, so a base of 500 with nSMSEver[0] at 1 costs
					// 250 to buy and sells for 50.
					int itemPrice = loadMoney(nTempGoods[nGoodsSel], 0);
					if (nUIStatus == 2) {
						itemPrice /= (disp.nSMSEver[0] + 1);
					}
					if (nUIStatus == 3) {
						itemPrice /= 10;
					}
					if(itemPrice!=1) itemText = "价格" + itemPrice + "\n";
					else itemText = "价格" + itemPrice + "\n";
					String itemE = "";
					// Kind 1 lists its enchantment: column [4] is a 1-based id into the consumable
					// table offset by nFMOffset, and 0 shows "无".
					if (nTempGoods[nGoodsSel][3] == 1) {
						String[] Holeitem = { "" };
						Holeitem[0] = "";
						if (nTempGoods[nGoodsSel][4] > 0) {
							disp.vecGetSetData(
									disp.nPotionsData,
									nTempGoods[nGoodsSel][4]
											+ game.player.nFMOffset - 1, 0, 0,
									Holeitem, false);
							// The text after the first '/' of the table entry is what gets shown.
							Holeitem[0] = game.disp.splitString(
									Holeitem[0], '/')[1];
						} else
							Holeitem[0] = "无";
						itemE += "\n附魔：" + Holeitem[0];
					}

					// Each socket that checkHole reports reads a gem id from columns 5 onward,
					// 1-based and offset by nBaoshiOffset; an empty socket shows "无".
					if (nTempGoods[nGoodsSel][3] < 9) {
						HoleNum = checkHole(nTempGoods[nGoodsSel][0]);
						if (HoleNum > 0) {
							String[] Holeitem = { "" };
							for (int i = 0; i < HoleNum; i++) {
								Holeitem[0] = "";
								if (nTempGoods[nGoodsSel][5 + i] > 0) {
									disp.vecGetSetData(
											disp.nPotionsData,
											nTempGoods[nGoodsSel][5 + i] + game.player.nBaoshiOffset - 1, 0, 0,
											Holeitem, false);
									Holeitem[0] = game.disp.splitString(
											Holeitem[0], '/')[1];
								} else
									Holeitem[0] = "无";
								itemE += "\n孔"
										+ (i + 1) + "：" + Holeitem[0];
							}
						}
					}

					// The refine bonus is the grade (column 13) times the refine level, or times
					// game.CountAdd of that level for kind 1, then times 3 as attack for kind 1 or
					// times 5 as defence for other kinds; grade 2 at refine 3 on armour gives 2 *
					// 3 * 5 = 30 defence.
					if (nTempGoods[nGoodsSel][8] > 0) {
						itemE += "\n精炼:+";
						int tempAdd = disp.vecGetSetData(
								disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 13, 0, null, false)
								* (nTempGoods[nGoodsSel][3]==1?game.CountAdd(nTempGoods[nGoodsSel][8])
										:nTempGoods[nGoodsSel][8]);
						itemE += tempAdd * (nTempGoods[nGoodsSel][3]==1?3:5);
						itemE += (nTempGoods[nGoodsSel][3]==1? "攻击"
								: "防御");
					}
					byte lineHs = 2;
					
					// Price, description and extra lines are wrapped into one array at the box
					// width less 40 px.
					itemInfo = disp
							.splitString(itemText + getItemInfo(nGoodsSel) + itemE,
									np[0] - tpx - lineHs * 20, false, 0,true);

					// The clip keeps the scrolled text inside the box between frames 7 and 5.
					g.setClip(tpx + 5, tpy3+2,
							np[0] - tpx - 10, np[1] - tpy3-5);
					// Whole lines that fit: a 100 px box with 20 px lines gives 5; by2 centres the
					// leftover pixels.
					showLine = (np[1] - tpy3)/disp.nLineH;
					int nLiness =np[1] - tpy;
					int by2 = (np[1] - tpy3 - disp.nLineH *  showLine) / 2;
					// The loop bound is a pixel height, so in practice the loop ends when the
					// wrapped lines run out.
					for (int i = 0; i < nLiness; i++) {
						int id2 = i;
						if (id2 >= itemInfo.length) {
							break;
						}
						// Every line is moved up by MoveStr, which gives the smooth vertical
						// scroll.
						MainDisp.drawDString(itemInfo[id2], tpx + 20, tpy3 +by2
								- MoveStr, g, 0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
						by2 += disp.nLineH;
					}
					np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 16);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 30, -1,
			null);
				}

				// scroll the description when it is longer than the box
				if (itemInfo.length > showLine&&nSelDetailed==0) {
					// With a 20 px line the text rests while MoveTime climbs to 20 and then
					// scrolls 1 px a frame until it passes 80, when MoveTime drops to 0 and the
					// pause starts again.
					MoveTime += 3;
					if (MoveTime >disp. nLineH) {
						if (MoveTime <= disp.nLineH * 4) {
							MoveStr++;
						} else {
							MoveTime = 0;
						}
					}
					// When the scroll passes the overflow height, which is the extra lines times
					// the line height, both counters reset and the text jumps back to the top.
					if (MoveStr > (itemInfo.length - showLine) * disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
				if (pointerCX != -1 && pointerCY != -1) {
					disp.drawUI(g, disp.uiMenu, pointerCX, pointerCY, 4,5, null);
				}
			}
			// Buy-quantity popup: the amount is nGoodsSelX + 1 and the total is the amount times
			// the buy unit price.
			if(nSelDetailed==1) {
				int pey;
				wy = 250;
				int wx = 240;
				disp.drawFrame(g, MainDisp.decWidth / 2 - wx / 2 -
				5, MainDisp.decHeight / 2 - wy / 2, wx + 10, wy, 0xffe9bd, 32, 32, 1, 5, 3);
				pex = MainDisp.decWidth / 2 - wx / 2 + 35;
				pey = MainDisp.decHeight / 2 - wy / 2 + 38;
				disp.drawUI(g, disp.uiMenu, pex, pey, 4, 19, null);
				disp.drawUI(g, MainDisp.uiSTRole, pex - 7, pey -
				7, 9, nTempGoods[nGoodsSel][10], null);
				disp.drawUI(g, MainDisp.uiSTRole, pex + 48 + 20, pey -
				5, 6, 13, null);
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiMenu, pex + 101 + 25 - ddx, pey, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, pex + 131 + 25 + ddx, pey, 4, 1, null);
				// The amount is moved 5 px left for three digits and 5 px right for one digit, so
				// it stays centred between the arrows.
				if(nGoodsSelX+1>99)
				game.disp.drawString(g, pex + 107 + 25 -5, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				else if(nGoodsSelX+1>9)
				game.disp.drawString(g, pex + 107 + 25, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				else
				game.disp.drawString(g, pex + 107 + 25+5, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				g.setColor(0xffffff);
				g.drawString("金币", pex + 5, pey + 36 + 10,
				Graphics.TOP | Graphics.LEFT);
				// The unit price uses the same divisor as the buy list, so the popup total matches
				// what doKey deducts.
				int tempP = loadMoney(nTempGoods[nGoodsSel], 0) / (disp.nSMSEver[0] + 1);
				game.disp.drawString(g, pex + 27 + MainDisp.font.stringWidth("金币"), pey
						+ 41 + 10, "" + (nGoodsSelX + 1) * tempP, false, null, 0xe, 10);
				g.drawString("单价", pex + 5, pey + 61 + 20,
				Graphics.TOP | Graphics.LEFT);
				game.disp.drawString(g, pex + 27 + MainDisp.font.stringWidth("单价"), pey
				+ 66 + 20,"" + tempP, false, null, 0xe, 10);
				
				drawButton(g, MainDisp.decWidth / 2 - wx / 2, MainDisp.decHeight / 2 + wy / 2, 3);
			}
			// Sell-quantity popup: it shows the sale value, the base price divided by 10 and then
			// times the amount, next to the player's current money.
			if(nSelDetailed==2) {
				int pey;
				wy = 200;
				int wx = 200;
				disp.drawFrame(g, MainDisp.decWidth / 2 - wx / 2 -
				5, MainDisp.decHeight / 2 - wy / 2, wx + 10, wy, 0xffe9bd, 32, 32, 1, 5, 3);
				pex = MainDisp.decWidth / 2 - wx / 2 + 35;
				pey = MainDisp.decHeight / 2 - wy / 2 + 38;
				disp.drawUI(g, disp.uiMenu, pex, pey, 4, 4, null);
				disp.drawUI(g, MainDisp.uiSTRole, pex - 7, pey -
				7, 9, nTempGoods[nGoodsSel][10], null);
				disp.drawUI(g, MainDisp.uiSTRole, pex + 48, pey -
				5, 6, 13, null);
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
				disp.drawUI(g, disp.uiMenu, pex + 101 - ddx, pey, 4, 0, null);
				disp.drawUI(g, disp.uiMenu, pex + 121 + ddx, pey, 4, 1, null);
				if(nGoodsSelX+1>99)
				game.disp.drawString(g, pex + 107 + 25 -5, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				else if(nGoodsSelX+1>9)
				game.disp.drawString(g, pex + 107 + 25, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				else
				game.disp.drawString(g, pex + 107 + 25+5, pey - 7, (nGoodsSelX + 1) + "", false, null, 0xe, 10);
				disp.drawUI(g, MainDisp.uiSTRole, pex + 5, pey + 36,22, 15, null);
				int tempP = loadMoney(nTempGoods[nGoodsSel], 0);
				// The division comes first, so a base of 25 sold 3 at a time shows 2 * 3 = 6, not
				// 7.
				game.disp.drawString(g, pex + 27 + MainDisp.font.stringWidth("价格"), pey
						+ 38, "" + (tempP/10 * (nGoodsSelX+1)), false, null, 0xe, 10);
				disp.drawUI(g, MainDisp.uiSTRole, pex + 5, pey + 61,22, 16, null);
				game.disp.drawString(g, pex + 27 + MainDisp.font.stringWidth("金钱"), pey
				+ 63,game.player.nMoney + "", false, null, 0xe, 10);
				drawButton(g, MainDisp.decWidth / 2 - wx / 2, MainDisp.decHeight / 2 + wy / 2, 3);
			}
			break;
		case 5:
			drawRole(g, nDrawClass, 1);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 2);
			tpx = (short) (np[0] + 60);
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 5);
			int nLine3;
			byte showLined = 8;
			// Eight rows are visible. Once the selection reaches row 8 the list scrolls so that
			// the selection stays on the last visible row: a selection of 10 starts the view at
			// entry 3.
			if (nGoodsSel >= showLined) {
				nLine3 = nGoodsSel - showLined + 1;
			} else {
				nLine3 = 0;
			}
			MainDisp.drawDString("金钱", tpx + 105, tpy + 2,
					g, 0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
			// All eight rows are read without a bound check, so this mode needs at least eight
			// challenge lines.
			for (int i = 0; i < showLined; i++) {
				MainDisp.drawDString(StateName[i +nLine3 ], tpx + 10, tpy + 22 + i * 25, g,
						0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
				game.disp.drawString(g, tpx + 125, tpy
						+ 27 + i * 25, StateCost[i + nLine3]+ "", false, null, 0xe, 10);
			}
			disp.drawUI(g, MainDisp.uiSTRole, tpx + 98, tpy + 21 + 200, 9, 64, null);
			game.disp.drawString(g, tpx + 115, tpy
					+ 26 + 200, game.player.nMoney + "", false, null, 0xe, 10);
			// The highlight and arrow sit on the selection's row, which is capped at row 7 once
			// the list has scrolled.
			disp.drawUI(g, disp.uiMenu, tpx - 10, tpy+25+6+ (nGoodsSel >= showLined ? (short) 7 : nGoodsSel) * 25, 4, 1, null);
			g.setColor(0xffff00);
			g.drawRoundRect(tpx + 5,tpy+ 20+1 + (nGoodsSel >= showLined ? (short) 7 : nGoodsSel)
					* 25,
					165, disp.nLineH, 10, 10);
			// The up marker shows unless the first entry is selected, and the down marker shows
			// unless the last one is.
			if (nGoodsSel >= 1)
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, tpy + 8, 4, 2, null);
			if (nGoodsSel != JJC.length - 1)
				disp.drawUI(g, disp.uiMenu, (MainDisp.decWidth >> 1) - 4, np[1] + 4 -22, 4, 3, null);
			break;
		case 6:
			// battle log playback with both health bars
			drawRole(g, nDrawClass, 1);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 2);
			tpx = (short) (np[0] + 60);
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 5);
			final int nPetHp = PetTotleHp;
			final int nMonsterHp = EnemyTotleHp;
			final byte showing = 5;
			final byte showtime = 10;
			// game.nWord holds pairs: an even index is the log text and the following odd index is
			// an int[] of {counter, pet health, enemy health}; the first entry's counter serves as
			// the playback clock.
			int[] A_Temp = (int[])game.nWord.elementAt(1);
				if (A_Temp[0] >= 50) {
					nLine3 = A_Temp[0]/showtime - showing + 1;
				} else {
					nLine3 = 0;
				}
				// When the window reaches the last five lines it stops there and sets JJCend, so
				// the next key press in doKey applies the result.
				if(nLine3 >= game.nWord.size() / 2 -showing&&game.nWord.size()/2-showing >=0) {
					nLine3 =game.nWord.size() / 2 - showing;
					JJCend=true;
				}
				
				// With fewer than five lines the window never scrolls, and playback ends once the
				// clock reaches the last line's slot.
				if(game.nWord.size() / 2 -showing <0&&(A_Temp[0]/showtime+1>=game.nWord.size()/2)) {
					nLine3 =0;
					JJCend=true;
				}
			for(int i=0;i<showing;i++) {
				if(showing>game.nWord.size()/2)
					if(i==game.nWord.size()/2)
							break;
			// A line is drawn only after its own counter reaches its slot time, so lines appear
			// one by one.
			if(((int[])game.nWord.elementAt((i+nLine3)*2+1))[0]>=(i+nLine3)*showtime) {
					MainDisp.drawDString(game.nWord.elementAt((i+nLine3)*2).toString(),
					MainDisp.decWidth /2 - (np[0] - tpx) / 2+6, 
					tpy+60+i*25, g, 0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
				}
			}	
			// The health bars show the state after the latest due line, capped at the last line.
			nLine3=A_Temp[0]/showtime;
			if(nLine3 >= game.nWord.size() / 2 -1) {
				nLine3 =game.nWord.size() / 2 - 1;
			}
			int [] C_Temp = (int[])(game.nWord.elementAt(nLine3*2+1));

			int tempPetHp=C_Temp[1];
			int tempEnemyHp=C_Temp[2];
			MainDisp.drawDString(StateName[nGoodsSel], tpx + 95, tpy+10,
					g, 0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
			disp.drawUI(g, MainDisp.uiSTRole, tpx+10, tpy+12, 16, 2, null);
			// The bar is 55 px at full health: 300 of 600 health draws 27 px.
			int wxy=tempEnemyHp*55/EnemyTotleHp;
			g.setColor(0);
			g.drawRect(tpx+27,tpy+17, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(tpx+28,tpy+18, wxy, 3);
			MainDisp.drawDString("艾莫斯", tpx + 10, np[1]-30,
					g, 0xffffff, 0xffffff, Graphics.TOP | Graphics.LEFT);
			disp.drawUI(g, MainDisp.uiSTRole, tpx+85, np[1]-30, 16, 2, null);
			wxy=tempPetHp*55/PetTotleHp;
			g.setColor(0);
			g.drawRect(tpx+102,np[1]-23, 56, 4);
			g.setColor(0xff0000);
			g.fillRect(tpx+103,np[1]-22, wxy, 3);
			break;
		// This mode draws only the role frame and reads two frame positions.
		case 7:
			drawRole(g, nDrawClass, 2);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 2);
			tpx = np[0];
			tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 5);
		
		}
		
		// pointerCX is set only by the grid modes, and this check also needs a menu mode, so this
		// pointer is not drawn on any path shown here.
		if (pointerCX != -1 && pointerCY != -1 && nUIStatus < 2) {
			ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerCX + ddx,
					pointerCY + ddx, 5, 2, null);
		}

		// Every mode from 2 up gets the close button, mirrored from frame 1 to the other side of
		// the screen.
		if (nUIStatus >= 2) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			if(nUIStatus==6){
					drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
			}
			else
			drawButton(g, MainDisp.decWidth -  np[0], np[1], 4);
		
		}

		// The redraw flag is cleared after each draw, and doKey sets it again after handling a
		// key.
		game.bUpdate = 0;
	}
	/**
	 * Set by the mode-6 playback when the last log line has shown, and cleared by doKey when the
	 * result is applied or a new fight starts.
	 */
	boolean JJCend=false;
	/**
	 * Raw challenge lines from the game data; each split on '|' gives the name, the cost, seven
	 * enemy stats, a reward type and a reward id.
	 */
	String[] JJC ;
	String[] StateName ;
	short [] StateCost;
	/**
	 * Handles one key or touch. A touch is first mapped to a key code through the pointer
	 * rectangles of the current mode, so both kinds of input share the switch below.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// The first key press after playback ends applies the result once and does nothing else:
		// JJCend is cleared first, so the reward is not granted twice.
		if(nUIStatus==6&&JJCend){
			JJCend=false;	
			if(BattleOver()==1){
				Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
			}else{
				BattleWinReward();
			}
			
			
			nUIStatus=5;
			disp.clearKey();
			return;
		}
		
		// Rectangles from the previous call are removed so that stale hit areas of another mode
		// cannot match.
		disp.ClearPointerRect();
		
		if (nPoint != 0) {
			game.disp.playSound(33);
			short[] np;
			// The touch point is packed into one int, with x in the high 16 bits and y in the low
			// 16.
			final int px = (nPoint >> 16), py = (nPoint & 0xFFFF);
			disp.clearPointer();
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 0);
			final short tpx = np[0];
			final short tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 1);
			// The top corner near frame 1 maps to -7 (back), and a 130 by 40 area around frame 16
			// maps to -6 (confirm).
			disp.setPointerRect(1, np[0] - 70, 0, 70, 70, -7);
			np = disp.Fin_getFrame(null, disp.uiSTStatus,
					MainDisp.decWidth / 2, MainDisp.decHeight / 2,
					nDrawClass, 16);
			disp.setPointerRect(0, np[0] - 65, np[1] - 20, 130, 40, -6);
			nKey = disp.PointerArea(px, py);

			if (nUIStatus >= 2 && nUIStatus <= 4) {
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 20);
				// The money button hit test uses the same point, frame 20 moved by dtx and dty,
				// that drawUI draws.
				if (px <= np[0] + dtx + 30
						&& px >= np[0] + dtx - 30
						&& py <= np[1] + dty + 30
						&& py >= np[1] + dty - 30) {
					
					// Once money reaches the 99999999 cap, the button only shows an alert.
					if(game.player.nMoney>=99999999){
					Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null,
							2);		
					}
					else{
						game.Fin_SMSSend(4, "", 1, -1, true);
					}
				}
				
				if (nSelDetailed == 0) {
					// Grid taps are checked only when neither button was hit.
					if (nKey == 0) {
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 8);
						// The page arrows map to 49 and 51, the key codes of '1' and '3', which
						// run the page-up and page-down cases.
						disp.setPointerRect(0, np[0] - 50, np[1] - 25, 100, 50,
								49);
						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 9);
						disp.setPointerRect(1, np[0] - 50, np[1] - 25, 100, 50,
								51);
						nKey = disp.PointerArea(px, py);

						np = disp.Fin_getFrame(null, disp.uiSTStatus,
								MainDisp.decWidth / 2, MainDisp.decHeight / 2,
								nDrawClass, 2);
						int iCol = nByteDataWH[0];
						int total = nGoodsTotal / iCol
								+ (nGoodsTotal % iCol + iCol - 1) / iCol;
						int nLine, iBase;
						nLine = total;
						if (nLine > nByteDataWH[1]) {
							nLine = nByteDataWH[1];
						}
						// Hit cells are counted within the visible page, so the page base is added
						// back before comparing with the goods count.
						iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);
						int nc = disp.getPointerNum(px,
								py, nLine, iCol, np[0] + 15, np[1] + 15,
								nByteDataWH[2], nByteDataWH[2], 0, 0);
						// A tap past the last item on a partial page is ignored, and choosing a
						// different item restarts the description scroll.
						if (nc != -1 && nc + iBase < nGoodsTotal) {
							if (nc + iBase != nGoodsSel) {
								MoveStr = 0;
							}
							nGoodsSel = (short) (nc + iBase);
						}
					}
				} else if (nSelDetailed == 1||nSelDetailed == 2) {
					int wx=240;
					int wy=250;
					int pex = MainDisp.decWidth / 2 - wx / 2 + 35;
					int pey = MainDisp.decHeight / 2 - wy / 2 + 38;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - wx / 2, MainDisp.decHeight / 2 + wy / 2 - 50,
							50, 50,
							-6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + wx / 2 - 50, MainDisp.decHeight / 2 + wy / 2 - 50,
							50, 50,
							-7);
					// The popup arrows map to 52 and 54, the codes of '4' and '6', which the
					// direction case turns into quantity changes.
					disp.setPointerRect(2, pex + 101 + 25 - 45, pey - 18, 35, 35, 52);
					disp.setPointerRect(3, pex + 131 + 25 - 2, pey - 18, 35, 35, 54);
					nKey = disp.PointerArea(px, py);
				}
			}
			else if (nUIStatus == 5) {
				// the challenge rows as drawUI's case 5 draws them, shifted by its scroll; the
				// list and the fight log (6) keep the close corner
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2,
						nDrawClass, 2);
				// Eight rows of 25 px, 165 px wide, the same layout that drawUI's case 5 draws.
				int nc = disp.getPointerNum(px, py, 8, 1, np[0] + 65, np[1] + 21, 165, 25, 0, 0);
				if (nc != -1) {
					// The offset matches the draw scroll: with the selection at 10 the view starts
					// at entry 3, so a tap on row 0 selects entry 3.
					nc += nGoodsSel >= 8 ? nGoodsSel - 7 : 0;
					// A tap on the entry already selected acts as the confirm key 53 ('5'); any
					// other tap only moves the selection.
					if (nc == nGoodsSel) nKey = 53;
					nGoodsSel = (short) nc;
				}
			} else if (nUIStatus < 5) {
				// Menus 0 and 1 map taps to the close and confirm corners and to 50 px rows.
				disp.clearPointer();
				int nmax = 3;
				final byte lineH = 50;
				short wy = (short) 200;
				final short nWidth = (short)200;
				disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2 - 50, 50, 50,
				-6);
				disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 50, MainDisp.decHeight / 2 + wy / 2 - 50, 50, 50,
				-7);
				nKey = disp.PointerArea(px, py);
				int nc = disp.getPointerNum(px, py,  nmax,
						1, MainDisp.decWidth / 2 -
				nWidth / 2-5, MainDisp.decHeight / 2 - wy / 2, nWidth,  lineH, 0, 0);
				 // As in the challenge list, a second tap on the same row confirms it.
				 if (nc != -1) {
						if(nc==nGoodsSel) nKey=53;
						nGoodsSel = (short) (nc);
						}
				
			}
		}

		switch (nKey) {
		// Back closes an open quantity popup and resets the amount; only when no popup is open
		// does it leave the screen or end the fight replay.
		case -7:
			if(nSelDetailed==1){
			nSelDetailed=0;
			nGoodsSelX=0;
			}else if(nSelDetailed==2){
				nSelDetailed=0;
				nGoodsSelX=0;
			}else{
			switch (nUIStatus) {
			case 0:
			case 1:
			case 2:
			case 3:case 4:case 5:
				ExitGameUI();
				return;
			case 6:
				// skip the rest of the battle log
				for(int i=0;i<game.nWord.size()/2;i++){
					int[] C_Temp = (int[])(game.nWord.elementAt(i*2+1));
					// Adding 100000 to every counter puts each line past its slot time, so the
					// whole log shows at once before the result is applied.
					C_Temp[0]+=100000;
				}
				// The result comes from the health left after the simulated fight; a loss only
				// shows an alert, and a win grants the reward.
				if(BattleOver()==1){
						Dialog.getInstance(game).alert("挑战失败，请继续努力", null, 2);
					}else{
						BattleWinReward();
					}
					nUIStatus=5;disp.clearKey();
				return;
			}
			}
			disp.clearKey();
			break;
		case -6:
		case -5:
		case 53:
			switch (nUIStatus) {
			case 0:
				// Menu 0 offers buy (mode 2, goods from getSetTempGoods(1, 0)), sell (mode 3, from
				// getSetTempGoods(2, 10)) and exit.
				switch (nGoodsSel) {
				case 0:
					nUIStatus = 2;
					nGoodsSel = 0;
					getSetTempGoods(1, 0);
					nGoodsTotal = getTotalGoods(0, 0);
					break;
				case 1:
					nUIStatus = 3;
					nGoodsSel = 0;
					getSetTempGoods(2, 10);
					nGoodsTotal = getTotalGoods(0, 0);
					break;
				case 2:
					ExitGameUI();
					return;
				}
				break;
			case 1:
				switch (nGoodsSel) {
				case 0:
					// Menu 1 opens mode 4 with getSetTempGoods(3, 0), and its goods count is the
					// length of the loaded array.
					nUIStatus = 4;
					nGoodsSel = 0;
					getSetTempGoods(3, 0);
					nGoodsTotal = (short) nTempGoods.length;
					break;
				case 1:
					ExitGameUI();
					return;
				}
				break;
			case 2:
				if (nSelDetailed == 0) {
				if (nTempGoods != null&&nGoodsSel<nTempGoods.length) {
				int nValue = loadMoney(nTempGoods[nGoodsSel],0);
				nValue/=(disp.nSMSEver[0] + 1);

				// Kind values below 9 are bought one at a time at once; other kinds open the
				// quantity popup.
				if(nTempGoods[nGoodsSel][3]<9){

				if (game.player.nMoney >= nValue) {
								// Money is deducted only when addGoods reports success, so a
								// failed add costs nothing.
								if (addGoods(
										nTempGoods[nGoodsSel], 1)) {
									game.player.nMoney -= nValue;
									Dialog.getInstance(game).alert(
											"成功购买"
													+ getItemName(nGoodsSel, 0),
											null,
											2);
								}
							} else {
								// Running short shows an alert and also calls game.Fin_SMSSend
								// with the same arguments the money button uses.
								Dialog.getInstance(game).alert(
										"金币不足",
										null,
										2);game.Fin_SMSSend(4, "", 1, -1, true);
							}
							break;

						
					}
					else{
						// The quantity allowed is 999 minus the number held.
						itemNum=(short)(999-checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]));
						// An item already held 999 times cannot be bought; the break leaves the
						// popup closed.
						if(itemNum==0){
						Dialog.getInstance(game).alert(game.StrWords[40]+",不能购买", null,
								2);break;
						}
						nSelDetailed=1;
			
						}
					}
				} else if (nSelDetailed == 1) {

					// Buying in the popup uses the same unit price that the popup shows, times the
					// chosen amount.
					int nValue = loadMoney(nTempGoods[nGoodsSel], 0) / (disp.nSMSEver[0] + 1);

					if (game.player.nMoney >= (nGoodsSelX + 1) * nValue) {
						// The popup stays open when addGoods fails, and it closes after a purchase
						// or when money runs short.
						if (addGoods(
								nTempGoods[nGoodsSel],nGoodsSelX+1)) {
							game.player.nMoney -= (nGoodsSelX + 1) * nValue;
							Dialog.getInstance(game).alert(
									"成功购买"
											+ getItemName(nGoodsSel, 0),
									null,
									2);nSelDetailed=0;nGoodsSelX=0;
						}
					} else {
						Dialog.getInstance(game).alert(
								"金币不足",
								null,
								2);nSelDetailed=0;	nGoodsSelX=0;		game.Fin_SMSSend(4, "", 1, -1, true);							
					}
					
				}
				break;
			case 3:
				
				if (nSelDetailed == 0) {
				if (nTempGoods != null&&nGoodsSel<nTempGoods.length) {
				if(nTempGoods[nGoodsSel][3]<9){
				int nValue = loadMoney(nTempGoods[nGoodsSel], 0);
				// Selling credits the base price divided by 10 and caps money at 99999999; title
				// levels 5 to 9 are then checked again.
				game.player.nMoney += nValue / 10;
				if (game.player.nMoney > 99999999)
					game.player.nMoney = 99999999;
				game.CheckTitleLevel(5, true);
				game.CheckTitleLevel(6, true);
				game.CheckTitleLevel(7, true);
				game.CheckTitleLevel(8, true);
				game.CheckTitleLevel(9, true);
				
				// A count of -1 removes one piece that matches every stored column of the selected
				// entry.
				deleteItem(nTempGoods[nGoodsSel][0],
						nTempGoods[nGoodsSel][3], -1, 
						nTempGoods[nGoodsSel][1],
						nTempGoods[nGoodsSel][4],
						 nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], 
						 nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]
						
						);
				Dialog.getInstance(game).alert(game.StrWords[86] + nValue / 10,
						null,
						2);
				// The sell list is rebuilt after a sale, and the description scroll is reset to
				// the top.
				getSetTempGoods(2, 10);
				MoveStr=0;MoveTime=0;
				}
				else{
					// For a stack, the held count becomes the popup limit, so no more can be sold
					// than are held.
					itemNum=(short)(checkItemNumInPack(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1]));
					nSelDetailed=2;
				}
					
					
					
				}
			}else if(nSelDetailed==2){
				int nValue = loadMoney(nTempGoods[nGoodsSel], 0);
				// The value is base / 10 * amount, with the division first: a base of 25 sold 4 at
				// a time gives 2 * 4 = 8.
				game.player.nMoney += nValue / 10*(nGoodsSelX+1);
				if (game.player.nMoney > 99999999)
					game.player.nMoney = 99999999;
				game.CheckTitleLevel(5, true);
				game.CheckTitleLevel(6, true);
				game.CheckTitleLevel(7, true);
				game.CheckTitleLevel(8, true);
				game.CheckTitleLevel(9, true);
				
				// A negative count removes that many pieces from the stack.
				deleteItem(nTempGoods[nGoodsSel][0],
						nTempGoods[nGoodsSel][3], -(nGoodsSelX+1), 
						nTempGoods[nGoodsSel][1],
						nTempGoods[nGoodsSel][4],
						 nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6], nTempGoods[nGoodsSel][7], 
						 nTempGoods[nGoodsSel][8], nTempGoods[nGoodsSel][9]
						
						);
				Dialog.getInstance(game).alert(game.StrWords[86] + nValue / 10*(nGoodsSelX+1),
						null,
						2);
				getSetTempGoods(2, 10);
				MoveStr=0;MoveTime=0;
				nSelDetailed=0;nGoodsSelX=0;
			}
				
				break;
				
			// Confirm does nothing in mode 4.
			case 4:
				break;
			case 5:
				// The cost is charged before the fight, and it is charged whether the fight is won
				// or lost.
				final short nValue = StateCost[nGoodsSel];
				if(game.player.nMoney>=nValue){
					game.player.nMoney-=nValue;
				int[] temp = new int[7];
				// Fields 2 to 8 of the challenge line become enemy health, attack, defence, speed,
				// dodge, critical and skill, in that order.
				for (int j = 0; j < 7; j++) {
					 temp[j] = Integer
							.parseInt(MainDisp.splitString(JJC[nGoodsSel],'|')[j+2]);				
			}
			EnemyHp=EnemyTotleHp=temp[0];
			EnemyAtk=temp[1];
			EnemyDef=temp[2];
			EnemySpd=temp[3];
			EnemyMiss=temp[4];
			EnemyCri=temp[5];
			EnemySkill=temp[6];
			EnemySpeedUp=false;
			EnemyMissUp=false;
			// The pet starts at full health from nIntData[1]; attack, defence, critical and dodge
			// come from CalculationFormula indices 0, 1, 2 and 3.
			PetHp=PetTotleHp=game.pet.nIntData[1];
			PetAtk=game.CalculationFormula(0, game.pet);
			PetDef=game.CalculationFormula(1, game.pet);
			PetSpd=game.pet.nShortData[8];
			PetMiss=game.CalculationFormula(3, game.pet);
			PetCri=game.CalculationFormula(2, game.pet);
			PetSkill=0;
			// one bit per learned pet skill
			for (int i = 0; i < 4; i++) {
			// Skill rows 10 to 13 give bits 1, 2, 4 and 8 when learned, so rows 10 and 12 give 5.
			if(game.player.nSkill[10+i][1]>0)
			switch(i){
			case 0:PetSkill+=1;break;
			case 1:PetSkill+=2;break;
			case 2:PetSkill+=4;break;
			case 3:PetSkill+=8;break;
			}}
			// The old log is cleared and JJCend reset before the new fight fills the log.
			game.nWord.removeAllElements();
				JJCend=false;
				nUIStatus=6;
				// The whole fight runs here at once; mode 6 only replays the log it leaves.
				PetVsMonster();
				if(BattleOver()==1){
					// Two closing lines are appended, and they name the loser as BattleOver
					// reports it.
					addWord("宠物死亡", PetHp, EnemyHp);
					addWord("宠物挑战失败", PetHp, EnemyHp);
					}
					else{
					addWord("怪物死亡", PetHp, EnemyHp);
					addWord("宠物挑战成功。", PetHp, EnemyHp);
				}}
				else{
				       Dialog.getInstance(game).alert("金币不足",
			                    null,
								2);game.Fin_SMSSend(4, "", 1, -1, true);
					}
				
				
				break;
			}
			disp.clearKey();
			break;
		case -4:
		case -3:
		case -2:
		case -1:
		// The arrow keys and the number keys 2, 4, 6 and 8 share one handler.
		case 50:case 52:case 54:case 56:
			switch (nUIStatus) {
			case 0:
				
				// runLRUD moves the selection within the menu's row count: 3 for menu 0 and 2 for
				// menu 1.
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,3, nKey, 2);
				break;
			case 1:
				
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel, 2,nKey, 2);
				break;
			case 2:case 3:case 4:
				if(nSelDetailed==0){
				MoveStr=0;MoveTime=0;
				int iCol = nByteDataWH[0];
				int total = nGoodsTotal / iCol
						+ (nGoodsTotal % iCol + iCol - 1) / iCol;
				// NextSel moves the selection through the grid, given the row count, the column
				// count and the last index.
				nGoodsSel = (short) NextSel(nGoodsSel, total, iCol,
						nGoodsTotal - 1, nKey);}
				else if(nSelDetailed==1){
					
					// In either popup the selection runs from 0 to below itemNum, so the amount
					// shown, nGoodsSelX + 1, runs from 1 to itemNum.
					nGoodsSelX = (short) MainDisp.runLRUD(nGoodsSelX,itemNum, nKey, 5);
				}else if(nSelDetailed==2){
					
					nGoodsSelX = (short) MainDisp.runLRUD(nGoodsSelX,itemNum, nKey, 5);
				}
				break;
			case 5:
				
				nGoodsSel = (byte) MainDisp.runLRUD(nGoodsSel,JJC.length, nKey, 2);
				break;
			}
			disp.clearKey();
			break;

		// Key 0 is consumed with no effect.
		case 48:
			disp.clearKey();
			break;
		case '1': {
			// Moving to another page clears every Add field.
			AddXixue=0;AddDot=0;AddFreeze=0;AddStun=0;AddPojia=0;AddMiss=0;AddCri=0;AddDef=0;AddAtk=0;AddMp=0;AddHp=0;
			int iCol = nByteDataWH[0];
			int total = nGoodsTotal / iCol + (nGoodsTotal % iCol + iCol - 1)
					/ iCol;
			int nLine = total;
			if (nLine > nByteDataWH[1]) {
				nLine = nByteDataWH[1];
			}
			// Page up moves the selection back one full page of 16 and is blocked on the first
			// page or while a popup is open.
			if (nSelDetailed==0 && nGoodsSel >= nLine * iCol) {
				MoveStr=0;MoveTime=0;
				nGoodsSel -= nByteDataWH[0] * nByteDataWH[1];
				disp.clearKey();
			}
			break;
		}

		case '3': {
			AddXixue=0;AddDot=0;AddFreeze=0;AddStun=0;AddPojia=0;AddMiss=0;AddCri=0;AddDef=0;AddAtk=0;AddMp=0;AddHp=0;
			int iCol = nByteDataWH[0];
			int total = nGoodsTotal / iCol + (nGoodsTotal % iCol + iCol - 1)
					/ iCol;
			int nLine = total;
			if (nLine > nByteDataWH[1]) {
				nLine = nByteDataWH[1];
			}
			// Page down needs a page that starts after the selection: with 40 goods the last page
			// starts at 39 / 16 * 16 = 32, so a selection of 5 moves to 21.
			if (nSelDetailed==0&&nGoodsSel < (nGoodsTotal - 1) / (nLine * iCol) * (nLine * iCol)) {
				MoveStr=0;MoveTime=0;
				nGoodsSel += nByteDataWH[0] * nByteDataWH[1];
				disp.clearKey();
			}
			break;
		}
		}
		// Every key ends by resetting nDrawClass to 10 and asking for a redraw.
		nDrawClass = 10;
		game.bUpdate |= 1;
	}

	/**
	 * Returns the count held in slot id of the pet or normal goods table (up to 999); an
	 * out-of-range id gives 0.
	 */
	short checkItemNumInPack(int id, int biaoId) {
		// Stays 0 when the id is not a valid slot, because the loops copy only the slot whose
		// index equals the id.
		short num = 0;
		// Table id 3 reads the pet goods, and every other id reads the normal goods.
		if (biaoId == 3) {
			for (int j = 0; j < game.player.nPetGoods.length; j++) {
				if (j == id) {
					num = (short) game.player.nPetGoods[j][2];
				}
			}
		} else {
			for (int j = 0; j < game.player.nArrayGoods.length; j++) {
				if (j == id) {
					num = (short) game.player.nArrayGoods[j][2];
				}
			}
		}

		return num;
	}

	/** 获取物品名称 */
	String getItemName(int id, int index) {
		String[] name = { "" };
		// Indexes 1 and 2 look up an id directly in the equipment table or the item table; any
		// other index treats id as a slot in nTempGoods.
		if (index == 1) {
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name,
					false);
			name[0] = game.disp.splitString(name[0], '/')[0];
		} else if (index == 2) {
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = game.disp.splitString(name[0], '/')[0];
		}
		else {
			// Outside the grid modes, or for an out-of-range slot, the name stays empty.
			if ((nUIStatus == 2 || nUIStatus == 3 
					||nUIStatus==4) && nTempGoods != null&&id<nTempGoods.length) {
				if (nTempGoods[id][1] == 3) {
					disp.vecGetSetData(disp.nPetData,
							nTempGoods[id][0], 0, 0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
				} else if (nTempGoods[id][1] == 2) {
					disp.vecGetSetData(disp.nItemData,
							nTempGoods[id][0] - game.player.nGoodsOffset,
							0, 0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
				} else if (nTempGoods[id][1] == 1) {
					disp.vecGetSetData(disp.nPotionsData,
							nTempGoods[id][0], 0, 0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
				}else if (nTempGoods[id][1] == 0) {
					disp.vecGetSetData(disp.nFurnishmentData,
					nTempGoods[id][0], 0, 0, name, false);
			name[0] = game.disp.splitString(name[0], '/')[0];
			// An equipment name gets "卓越的" when column [9] is set and a "+N" refine prefix when
			// column [8] is set: refine 3 and excellent give "+3卓越的" before the name.
			if (nTempGoods[id][9] > 0)
				name[0] = "卓越的"+name[0];
			if (nTempGoods[id][8] > 0)
				name[0] = "+" + nTempGoods[id][8] + 
						name[0];

		
				}
			} 
		}
		// The name is the text before the first '/' of the table entry.
		return name[0];
	}

	/** 获取物品说明 */
	String getItemInfo(int id) {
		String Info[] = { "" };
		if ((nUIStatus == 2 || nUIStatus == 3 
				||nUIStatus==4) && nTempGoods != null&&id<nTempGoods.length) {
			if (nTempGoods[id][1] == 3) {
				disp.vecGetSetData(disp.nPetData,
						nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			} else if (nTempGoods[id][1] == 2) {
				disp.vecGetSetData(disp.nItemData,
						nTempGoods[id][0] - game.player.nGoodsOffset, 0,
						0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			} else if (nTempGoods[id][1] == 1) {
				disp.vecGetSetData(disp.nPotionsData,
						nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			} else if (nTempGoods[id][1] == 0) {
				// Equipment with column [9] set reads its text from field 2 of the entry instead
				// of field 1.
				if(nTempGoods[id][9] > 0){
					disp.vecGetSetData(disp.nFurnishmentData,
							nTempGoods[id][0], 0, 0, Info, false);
			Info[0] = game.disp.splitString(Info[0], '/')[2];}
				else{
				disp.vecGetSetData(disp.nFurnishmentData,
						nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
				}
				

			}
		}
		// The text is empty when the mode or slot does not match, which leaves the description box
		// with only the price and extra lines.
		return Info[0];
	}
	/**
	 * Runs the fight until one side reaches 0 health. The faster side strikes first, and a tie
	 * goes to the pet. A side more than twice as fast as the other strikes twice in a round: pet
	 * speed 25 against 12 gives two pet blows, since 25 > 24.
	 */
	public void PetVsMonster(){
        while(BattleOver()==0) {
            // After every blow the loop checks BattleOver, so no blow is struck once a side has
            // fallen.
            if(PetSpd>=EnemySpd){
                PetHitMonster();
                if(BattleOver()<=0)
                {
                    if(PetSpd>EnemySpd*2){
                        PetHitMonster();
                        if(BattleOver()>0) return;
                    }
                    MonsterHitPet();
                    // A round with both sides still standing starts the next one; a finished fight
                    // ends at the loop condition.
                    if(BattleOver()<=0) continue;
                }else return;
            }else {
                MonsterHitPet();
                if(BattleOver()<=0) {
                    if(EnemySpd>PetSpd*2){
                        MonsterHitPet();
                        if(BattleOver()>0) return;
                    }
                    PetHitMonster();
                    if(BattleOver()<=0) continue;
                    
                }else  return;
            }
        }
    }
	
	/**
	 * One blow of the pet-arena fight, by the game's own hit rule (XObj.AttackHitObj,
	 * AttackProbability and the damage formula): a roll of 0..99 under the target's dodge misses,
	 * defence stops that percentage of the attack (at least 1 gets through), and a roll under the
	 * striker's critical doubles it. The log line keeps both sides' health after the blow.
	 */
	public void PetHitMonster(){
		// A dodged blow returns 0, and that zero picks the dodge message instead of a damage line.
		int hurt=blow(PetAtk, PetCri, EnemyDef, EnemyMiss);
		// Health is clamped at 0, so the log and the health bars never show a negative value.
		EnemyHp=Math.max(0, EnemyHp-hurt);
		addWord(hurt==0?"怪物闪避了攻击":"宠物造成"+hurt+"点伤害", PetHp, EnemyHp);
    }
    
    public void MonsterHitPet(){
		int hurt=blow(EnemyAtk, EnemyCri, PetDef, PetMiss);
		PetHp=Math.max(0, PetHp-hurt);
		addWord(hurt==0?"宠物闪避了攻击":"怪物造成"+hurt+"点伤害", PetHp, EnemyHp);
    }

	/** The damage of one blow, 0 when the target dodges. */
	private int blow(int atk, int cri, int def, int miss){
		// A roll of 0 to 99 below the dodge value misses, so a dodge of 30 misses three times in
		// ten.
		if(game.getRand(100)<miss) return 0;
		// Defence is capped at 100 and removes that percentage of the attack. Attack 80 against
		// defence 25 gives 75 * 80 / 100 = 60, or 120 on a critical; defence of 100 or more still
		// lets 1 through.
		return Math.max(1, (100-Math.min(100, def))*atk/100)*(game.getRand(100)<cri?2:1);
	}
	
	 /**
	  * Pet health is checked first, so 1 means the pet lost, 2 means the enemy fell and 0 means
	  * the fight goes on.
	  */
	 public int BattleOver(){
	        if(PetHp<=0) return 1;
	        if(EnemyHp<=0) return 2;
	        return 0;
	    }
	 /**
	  * Grants the reward of the challenge at nGoodsSel and reports it in one alert.
	  */
	 public void BattleWinReward(){
		 Vector rewards=new Vector();
		 String[] strTxt1={""};
		 // Field 9 of the challenge line is the reward type and field 10 its id.
		 int nType=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel],'|')[9]);
		 int nID=Integer.parseInt(MainDisp.splitString(JJC[nGoodsSel],'|')[10]);	
		 // One roll gives an amount from 1 to 3 for the item, consumable and pet rewards.
		 int rand2=game.getRand(3)+1;
			switch(nType){
			case 1:
				
			// Type 1 gives exactly one equipment piece with the given id.
			game.player.addObj(
					nID,
					0, 1, false);
			game.disp.vecGetSetData(game.disp.nFurnishmentData,
			nID, 0, 0, strTxt1, false);
				strTxt1[0] =MainDisp.splitString(strTxt1[0], '/')[0];
				rewards.addElement(strTxt1[0] + " X1");
				break;
			case 2:
				Vector candidates=new Vector();
				// Type 2 picks among item-table rows whose column 4 has the same tens as the id:
				// an id of 30 accepts any value from 30 to 39, while 32 accepts only 32.
				for(int j=0;j<=disp.nItemData.size()/2-2;j++){
					int dc=disp.vecGetSetData(disp.nItemData, j, 4, 0, null, false);
					if(dc/10==nID/10){
						if(nID%10==0) candidates.addElement(j+"");else if(dc%10==nID%10) candidates.addElement(j+"");
					}
				}
				// With no matching row nothing is added, and the alert says only "挑战成功".
				if(candidates.size()>0){
				// The random pick and the row id are both stored as bytes, so a row id must stay
				// below 128.
				byte ID=(byte)(game.getRand(candidates.size()));
				byte iObj=(byte)Integer.parseInt(candidates.elementAt(ID).toString());

				game.player.addObj(iObj,5,
						rand2, false);
					game.disp.vecGetSetData(game.disp.nItemData, iObj, 0,
							0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				rewards.addElement(strTxt1[0] +" X" + rand2);
				}
				break;
			case 3:
				
				game.player.addObj(
						nID,
						6, rand2, false);
				game.disp.vecGetSetData(game.disp.nPotionsData, nID, 0,
						0, strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
			rewards.addElement(strTxt1[0] + " X" +rand2);
				break;
			case 4:
				// money reward varies by -20% to +20%
				int rand=game.getRand(41)-20;
				
				// The amount is id + id * roll / 100 with a roll of -20 to 20: an id of 500 with a
				// roll of -7 gives 500 - 35 = 465.
				game.player.addObj(
						nID*rand/100+nID,
						4, 
						 0, false);
				rewards.addElement("金钱"+(nID*rand/100+nID));
				break;
			case 5:
				game.player.addObj(
						nID,
						7, 
						 rand2, false);
				game.disp.vecGetSetData(game.disp.nPetData, nID, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
				rewards.addElement(strTxt1[0] + " X" +rand2);
				break;
			}
			// Each reward type adds at most one line here, and the lines that are present are
			// joined with commas after "挑战成功，获得".
			if(rewards.size()>0){ 
				String strSecond="";String strThird="";String strFirst=rewards.elementAt(0).toString();
				if(rewards.size()>1)
				{strSecond=","+rewards.elementAt(1).toString();}
				if(rewards.size()>2){
					strThird=","+rewards.elementAt(2).toString();
				}
			Dialog.getInstance(game).alert("挑战成功，获得"+
			strFirst+strSecond+strThird, null, 2);
			}else Dialog.getInstance(game).alert("挑战成功", null, 2);
			
		}
	
}

/*
 * Runs the crafting screen. drawUI paints the currency counters, a paged 4-by-2 grid of recipes
 * from nTempGoods, and the selected recipe's material rows with have/need counts and coin and
 * diamond cost buttons; it also paints an options popup or a scrollable detail panel. doKey turns
 * a packed pointer position into the same key codes the keypad sends, then one switch moves the
 * selection, pages, cycles the category or starts a combine. A combine runs in steps: a first key
 * press checks the materials and cost and sets nSelDetailed to 3. drawUI plays the hammer
 * animation, sets 4 and replays the saved key; that second pass through doKey bills and calls
 * combine with doCombine true, which hands off to MadeArming.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Combining extends GameUI {

	/**
	 * MoveStr is the pixel offset subtracted from every material row's y so a long list scrolls;
	 * MoveTime is the per-frame counter that paces it. Both are zeroed whenever the selection,
	 * page or category changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	
	/**
	 * nOffset is the first visible line of the detail panel. nCKey holds the key that started a
	 * combine, so it can be fed back once the animation ends.
	 */
	int nOffset, nCKey;
	
	/**
	 * Wrapped lines of the detail text, rebuilt on each frame while the detail panel is open;
	 * doKey reads its length to bound scrolling.
	 */
	String[] itemInfo = {""};
	
	/**
	 * Extra gap in pixels added to disp.nLineH between material rows.
	 */
	byte offsetY = 15;
	
	/**
	 * Set to 0 when a coin combine passes its checks and to 1 for a diamond one.
	 */
	int CombineType = 0;

	/**
	 * Sets a grid of 4 columns by 2 rows with an 85 px cell pitch, so nGoodsTotal starts at one
	 * page (8) until doKey recounts it. nUIStatus 1 is the recipe-list mode used by most paths
	 * below.
	 */
	public UI_Combining(Games g) {
		super(g);
		disp = g.disp;
		nByteDataWH[2] = 85;
		nByteDataWH[1] = 2;
		nByteDataWH[0] = 4;
		nGoodsTotal = (short) (nByteDataWH[0]*nByteDataWH[1]);
		
		nUIStatus = 1;
	}

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		int pointerX = -1, pointerY = -1;
		byte offY = 5;
		drawCompare(g, 15, true);
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 28);
		// Experience bar width out of 314 px, e.g. 50 of 200 exp gives 50*314/200 = 78, so the
		// clip rectangle keeps the left 78 px of a 14 px high bar.
		int wxy = game.player.nCombineLevelExp[0]*314/game.player.nCombineLevelExp[1];
		short[] clipExp = {np[0], np[1], (short) (np[0]+wxy), (short) (np[1]+14)};
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 6, clipExp);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 8, null);
		disp.drawUI(g, MainDisp.uiSTRole, np[0]-7, np[1] - 7, 9, 68+nGoodsType, null); //68是道具icon的开始位置
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 47);
		// Each amount is shifted left by 5 px per unit of CalNum so it ends near the anchor point;
		// the "+" icon beside it is the tap target doKey tests with the same dtx/dty offsets.
		game.disp.drawString(g, (np[0]-CalNum(game.player.nMoney)*5), np[1]-7, ""+game.player.nMoney, false,null,14,10);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dtx, np[1]+dty, 25, 6, null);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 45);
		game.disp.drawString(g, (np[0]-CalNum(game.player.nDiamonds)*5), np[1]-7, ""+game.player.nDiamonds, false,null,14,10);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dtx, np[1]+dty, 25, 6, null);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 51);
		game.disp.drawString(g, (np[0]-CalNum(game.player.nSoul)*5), np[1]-7, ""+game.player.nSoul,  false,null,14,10);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dtx,np[1]+dty, 25, 6, null);
		
		// Drawn relative to the soul counter's anchor (frame 51), 180 px to its left.
		disp.drawUI(g, MainDisp.uiSTRole, np[0]-180, np[1]-12, 16, 0, null);
		drawAttribute(g, np[0] + 68 - 180, np[1] + 5 - 12, "" + game.player.nShortData[25], 10, 12);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 31);
		g.setColor(0xffffff);
		g.drawString("铁匠等级LV"+game.CombineLevel, np[0] - MainDisp.font.stringWidth("铁匠等级LV"+game.CombineLevel)/2, np[1], Graphics.TOP | Graphics.LEFT);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 11);
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 12);
		
		int dh = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// Centres the grid between anchors 11 and 12: e.g. anchors 400 px apart give (400 - 3*85 -
		// 16)/2 - 2 = 62 px of left margin.
		int offx = ((np[0] - tpx) - (iCol - 1) * dh - 16)/2 - 2;
		int offy = ((np[1] - tpy) - (nByteDataWH[1] - 1) * dh - 16)/2;
		
		// Row count is nGoodsTotal divided by the column count, rounded up: 10 recipes give 10/4 +
		// (2+3)/4 = 2 + 1 = 3 rows. This is capped at 2 rows per page, and iBase is the first
		// index of the page holding nGoodsSel (selection 9 with 8 per page gives 8).
		int total = (nGoodsTotal/iCol) + ((nGoodsTotal%iCol+(iCol-1))/iCol);
		int nLine = total;
		if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
		int iBase = (nGoodsSel/(nLine*iCol))*(nLine*iCol);
		int by = (tpy+offy) + 0;
		int id = 0;
		for (int i = 0; i < nLine; i++)
		{
			for (int j = 0; j < iCol; j++)
			{
				id = i*iCol + j + iBase;
				int pex = j*dh + tpx + offx;
				// Past the last recipe the row ends here, and the check after the inner loop ends
				// the grid.
				if (id >= nGoodsTotal) break;
				disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 4, null);
				// A cell still gets its empty frame when there is no nTempGoods row for it.
				if (nTempGoods != null && id < nTempGoods.length) {
					disp.drawUI(g, MainDisp.uiSTRole, pex + 1, by + 1, 9, nTempGoods[id][10], null);
					
					// A value below 9 in column 3 marks equipment. Equipment the player's class or
					// level can't use gets the unusable overlay.
					if (nTempGoods[id][3] < 9 && (!OccupationLimit(nTempGoods[id][0])||!LevelLimit(nTempGoods[id][0]))){
						disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 9, null);//不可用图标
					}
					
					// When only the level check fails, a badge shows the required level from
					// column 23 of the equipment data; two-digit levels are shifted 12 px left
					// instead of 6 so they stay centred.
					if (nTempGoods[id][3] < 9 && OccupationLimit(nTempGoods[id][0])&&!LevelLimit(nTempGoods[id][0]) ) {
						int tempLevel = game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[id][0], 23, 0, null, false);
						disp.drawUI(g, MainDisp.uiSTRole, pex+8, by+8, 1, 27, null);
						if(tempLevel>9){
							game.disp.drawString(g, pex+8-12, by+8, tempLevel+"", false, null, 10, 12);
						} else {
							game.disp.drawString(g, pex+8-6, by+8, tempLevel+"", false, null, 10, 12);
						}
					}
					// The recipe's smithing level (nGoodsOff column 2) may be at most
					// CombineLevel+4; the same test gates opening the detail panel in doKey.
					if (game.CombineLevel+4 < game.player.nGoodsOff[nTempCombineGoodsID[id]][2]) {//等级不足图标
						disp.drawUI(g, disp.uiMenu, pex+8, by+8, 4, 11, null);
					}
				}
				// Remembers where to draw the cursor; it is drawn after the loop so it sits on top
				// of every cell.
				if(id == nGoodsSel) {
					pointerX = pex+8; pointerY = by+8;
				}
			}
			if (id >= nGoodsTotal) break;
			by += dh;
		}
		
		if (pointerX != -1 && pointerY != -1 && (nUIStatus == 1) && nUILayer == 1) {
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
		}
		
		// An up arrow appears once the selection is past the first page.
		if (nGoodsSel >= nLine*iCol) 
		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 29);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 0, null);
		}
		
		// A down arrow appears while the selection is before the last page's first index: with 10
		// recipes that is (9/8)*8 = 8, so selections 0 to 7 show it. doKey's page-down key uses
		// the same test.
		if(nGoodsSel < ((nGoodsTotal-1)/(nLine*iCol))*(nLine*iCol)) 
		{
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 30);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 1, null);
		}
		
		if(nGoodsTotal > nByteDataWH[0]*nByteDataWH[1])
		{
			tpx = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 29)[0];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 30);

			// Page number is the selection's page plus 1.
			int Num = (nGoodsSel/(nByteDataWH[0]*nByteDataWH[1])) + 1;
			int totalNum = (nGoodsTotal/(nByteDataWH[0]*nByteDataWH[1]));
			String pageText = Num + "/" + totalNum;
			drawAttribute(g, ((np[0]+tpx)/2)-(CalNum(Num)+1+CalNum(totalNum))*5, np[1]-7, pageText, 6, 10);
		}
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 13);
		tpx = np[0]; tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 14);

		String itemName = getItemName((nUIStatus == 1)?nGoodsSel:nGoodsType,false);
		int color = 0xffffff;

		// Picks a quality index: column 13 of the equipment data for equipment, or of the potion
		// data for column-3 values 9 to 15. The 0xffffff start value matches no case below, so in
		// the other cases the colour set earlier stays.
		if (nUIStatus == 0) {
			color = 0xFFFFFF;
		} else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && nTempGoods[nGoodsSel][3] < 16) {
			color = disp.vecGetSetData((nTempGoods[nGoodsSel][3] < 9)?disp.nFurnishmentData:disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
		} 
		switch (color) {
			case 0: case 1: g.setColor(0xFFFFFF);	break;
			case 2: g.setColor(0x77A22);	break;	//绿
			case 3: g.setColor(0x57B0);		break;	//蓝
			case 4: g.setColor(0xC100D8);	break; 	//紫
			case 5: g.setColor(0xEE3E00);	break; 	//橙
			case 6: g.setColor(0xFF0000);break; 	//红
		}
		
		int ix = 21;
		if(nUILayer == 1) {
			if(nUIStatus == 0) {
				g.drawString(itemName, ((np[0]-tpx)/2)+tpx, tpy+5,Graphics.TOP|Graphics.HCENTER);
			}
			if(nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
				// CombineLv is the level the current recipe needs; when it is too high, only a
				// warning replaces the material list.
				if(game.CombineLevel+4 < CombineLv) {
					g.setColor(0xffffff);
					g.drawString("????铁匠等级不够", ((np[0]-tpx)/2)+tpx, tpy+5, Graphics.TOP | Graphics.HCENTER);
				} else {
					// Each needItem row holds kind [0] (0 means no row), id [1], required count
					// [2], type [3] and icon [4]. Row 0 is drawn unconditionally; rows 1 and 2
					// only when their kind is non-zero.
					short[][] needItem = this.NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
					int by2 = tpy + 1 + 2;
					
					short[] clipA = new short[4];
					clipA[0] = (short) (tpx+5);clipA[1] = (short) (tpy+0);clipA[2] = (short) (np[0]-5);clipA[3] = (short) (np[1]+0);
					// Clipping to the panel between anchors 13 and 14 hides rows scrolled by
					// MoveStr. clipA gives the same bounds to the calls that take a clip array,
					// and setClip is reapplied before each text draw.
					g.setClip(tpx, tpy+0, np[0]-tpx+0, np[1]-tpy+0);
					g.drawString(itemName, tpx+5, by2-MoveStr, Graphics.TOP | Graphics.LEFT);
					by2 += disp.nLineH+offsetY;
					int icon = needItem[0][4];
					disp.drawUI(g, MainDisp.uiSTRole, tpx+ix, by2+1-MoveStr, 9, icon, clipA); //道具
					itemName = getNeedItemName(needItem[0][3], needItem[0][1]);
					g.setClip(tpx, tpy+0, np[0]-tpx+0, np[1]-tpy+0);
					MainDisp.drawDString(itemName, tpx+ix+30, by2-2-MoveStr, g,0xFFFFFF,0xFFFFFF, Graphics.TOP | Graphics.LEFT);

					// Owned count follows the type: below 9 equipment counting worn and packed, 9
					// to 16 plain items, 17 items keyed by id plus nGoodsOffset, and 18 or more
					// the soul total.
					int have;
					if (needItem[0][3] < 9) {
						have = game.ItemAmount(needItem[0][1], true, true);
					} else if (needItem[0][3] < 17) {
						have = game.ItemAmount(needItem[0][1], false, false);	
					} else if (needItem[0][3] < 18) {
						have = game.ItemAmount(needItem[0][1]+game.player.nGoodsOffset, false, false);	
					} else {
						have = game.player.nSoul;
					}
					String haveText = "" + have;
					String countText = haveText + "/" + needItem[0][2];
					game.disp.drawString(g, tpx + ix + 35 + MainDisp.font.stringWidth(itemName), by2 + 4 - MoveStr, countText, false, clipA, 14, 10);
					if(needItem[1][0] != 0) {
						by2 += disp.nLineH+offsetY;
						icon = needItem[1][4];
						disp.drawUI(g, MainDisp.uiSTRole, tpx+ix, by2+1-MoveStr, 9, icon, clipA); //道具
						itemName = getNeedItemName(needItem[1][3], needItem[1][1]);
						g.setClip(tpx, tpy+0, np[0]-tpx+0, np[1]-tpy+0);
						MainDisp.drawDString(itemName, tpx+ix+30, by2-2-MoveStr, g,0xFFFFFF,0xFFFFFF, Graphics.TOP | Graphics.LEFT);
						
						if (needItem[1][3] < 9) {
							have = game.ItemAmount(needItem[1][1], true, true);
						} else if (needItem[1][3] < 17) {
							have = game.ItemAmount(needItem[1][1], false, false);	
						} else if (needItem[1][3] < 18) {
							have = game.ItemAmount(needItem[1][1]+game.player.nGoodsOffset, false, false);	
						} else {
							have = game.player.nSoul;
						}
						haveText = "" + have;
						countText = haveText + "/" + needItem[1][2];
						game.disp.drawString(g, tpx + ix + 35 + MainDisp.font.stringWidth(itemName), by2 + 4 - MoveStr, countText, false, clipA, 14, 10);
					}
					
					if(needItem[2][0] != 0) {
						by2 += disp.nLineH+offsetY;
						icon = needItem[2][4];
						disp.drawUI(g, MainDisp.uiSTRole, tpx+ix, by2+1-MoveStr, 9, icon, clipA); //道具
						itemName = getNeedItemName(needItem[2][3], needItem[2][1]);
						g.setClip(tpx, tpy+0, np[0]-tpx+0, np[1]-tpy+0);
						MainDisp.drawDString(itemName, tpx+ix+30, by2-2-MoveStr, g,0xFFFFFF,0xFFFFFF, Graphics.TOP | Graphics.LEFT);
						
						if (needItem[2][3] < 9) {
							have = game.ItemAmount(needItem[2][1], true, true);
						} else if (needItem[2][3] < 17) {
							have = game.ItemAmount(needItem[2][1], false, false);	
						} else if (needItem[2][3] < 18) {
							have = game.ItemAmount(needItem[2][1]+game.player.nGoodsOffset, false, false);	
						} else {
							have = game.player.nSoul;
						}
						haveText = "" + have;
						countText = haveText + "/" + needItem[2][2];
						game.disp.drawString(g, tpx + ix + 35 + MainDisp.font.stringWidth(itemName), by2 + 4 - MoveStr, countText, false, clipA, 14, 10);
					}
					
					// The list only scrolls when there are at least two rows and no popup is open.
					// MoveTime gains 3 per frame; after it passes nLineH, MoveStr gains 1 per
					// frame until MoveTime exceeds 4*nLineH, then MoveTime restarts. With nLineH
					// 20 that is a 6-frame pause followed by 20 one-pixel steps, so each cycle
					// scrolls exactly one line.
					if (needItem[1][0] != 0 && nSelDetailed == 0) {
						MoveTime += 3;
						if (MoveTime > disp.nLineH) {
							if (MoveTime <= disp.nLineH*4) {
								MoveStr += 1;
							} else {
								MoveTime = 0;
							}
						}
						// Scrolling restarts from the top after two lines, or three when a third
						// row exists, e.g. MoveStr 41 > 40 with nLineH 20.
						if (MoveStr > disp.nLineH*(2+((needItem[2][0] != 0)?1:0))) {
							MoveTime = 0;
							MoveStr = 0;
						}
					}
					// Coin cost button at anchor 26 and diamond button at anchor 27; doKey maps
					// taps on them to keys 55 and 57.
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 26);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 4, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 15, null);
					
					game.disp.drawString(g, np[0] - 60 + 20, np[1] + 10, CombineMoneyCost + "", false, null, 21, 8);
					
					g.setColor(0xffffff);
					g.drawString("钻石成功率+30%，失败不损失材料", np[0] - 90 + 15, np[1] + 45, Graphics.LEFT | Graphics.TOP);
					
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 27);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 1, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 5, null);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 16, null);
					
					game.disp.drawString(g, np[0] - 60 + 20, np[1] + 10, CombineDiamondsCost + "", false, null, 21, 8);
					
				}
			}
			
			// State 3 is the hammer animation. When drawChuizi reports it finished, state 4 is set
			// and nCKey is pushed back through keyPressed, so case 55 or 57 in doKey completes the
			// combine.
			if (nSelDetailed == 3)
			{
				if (drawChuizi(g, MainDisp.decWidth/2, MainDisp.decHeight/2)) {
					nSelDetailed = 4;
					disp.keyPressed(nCKey);
				}
			}
		}
		
		// Removes the panel clip so the popups below can use the whole screen.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		
		if (nSelDetailed == 1) //弹出菜单
		{
			byte lineH = 50;
			// Popup height is one 50 px line per button plus one, e.g. 2 buttons give 150 px.
			short wy = (short)((Button.length+1)*lineH);
			short nWidth = 200;
			disp.drawFrame(g, MainDisp.decWidth/2 - (nWidth/2) - 5, (MainDisp.decHeight/2 - (wy/2)), (nWidth + (10)), (wy), 0xE7DFB5, 32,32,1,5,3);
			drawButton(g, MainDisp.decWidth/2-nWidth/2, (MainDisp.decHeight/2 + (wy/2)),3);

			// These rectangle fields on disp are set for the first popup line before the buttons
			// are drawn.
			disp.RectX = (MainDisp.decWidth/2-nWidth/2);disp.RectY = (MainDisp.decHeight/2 - (wy/2) + offY);disp.RectW = nWidth;disp.RectH = 20;
			for (int i = 0; i < Button.length; i++) {
				disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth/2, MainDisp.decHeight/2 - (wy/2) + offY + 13 + i * lineH, 22, Button[i], null);

				if (i == nGoodsSelY)
				{
					// Offset cycles 1, 2, 3 every two frames of the game counter to make the
					// cursor bob.
					int ddx = game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth/2+6+ddx, MainDisp.decHeight/2 - (wy/2) + offY + i * lineH + ddx + 20, 5, 2, null);
				}
			}
		}
		if (nSelDetailed == 2) //属性
		{
			short wy = 300;
			short nWidth = 280;
			disp.drawFrame(g, MainDisp.decWidth/2 - (nWidth/2) - 5, (MainDisp.decHeight/2 - 150), (nWidth + (10)), wy, 0xE7DFB5, 32,32,1,5,3);
			
			String temp = "";			
			// Only weapons get an enchant line: category 0 in category mode, or column 3 equal to
			// 1 in list mode.
			if ((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1)) {
				String[] temp1 = {""};
				short nFM = (nUIStatus == 0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4];
				if (nFM > 0) {
					// An enchant value of 0 means none; otherwise it is 1-based, so the potion
					// table row is nFM + nFMOffset - 1, and its second '/' field is shown.
					disp.vecGetSetData(disp.nPotionsData, (nFM+game.player.nFMOffset-1), 0, 0, temp1, false);
					temp1[0] = game.disp.splitString(temp1[0], '/')[1];
				} else {
					temp1[0] = "无";
				}
				temp += "\n附魔：" + temp1[0];
			}
			
			// In category mode the worn item id comes from nShortData[nGoodsType+15], which stores
			// ids plus 1 (see MadeArming), hence the -1.
			byte HoleNum = checkHole((nUIStatus == 1)?nTempGoods[nGoodsSel][0]:game.player.nShortData[nGoodsType+15]-1);

			if (HoleNum > 0 && nUIStatus == 0) {
				for(int i = 0; i < HoleNum; i++) {
					String[] temp1 = {""};
					short nGem = (nUIStatus == 0)?game.player.nFurnishment[nGoodsType][5+i]:nTempGoods[nGoodsSel][5+i];

					if (nGem > 0) {
						disp.vecGetSetData(disp.nPotionsData, (nGem+game.player.nBaoshiOffset-1), 0, 0, temp1, false);
						temp1[0] = game.disp.splitString(temp1[0], '/')[1];
					} else {
						temp1[0] = "无";
					}
					temp += "\n孔" + (i+1) + "：" + temp1[0];
				}
			} else if (HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9) {//道具没有孔

				for(int i = 0; i < HoleNum; i++) {
					String[] temp1 = {""};
					short nGem = (nUIStatus == 0)?game.player.nFurnishment[nGoodsType][5+i]:nTempGoods[nGoodsSel][5+i];

					if (nGem > 0) {
						disp.vecGetSetData(disp.nPotionsData, (nGem+game.player.nBaoshiOffset-1), 0, 0, temp1, false);
						temp1[0] = game.disp.splitString(temp1[0], '/')[1];
					} else {
						temp1[0] = "无";
					}
					temp += "\n孔" + (i+1) + "：" + temp1[0];
				}				
			}
			
			// Panel text is name, colon, info, then the enchant and socket lines, wrapped to the
			// panel width minus 10.
			itemInfo = disp.splitString((getItemName((nUIStatus == 1)?nGoodsSel:nGoodsType,false) + "：\n" + (getItemInfo((nUIStatus == 1)?nGoodsSel:nGoodsType)) + temp), (nWidth-10), false, 0, true);
			Dialog.getInstance(game).drawMessage(g, (MainDisp.decWidth/2) - (nWidth/2)+5, (MainDisp.decHeight/2 - 150 + offY), nWidth+10,295, itemInfo, nOffset, null, 0xffffff,0xffffff,false);
			
			// Visible line count; the up arrow shows when scrolled down and the down arrow while
			// lines remain below.
			int Line = 290/disp.nLineH;
			if (nOffset > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35,MainDisp.decHeight/2+150-35, 4, 2, null);
			}
			if (nOffset+Line < itemInfo.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5,MainDisp.decHeight/2+150-35, 4, 3, null);
			}
			
			drawButton(g, MainDisp.decWidth/2-nWidth/2, (MainDisp.decHeight/2+150),2);
		}
				
		//回车操作
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1],4);
		
		// Clears the redraw flag; doKey ORs bit 1 back in after it handles input.
		game.bUpdate = 0;
	}
	/**
	 * Refreshes the recipe list, the selected recipe's info and the total on each call, then
	 * converts a pointer tap into a key code and runs the shared key switch. Pointer handling is
	 * skipped during the guide flows and during combine states 3 and 4, but the switch still runs.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		if (!game.player.CombineGuide && !game.player.PetGuide && nSelDetailed != 3 && nSelDetailed != 4) {
			disp.ClearPointerRect();
			getSetTempGoods(3, nGoodsType);
			if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
				GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
			nGoodsTotal = getTotalGoods(0, 0);
			if (nPoint != 0) 
			{
				game.disp.playSound(33);
				// The pointer arrives packed as x in the high 16 bits and y in the low 16, e.g.
				// (300 << 16) | 200 for the point 300,200.
				int px = (nPoint >> 16), py = (nPoint & 0xffff);

				disp.clearPointer();
				short[] np = this.disp.Fin_getFrame(null, this.disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short firstX = np[0], firstY = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				// A 70 by 70 px area at the top right maps to -7 (back) in every layer.
				disp.setPointerRect(1, np[0]-70, 0, 70, 70, -7);
				nKey = disp.PointerArea(px, py);

				PointBar(px, py);
				if (nUILayer == 0) {
					// At layer 0 almost the whole screen maps to -6, which opens the grid.
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);
					nKey = disp.PointerArea(px, py);
				} else if (nSelDetailed ==  0) { 
					// Clears the attribute-preview fields and the scroll so a new selection starts
					// clean.
					AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
					AddAtk = 0; AddMp = 0; AddHp = 0;
					MoveStr = 0; MoveTime = 0;
					
					boolean hKey = false;
					
					// A 0 from PointerArea means the back area was not hit, so the rest of the
					// screen is tested.
					if (nKey == 0 && !hKey) {
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 43);
						disp.setPointerRect(2, np[0]-50, np[1]-25, 100, 50, 49);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 44);
						disp.setPointerRect(3, np[0]-50, np[1]-25, 100, 50, 51);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 47);
						// A tap within 30 px of the coin "+" icon buys coins unless the balance is
						// at the 99999999 cap.
						if(px <= np[0] + dtx + 30 && px >= np[0] + dtx - 30 && py <= np[1] + dty + 30 && py >= np[1] + dty - 30) {
							if(game.player.nMoney >= 99999999) {
								Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
							} else {
								game.Fin_SMSSend(4, "", 1, -1, true);
							}
						}

						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 45);
						if(px <= np[0] + dtx + 30 && px >= np[0] + dtx - 30 && py <= np[1] + dty + 30 && py >= np[1] + dty - 30) {
							game.Fin_SMSSend(2, "", 1, -1, true);
						}

						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 51);
						if(px <= np[0] + dtx + 30 && px >= np[0] + dtx - 30 && py <= np[1] + dty + 30 && py >= np[1] + dty - 30) {
							if(game.player.nSoul >= 99999999) {
								Dialog.getInstance(game).alert("您的魂已经过多，无法购买。", null, 2);
							} else {
								int tempDiamonds = 20;
								// Soul costs 20 diamonds per 10000, capped at 99999999; when
								// diamonds run short the diamond purchase (the same call as the
								// diamond "+") is offered.
								if(Dialog.getInstance(game).ask("是否花费"+tempDiamonds+"钻石购买1万魂？", 0))
								{
									if(game.player.nDiamonds >= tempDiamonds) {
										game.player.nDiamonds -= tempDiamonds;
										game.player.nSoul += 10000;
										if(game.player.nSoul > 99999999) {
											game.player.nSoul = 99999999;
										}
									} else {
										Dialog.getInstance(game).alert("钻石不足", null, 2);
										game.Fin_SMSSend(2, "", 1, -1, true);
									}
								}
							}
						}

						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 29);//上页
						disp.setPointerRect(4, np[0]-50, np[1]-25, 100, 50, 42);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 30);//下页
						disp.setPointerRect(5, np[0]-50, np[1]-25, 100, 50, 35);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 26);//金币合成
						disp.setPointerRect(7, np[0]-78, np[1]-40, 156, 80, 55);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass,27);//钻石合成
						disp.setPointerRect(8, np[0]-78, np[1]-40, 156, 80, 57);
						
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 11);
						
						// When no button area matched, the tap is tested against the grid cells at
						// anchor 11.
						nKey = disp.PointerArea(px, py);
						if(nKey == 0){
							int iCol = nByteDataWH[0];
							int total = (nGoodsTotal/iCol) + ((nGoodsTotal%iCol+(iCol-1))/iCol);
							int nLine = total;
							if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
							int iBase = (nGoodsSel/(nLine*iCol))*(nLine*iCol); 
							int nc = disp.getPointerNum(
									px, py, nLine, iCol, 
									np[0]+15, np[1]-5, nByteDataWH[2], nByteDataWH[2],
									0, 0
							);
							
							if (nc != -1 && (nc + iBase) < nGoodsTotal) {
								// Tapping the cell that is already selected turns into 53, which
								// opens the detail panel below.
								if(nc + iBase == nGoodsSel && nUIStatus == 1){
									nKey = 53;
								}
								nGoodsSel = (short) (nc + iBase); 
								nUIStatus = 1; 
								if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
									GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
							}
						}
					}
				} else if(nSelDetailed == 1) 
				{
					// In the popup only the button row reacts to taps.
					nKey = getButtomPointer(px, py);
				} else if(nSelDetailed == 2) 
				{
					disp.clearPointer();
					short wy = 300; short nWidth = 280;
					// Detail panel: bottom-right corner closes (-7), the left half sends 50 and
					// the right half 56, both handled by the directional case that scrolls
					// nOffset.
					disp.setPointerRect(0, MainDisp.decWidth/2+nWidth/2-75, MainDisp.decHeight/2+150-75,75, 75, -7);
					
					disp.setPointerRect(1, MainDisp.decWidth/2-140, MainDisp.decHeight/2-150,140, wy, 50);
					disp.setPointerRect(2, MainDisp.decWidth/2, MainDisp.decHeight/2-150,140, wy, 56);
					nKey = disp.PointerArea(px, py);
				}
			}
		} else if (game.player.CombineGuide) {
			// During the combine guide the lists are still refreshed so guide-driven keys act on
			// current data.
			getSetTempGoods(3, nGoodsType);
			if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
				GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
		}
		switch (nKey) 
		{
		// Back closes whatever is open: from the base state it leaves the screen and resets
		// selection and category, the popup resets its buttons, the detail panel just closes.
		case -7:		
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			
			switch(nSelDetailed)
			{
			case 0: game.inUI = false; nGoodsSel = 0; nGoodsType = 0; ExitGameUI(); return;
			case 1: nGoodsSelY = 0; resetButton(); nSelDetailed = 0;break;
			case 2: nSelDetailed = 0;break;
			}
			disp.clearKey();
			break;
		// Confirm keys: at layer 0 open the grid; in the list open the detail panel only if the
		// recipe's level is reachable; in the popup run the chosen button.
		case -6:		
		case -5:
		case 53:
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			
			if(nUILayer == 0) {
				MoveStr = 0; MoveTime = 0;
				nUILayer = 1; getSetTempGoods(3, nGoodsType); nGoodsTotal = getTotalGoods(0, 0);
			} else if(nSelDetailed == 0) {
				if (nUIStatus == 0) {
					nUIStatus = 1; nGoodsSel = 0;
					disp.clearKey();
					break;
				} else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length && game.CombineLevel+4 >= game.player.nGoodsOff[nTempCombineGoodsID[nGoodsSel]][2]) {
					//装备属性
					nOffset = 0; 
					nSelDetailed = 2;
				}
			} else if(nSelDetailed == 1) {
				doSelect(nGoodsSelY);
				AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
				AddAtk = 0; AddMp = 0; AddHp = 0;
			}
			disp.clearKey();
			break;
			
		// Directional keys. At layer 0, -4, -3, 52 and 54 switch to another screen while -2 and 56
		// enter the grid; in the list they move the selection; in the popup and detail panel they
		// move the button cursor or the text offset.
		case -4:		
		case -3:		
		case -2:		
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			if (nUILayer == 0) {
				if (nKey == -4 || nKey == -3 || nKey == 52 || nKey == 54) {
					InterfaceSwitch(nKey, nDrawClass);
				} 
				if (nKey == -2 || nKey == 56) {
					MoveStr = 0; MoveTime = 0;
					nUILayer = 1; getSetTempGoods(3, nGoodsType); nGoodsTotal = getTotalGoods(0, 0);
				}
			}
			else if(nSelDetailed == 0) {
				int ta;
				MoveStr = 0; MoveTime = 0;
				switch (nUIStatus) {
					case 1:
						// ta is the grid's row count rounded up, as in drawUI, so NextSel can wrap
						// within the recipes up to nGoodsTotal-1.
						ta = (nGoodsTotal/nByteDataWH[0]) + ((nGoodsTotal%nByteDataWH[0]+(nByteDataWH[0]-1))/nByteDataWH[0]);
					nGoodsSel = (short) NextSel(nGoodsSel, ta, nByteDataWH[0], nGoodsTotal-1, nKey);
					if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
						GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
					break;
				}
			} else if (nSelDetailed == 1) {
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
			} else if (nSelDetailed == 2) {
				int Line = 290/disp.nLineH;
				// Offsets run from 0 to itemInfo.length-Line, e.g. 12 lines with 9 visible allow
				// offsets 0 to 3.
				if (itemInfo.length > Line) nOffset = MainDisp.runLRUD(nOffset, itemInfo.length-Line+1, nKey, 2);
			}
			disp.clearKey();
			break;
		case 35:
		{
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;

			int iCol = nByteDataWH[0];
			int total = (nGoodsTotal/iCol) + ((nGoodsTotal%iCol+(iCol-1))/iCol);
			int nLine = total;
			if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
			// Page down uses the same test as the down arrow, then adds a full page of 8: with 20
			// recipes and selection 3, the last page starts at 16, so the selection becomes 11.
			if ((nUILayer == 1 && nSelDetailed == 0) && nGoodsSel < (((nGoodsTotal-1)/(nLine*iCol))*(nLine*iCol))) {
				MoveStr = 0; MoveTime = 0;
				nGoodsSel += nByteDataWH[0]*nByteDataWH[1];
				if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
					GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
				disp.clearKey();
			}
			break;
		}
		case 42: 
		{
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			
			int iCol = nByteDataWH[0];
			int total = (nGoodsTotal/iCol) + ((nGoodsTotal%iCol+(iCol-1))/iCol);
			int nLine = total;
			if (nLine > nByteDataWH[1]) nLine = nByteDataWH[1];
			// Page up only when the selection is past the first page; subtracting 8 keeps the
			// column and row.
			if (nUILayer == 1 && nSelDetailed == 0 && nGoodsSel>=(nLine*iCol)) {
				MoveStr = 0; MoveTime = 0;
				nGoodsSel -= nByteDataWH[0]*nByteDataWH[1];
				if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
					GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
				disp.clearKey();
			}
			break;
		}
		case 48:
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			// Key 48 switches from category mode to the recipe list at its first entry.
			if(nUILayer != 0 && nSelDetailed == 0) {
				MoveStr = 0; MoveTime = 0;
				switch (nUIStatus) {
					case 0:
						nUIStatus = 1; nGoodsSel = 0;
					break;
				}
			}
			disp.clearKey();
			break;
		case 49:
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			if(nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0; MoveTime = 0;
				// Keys 49 and 51 step the category through 0 to 8 with wrap-around, reload its
				// recipes and select the first.
				if(nGoodsType == 0) {
					nGoodsType = 8;
				} else {
					nGoodsType--;
				}
				getSetTempGoods(3, nGoodsType); nGoodsTotal = getTotalGoods(0, 0);
				nGoodsSel = 0;

				if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
					GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
				disp.clearKey();
			}
			break;
		case 51:
			AddXixue = 0; AddDot = 0; AddFreeze = 0; AddStun = 0; AddPojia = 0; AddMiss = 0; AddCri = 0; AddDef = 0;
			AddAtk = 0; AddMp = 0; AddHp = 0;
			if(nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0; MoveTime = 0;
				if(nGoodsType == 8) {
					nGoodsType = 0;
				} else {
					nGoodsType++;
				}
				getSetTempGoods(3, nGoodsType); nGoodsTotal = getTotalGoods(0, 0);
				nGoodsSel = 0;

				if(nTempGoods!=null && nGoodsSel<nTempGoods.length)
					GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
				disp.clearKey();
			}
			break;	
		case 55://游戏币
			
			// First pass (state 0): combine with doCombine false only checks materials, and
			// DoBilling with false gates on cost, showing the shortage alert when it fails. On
			// success the animation starts with the key saved. Second pass (state 4, after drawUI
			// replays the key): DoBilling with true and a real combine using the coin success
			// rate. The state-4 test comes second so one press can't do both.
			if(game.CombineLevel+4 >= CombineLv && nUIStatus == 1) {
				if (nSelDetailed == 0) {
					if (combine(0, false, 0)) {
						if (game.DoBilling(0, 3, false, CombineMoneyCost)) {
							
							CombineType = 0;
							nSelDetailed = 3;
							AnimationIndex = 0; AnimationTime = 0; AnimationNum = 5;
							nCKey = nKey;
						} else {
							Dialog.getInstance(game).alert("金币不足", null, 2);
							game.Fin_SMSSend(4, "", 1, -1, true);
						}
					}
				}
				if (nSelDetailed == 4) {
					nSelDetailed = 0;
					nCKey = 0;
					game.DoBilling(0, 3, true, CombineMoneyCost);
					combine(0, true, CombineMoneyPro);
				}
			}
			disp.clearKey();
			break;
		case 57://钻石
			// Same two-pass flow as the coin case, with type 1, the diamond cost and the diamond
			// success rate.
			if(game.CombineLevel+4 >= CombineLv && nUIStatus == 1) {
				if (nSelDetailed == 0) {
					if (combine(1, false, 0)) {
						if (game.DoBilling(1, 3, false, CombineDiamondsCost)) {
							CombineType = 1;
							nSelDetailed = 3;
							AnimationIndex = 0; AnimationTime = 0; AnimationNum = 5;
							nCKey = nKey;
						} else {
							Dialog.getInstance(game).alert("钻石不足", null, 2);
							game.Fin_SMSSend(2, "", 1, -1, true);
						}
					}
				}
				if (nSelDetailed == 4) {
					nSelDetailed = 0;
					nCKey = 0;
					game.DoBilling(1, 3, true, CombineDiamondsCost);
					combine(1, true, CombineDiamondsPro);
				}
			}
			disp.clearKey();
			break;
		default: break;
		}	

		// Every path except the screen exit returns here and asks for a redraw.
		nDrawClass = 3;
		game.bUpdate = 1|game.bUpdate;
	}
	
	/**
	 * Only button id 10 does anything: it opens the detail panel at the top and resets the popup
	 * buttons.
	 */
	void doSelect(int id) {
		switch (Button[id]) {
		case 10://属性
			nOffset = 0; nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
			default: break;
		}
		
	}
	
	/**
	 * Picks the table by type: 18 and above is soul, 17 the item table, 9 to 16 the potion table,
	 * otherwise equipment; the name is the first '/' field of the entry.
	 */
	String getNeedItemName(int type, int id) {
		String[] name = {""};
		if (type >= 18) {
			name[0] = "魂";
		} else if (type >= 17) {
			disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
			name[0] = game.disp.splitString(name[0], '/')[0];
		} else if (type >= 9) {
			disp.vecGetSetData(disp.nPotionsData, id, 0, 0, name, false);
			name[0] = game.disp.splitString(name[0], '/')[0];
		} else {
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
			name[0] = game.disp.splitString(name[0], '/')[0];
		}
		
		return name[0];
	}
	
	/**
	 * In category mode returns the label of nGoodsType; in list mode reads the recipe's table
	 * entry, where item ids (column 3 of 17 and up) are stored plus nGoodsOffset and are reduced
	 * before lookup. Only equipment gets the zhuoyue prefix. An out-of-range id returns "".
	 */
	String getItemName(int id, boolean zhuoyue) {
		String[] name = {""};
		if (nUIStatus == 0) {
			switch(nGoodsType) {
				case 0: name[0] = "武器"; break;
				case 1: name[0] = "防具1"; break;
				case 2: name[0] = "防具2"; break;
				case 3: name[0] = "防具3"; break;
				case 4: name[0] = "防具4"; break;
				case 5: name[0] = "戒指"; break;
				case 6: name[0] = "项链"; break;
				case 7: name[0] = "守护石"; break;
				case 8: name[0] = "道具"; break;
			}
		} else if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length) {
			if (nTempGoods[id][3] >= 17) {
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, name, false);
				name[0] = game.disp.splitString(name[0], '/')[0];
			} else if (nTempGoods[id][3] >= 9) {
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = game.disp.splitString(name[0], '/')[0];
			} else {
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false);
				name[0] = game.disp.splitString(name[0], '/')[0];
				if(zhuoyue) {
					name[0] = "卓越的" + name[0];
				}
			}
		}
		
		return name[0];
	}
	
	/**
	 * Same table choice as getItemName but returns the second '/' field; category mode returns "".
	 */
	String getItemInfo(int id) {
		String[] Info = {""};
		if (nUIStatus == 0) {
		} else if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length) {
			if (nTempGoods[id][3] >= 17) {
				disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			} else if (nTempGoods[id][3] >= 9) {
				disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			} else {
				disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false);
				Info[0] = game.disp.splitString(Info[0], '/')[1];
			}
		}
		
		return Info[0];
	}
	
	/**
	 * Turns on flags 7 and 10 for a valid list selection, then rebuilds Button from the indexes
	 * whose flag is 1, counting first so the array is sized exactly. Flags set only at 7 and 10
	 * give Button = {7, 10}.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;
		if (nUIStatus == 1 && nTempGoods != null && id < nTempGoods.length) {
			ButtonType[7] = 1;
			ButtonType[10] = 1;
		}
		
		int i;
		for(i=0; i<ButtonType.length;i++) {
			if(ButtonType[i] == 1) {
				buttonNum++;
			}
		}
		
		Button = new byte[buttonNum];
		byte j = 0; 
		for(i=0; i<ButtonType.length;i++) {
			if(ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}
	
	boolean combine(int type, boolean doCombine, int pro) {
		// An empty cell of the grid (a page down or a move can land on one) holds no recipe.
		if (nGoodsSel >= nTempGoods.length) return false;
		// Non-equipment results whose stack count (nArrayGoods column 2) is already 999 or more
		// are refused.
		if (nTempGoods[nGoodsSel][3] > 8 && 999 <= game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2]) {
			Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
			return false;
		}
		
		short[][] needItem = this.NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
		boolean combine = true;
		// All three rows are checked, with kind 1 as equipment counting worn items, 2 as items
		// stored at nGoodsOffset + id, 3 as plain items and 4 as soul. Any shortfall fails the
		// whole combine with one alert.
		for (int i = 0; i < 3; i++) {
			if (needItem[i][0] == 1) {
				if ((int)game.ItemAmount(needItem[i][1], true, true) < needItem[i][2]) {
					combine = false;
				}
			} else if (needItem[i][0] == 2) {
				if ((int)game.ItemAmount(needItem[i][1]+game.player.nGoodsOffset, false, false) < needItem[i][2]) {
					combine = false;
				}
			} else if (needItem[i][0] == 3) {
				if ((int)game.ItemAmount(needItem[i][1], false, false) < needItem[i][2]) {
					combine = false;
				}
			} else if (needItem[i][0] == 4) {
				if (game.player.nSoul < needItem[i][2]) {
					combine = false;
				}
			}
		}
		if (combine) {
			int goodsLevel = 0;
			// Equipment quality (column 13) sets the chance of an excellent roll in MadeArming;
			// other results pass 0.
			if (nTempGoods[nGoodsSel][3] < 9) {
				goodsLevel = (int)disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
			}
			
			if(doCombine) {
				MadeArming(needItem, nGoodsType, goodsLevel, type, pro);
			}
			
			return true;
		} else {
			Dialog.getInstance(game).alert("材料不足，请去风暴城商店购买合成所需武器和素材，打怪获得魂", null, 2);
			return false;
		}
	}
	
	/**
	 * Rolls success as getRand(100) < pro, so pro 70 succeeds on 0 to 69, i.e. 70 in 100. Consumes
	 * materials by kind, then either upgrades the worn item in place or adds the result to the
	 * pack. Last, it grants experience, saves and reports the outcome.
	 */
	void MadeArming(short[][] needItem, int nValue, int GoodsLevel, int type, int pro) {
		boolean nInBody = false, nInPack = false;
		boolean zhuoyue = false;
		
		boolean sucess = false;
		
		
		int rand = game.getRand(100);
		if (rand < pro) {
			sucess = true;
		}
		
		byte zhuoyuePro = 0;
		// Excellent chance by quality: 60 for 1 to 3, 10 for 4, 5 for 5, 1 for 6 and 0 otherwise;
		// diamond combines add 10.
		switch (GoodsLevel) {
		case 1: zhuoyuePro = 60; break;
		case 2: zhuoyuePro = 60; break;
		case 3: zhuoyuePro = 60; break;
		case 4: zhuoyuePro = 10; break;
		case 5: zhuoyuePro = 5; break;
		case 6: zhuoyuePro = 1; break;
		}
		
		if (type == 1) {
			zhuoyuePro += 10;
		}
		//检查材料的位置
		int i, j;
		//检查包裹中材料
		for (i = 0; i < game.player.nGoods.size(); i++) {
			short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
			if (needItem[0][0] == 1 && needItem[0][1] == (int) C_Temp[0]) {
				nInPack = true;
				break;
			}
		}
		//检查装备中材料
		for (i = 0; i < 8; i++) {
			if (needItem[0][0] == 1 && needItem[0][1] == game.player.nFurnishment[i][0] - 1) {
				nInBody = true;
				break;
			}
		}
		
		
		for (j = 0; j < 3; j++) {
			// A kind-1 material is consumed only on success and only for row 0 equipment, so a
			// failed combine keeps it.
			if (needItem[j][0] == 1) {
				if (j == 0 && needItem[j][3] < 9) {//魔兽配方是装备
					
					//检查包裹
					if (nInPack && sucess) {
						for (i = 0; i < game.player.nGoods.size(); i++) {
							short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
							if (needItem[0][0] == 1 && needItem[0][1] == (int) C_Temp[0]) {
								deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], C_Temp[1], C_Temp[4], C_Temp[5], C_Temp[6], C_Temp[7], C_Temp[8], C_Temp[9]);
								break;
							}
						}
					} else if (nInBody && sucess){
						//检查装备
						for (i = 0; i < 8; i++) {
							
							if (needItem[0][1] == game.player.nFurnishment[i][0] - 1) {
								
								// Unequips the old item (the -1 call), puts the crafted item in
								// the same slot with cleared enchant, socket and upgrade fields,
								// then equips it again with the 1 call so its stats apply.
								offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], -1, game.player.nFurnishment[i][1]);
								
								if (game.player.nFurnishment[i][3] == 1) {
									disp.replaceUI(0, (int)game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
								} else if (game.player.nFurnishment[i][3] == 2) {

								} else if (game.player.nFurnishment[i][3] == 3) {
									
								}
								
								//穿装备
								if (nTempGoods[nGoodsSel][3] == 1) {
									changeItem(game.player.nFurnishment[0], 1, 0, true);
								} else {
									changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1], 1, nTempGoods[nGoodsSel][3]-1, true);
								}
								game.player.nFurnishment[i][0] = (short) (nTempGoods[nGoodsSel][0]+1);
								game.player.nFurnishment[i][1] = 0;
								game.player.nFurnishment[i][2] = 1;
								game.player.nFurnishment[i][3] = nTempGoods[nGoodsSel][3];
								game.player.nFurnishment[i][4] = 0;
								game.player.nFurnishment[i][5] = 0;
								game.player.nFurnishment[i][6] = 0;
								game.player.nFurnishment[i][7] = 0;
								game.player.nFurnishment[i][8] = 0;
								game.player.nFurnishment[i][10] = nTempGoods[nGoodsSel][10];
								game.player.nFurnishment[i][11] = nTempGoods[nGoodsSel][11];
								game.player.nFurnishment[i][12] = nTempGoods[nGoodsSel][12];
								// nShortData[15..22] mirror the worn ids, still stored plus 1.
								game.player.nShortData[i+15] = game.player.nFurnishment[i][0];
								
								//单独处理武器卓越
								if (i == 0 && game.getRand(100) < zhuoyuePro) {
									zhuoyue = true;
									game.player.nFurnishment[i][9] = 1;
									game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData, (game.player.nFurnishment[i][0]-1), 6, 0, null, false) / 10;
									short nSave = (short)disp.vecGetSetData(disp.nFurnishmentData, (game.player.nFurnishment[i][0]-1), 8, 0, null, false);
									if (nSave > 0) {
										short nWhichOne = 0;
										for (int b = 0; b < 8; b++) {		
											if (((nSave>>b) & 1) == 1) {
												game.player.nEspecial[b] += 5;
												nWhichOne ++;
											}
										}
									}
								} else {
									game.player.nFurnishment[i][9] = 0;
								}
								offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], 1, game.player.nFurnishment[i][1]);
								
								break;
							}
						}
					}
				}
				continue;
			} else if (needItem[j][0] == 2) {
				// Kinds 2 to 4 are taken on any coin combine but on a diamond combine only when it
				// succeeds.
				if (sucess || type != 1) {
					//检查道具
					int itemId = needItem[j][1];
					deleteItem(game.player.nGoodsOffset+itemId, needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0);
				}
			} else if (needItem[j][0] == 3) {
				if (sucess || type != 1) {
					//检查魔兽
					deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], 0, 0, 0, 0, 0, 0, 0);
				}
			} else if (needItem[j][0] == 4) {
				if (sucess || type != 1) {
					//检查魂
					game.player.nSoul -= needItem[j][2];
				} 
			}
		}
		// The result goes to the pack on success unless the material was worn and already replaced
		// in its slot. A weapon result can roll excellent through column 9 of its recipe row
		// before addGoods copies it.
		if ((nInPack || !nInBody) && sucess) {
			//制作装备
			if (nTempGoods[nGoodsSel][3] == 1 && game.getRand(100) < zhuoyuePro) {
				zhuoyue = true;
				nTempGoods[nGoodsSel][9] = 1;
			}
			addGoods(nTempGoods[nGoodsSel], 1);
		}
		
		getSetTempGoods(3, nValue);
		// Diamond combines give the combine experience twice.
		if(type == 0) {
			game.player.addCombineExp(CombineExp);
		} else if(type == 1) {
			game.player.addCombineExp(CombineExp);
			game.player.addCombineExp(CombineExp);
		}
		GetCombineInfo(nTempCombineGoodsID[nGoodsSel]);
		disp.AutoSave(false);
		if (sucess) {
			Dialog.getInstance(game).alert(game.StrWords[88] + "获得" + getItemName(nGoodsSel, zhuoyue) + "X1", null, 2);
		} else {
			if(type == 0) {
				Dialog.getInstance(game).alert("合成失败，损失部分材料", null, 2);
			} else if(type == 1) {
				Dialog.getInstance(game).alert("合成失败", null, 2);
			}
		}
	}
	
	/**
	 * Grants the recipe at selectIndex (not nGoodsSel) with no material check or roll: a weapon is
	 * marked excellent, added to the pack, the list reloaded, combineOk set and the game saved.
	 */
	public void payForCombine(){
		//装备
		if (nTempGoods[selectIndex][3] == 1) {
			nTempGoods[selectIndex][9] = 1;
		}
		addGoods(nTempGoods[selectIndex], 1);
		getSetTempGoods(3, nGoodsType);
		game.combineOk = true;
		disp.AutoSave(false);
	}

}

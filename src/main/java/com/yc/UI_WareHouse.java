/*
 * Runs the warehouse screen: a paged pack grid and a paged warehouse grid side by side, a
 * description panel, a scrollable detail popup and a paid capacity upgrade. drawUI lays out both
 * grids from the selections nGoodsSel and nGoodsSel2 and the temp arrays nTempEquipGoods and
 * nTempWareHouse. nUIStatus picks which grid gets the cursor and panel: 0 for the pack, 1 for the
 * warehouse. doKey turns touches into key codes through pointer rectangles, then handles keys by
 * the mode in nSelDetailed, where 0 is grid browsing and 4 is the detail popup. doSelect moves
 * items with WareHouseSave and WareHouseLoad, then rebuilds the temp arrays and totals that
 * drawing and name lookups read.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_WareHouse extends GameUI{
	private static final int WAREHOUSE_STORE = 101;
	private static final int WAREHOUSE_PICKOUT = 102;
	protected RMSMg Rms;
	int color;
	String itemName;
	byte itemNum;
	int nOffset;
	private int nSelArea;
	String tempInfo;
	/**
	 * MoveStr and MoveTime are zeroed whenever a selection or page changes; MoveStr is also passed
	 * to getLatticePointer when a touch is mapped to a grid cell.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	int showLine = 0;
	/**
	 * itemInfo holds the panel text wrapped to the panel width; itemInfo2 holds tempInfo wrapped
	 * for the detail popup, and its length bounds nOffset scrolling.
	 */
	String[] itemInfo = {""};
	String[] itemInfo2 = {""};
	/**
	 * Last cursor cell position; while either is -1, drawUI draws no cursor.
	 */
	int pointerX = -1;
	int pointerY = -1;
	private int nOldSelArea = 101;
	public UI_WareHouse(Games g){
		super(g);
		disp = g.disp;

		// nByteDataWH is the grid layout: [0] columns, [1] rows per page and [2] cell pitch in
		// pixels, so one page holds 4 x 3 = 12 cells and page keys in doKey step by 12.
		nByteDataWH[2] = 90;
		nByteDataWH[1] = 3;
		nByteDataWH[0] = 4;
		nSelDetailed = 0;//窗口总选项
		// Temp arrays are filled before the totals are read. nGoodsTotal and nWareHouseTotal act
		// as slot counts: drawUI draws that many cells and puts an item only in those below the
		// temp array length.
		getSetTempGoods(2,10);
		nGoodsTotal = getTotalGoods(0,1);//取得背包中所有物品总数
		nWareHouseTotal = getTotalGoods(0,2);//取得仓库里所有物品数量
	}
	/**
	 * Paints in a fixed order (role, money, pack grid, warehouse grid, panel, cursor, popup, back
	 * button), so later parts cover earlier ones. Fin_getFrame indexes pick layout anchors: 2 and
	 * 3 bound the pack, 4 and 5 the warehouse, 6 to 9 are page arrows, 10 and 11 the panels, 18
	 * the money.
	 */
	@Override
	void drawUI(Graphics g,int ns){
		short[] np;
		int dh = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		byte offY = 5;
		drawRole(g, nDrawClass,2);

		// The amount is shifted left by CalNum(nMoney)*5 pixels, so a longer number starts further
		// left of the coin anchor.
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,18);
		game.disp.drawString(g, np[0]-CalNum(game.player.nMoney)*5, np[1]-7, game.player.nMoney+"", false, null,14,10);
		disp.drawUI(g,disp.uiSTStatus,np[0]+dtx,np[1]+dty,25,6,null);//金币

		short tpx,tpy;
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,2);//总背包菜单背景位置
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,3);
		// Rounds up to whole rows: n/iCol plus one when n%iCol is nonzero. For example, 10 slots
		// with 4 columns give 2 + (2+3)/4 = 3 rows, and 8 slots give 2 + 3/4 = 2.
		int total = ((nGoodsTotal)/iCol) +
		((((nGoodsTotal)%iCol) + (iCol - 1))/iCol);
		// Centres the grid in its frame: the frame span minus (iCol-1) pitches and a further 16
		// pixels, halved.
		int offx = ((np[0] - tpx - (iCol - 1) * dh - 16)/2);
		int offy = ((np[1] - tpy - (nByteDataWH[1] - 1) * dh - 16)/2);
		int nLine = total;
		if(nLine > nByteDataWH[1]){
			nLine = nByteDataWH[1];
		}
		// iBase is the first index of the page that holds the selection. With 3 rows of 4,
		// nGoodsSel 14 gives 14/12*12 = 12, so cells 12 to 23 are shown.
		int iBase = nGoodsSel/(nLine*iCol) * (nLine*iCol);
		int by = tpy + offy;//背包菜单的位置
		int id = 0;
		int pex;
		for(int i=0;i<nLine;i++){
			for(int j=0;j<iCol;j++){
				// A cell at or past nGoodsTotal ends the row, and the same test after the inner
				// loop ends the grid, so a short last page draws only cells below the total.
				id = i * iCol + j +iBase;
				pex = j * dh + tpx + offx;
				if(id >= nGoodsTotal){
					break;
				}
				//画格子背景框框
				disp.drawUI(g,disp.uiMenu,pex + 8,by + 8,4,4,null);
				// A slot with no temp row draws only its empty frame. Column 10 picks the icon
				// frame, and column 2 is the stack count drawn at the lower right, moved 12 px
				// left once it exceeds 9.
				if(nTempEquipGoods != null && id < nTempEquipGoods.length){
					disp.drawUI(g,MainDisp.uiSTRole,pex + 1,by + 1,9,nTempEquipGoods[id][10],null);
					// For rows whose column 3 is below 9, an overlay is drawn when OccupationLimit
					// or LevelLimit returns false. When only LevelLimit fails, the level limit
					// from nFurnishmentData is also drawn, shifted 12 px for two digits and 6 px
					// for one.
					if(nTempEquipGoods[id][3] < 9 && 
					(!OccupationLimit(nTempEquipGoods[id][0]) || !LevelLimit(nTempEquipGoods[id][0])) ){
						disp.drawUI(g,disp.uiMenu,pex + 8,by + 8,4,9,null);
					}
					if(nTempEquipGoods[id][3] < 9 && OccupationLimit(nTempEquipGoods[id][0]) && !LevelLimit(nTempEquipGoods[id][0])){
						int tempLevel = game.disp.vecGetSetData(game.disp.nFurnishmentData,nTempEquipGoods[id][0],Const.vg_furnishmentData_levelLimit,0,null,false);
						disp.drawUI(g,MainDisp.uiSTRole,pex + 8,by + 8,1,27,null);
						if(tempLevel > 9){
							game.disp.drawString(g, pex + 8 - 12, by + 8, tempLevel+"", false, null,10,12);
						}else{
							game.disp.drawString(g, pex + 8 - 6, by + 8, tempLevel+"", false, null,10,12);
						}
					}
					//画数字
					if(nTempEquipGoods[id][2] > 9){
						game.disp.drawString(g, pex + 31 - 12, by + 22, nTempEquipGoods[id][2]+"", false, null,10,12);
					}else{
						game.disp.drawString(g, pex + 31, by + 22, nTempEquipGoods[id][2]+"", false, null,10,12);
					}
				}
				// Only the focused grid records the cursor position; the cursor itself is painted
				// once, after both grids.
				if(id == nGoodsSel && nUIStatus == 0){
					pointerX = pex + 8;
					pointerY = by + 8;
				}
			}
			if(id >= nGoodsTotal){
				break;
			}
			by += dh;
		}
		//上下按钮
		if(nGoodsSel >= (nLine * iCol)){
			// The up arrow shows once the selection is past the first page.
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,6);//图标位置
			disp.drawUI(g,disp.uiMenu,np[0],np[1],4,0,null);//上箭头
		}
		// The down arrow shows while the selection is before the last page's start. For example,
		// 20 slots at 12 per page give (19/12)*12 = 12, so selections 0 to 11 show it.
		if(nGoodsSel < ((((nGoodsTotal- 1)/(nLine * iCol)) * (nLine * iCol)))){
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,7);//图标位置
			disp.drawUI(g,disp.uiMenu,np[0],np[1],4,1,null);//下箭头
		}
		//标示页数
		if(nGoodsTotal > nByteDataWH[0] * nByteDataWH[1]){
				// The page label is drawn only when the slots exceed one 12-cell page. It is
				// centred between the two arrow anchors and moved left 5 px per character of
				// "Num/totalNum".
				tpx = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,6)[0];//上一页箭头的位置
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,7);//下一页箭头的位置
				int Num = nGoodsSel/(nByteDataWH[0] * nByteDataWH[1]) + 1;
				int totalNum = nGoodsTotal/(nByteDataWH[0] * nByteDataWH[1]);
				String s = Num + "/" + totalNum;
				drawAttribute(g,(np[0] + tpx)/2-(CalNum(Num) + 1 + CalNum(totalNum))* 5,np[1]-7,s,6,10);
		}
//仓库
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,4);//总仓库菜单背景位置
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,5);
		// The warehouse grid repeats the pack layout with nWareHouseTotal; the +0 terms leave its
		// row cap equal to the pack's.
		total = ((nWareHouseTotal )/iCol) +
		((((nWareHouseTotal )%iCol) + (iCol - 1))/iCol);
		offx = ((np[0] - tpx - (iCol - 1) * dh - 16)/2);
		offy = ((np[1] - tpy - (nByteDataWH[1] + 0 - 1) * dh - 16)/2);
		nLine = total;
		if(nLine > nByteDataWH[1] + 0){
			nLine = nByteDataWH[1] + 0;
		}
		// iBase follows nGoodsSel2, so the warehouse pages independently of the pack.
		iBase = nGoodsSel2/(nLine*iCol) * (nLine*iCol);
		by = tpy + offy;//仓库菜单的位置
		id = 0;
		for(int i=0;i<nLine;i++){
			for(int j=0;j<iCol;j++){
				id = i * iCol + j +iBase;
				pex = j * dh + tpx + offx;
				if(id >= nWareHouseTotal){
					break;
				}
				//画格子背景框框
				disp.drawUI(g,disp.uiMenu,pex + 8,by + 8,4,4,null);
				if(nTempWareHouse != null && id < nTempWareHouse.length){
					disp.drawUI(g,MainDisp.uiSTRole,pex + 1,by + 1,9,nTempWareHouse[id][10],null);
					if(nTempWareHouse[id][3] < 9 && 
					(!OccupationLimit(nTempWareHouse[id][0]) || !LevelLimit(nTempWareHouse[id][0])) ){
						disp.drawUI(g,disp.uiMenu,pex + 8,by + 8,4,9,null);
					}
					if(nTempWareHouse[id][3] < 9 && OccupationLimit(nTempWareHouse[id][0]) && !LevelLimit(nTempWareHouse[id][0])){
						int tempLevel = game.disp.vecGetSetData(game.disp.nFurnishmentData,nTempWareHouse[id][0],Const.vg_furnishmentData_levelLimit,0,null,false);
						disp.drawUI(g,MainDisp.uiSTRole,pex + 8,by + 8,1,27,null);
						if(tempLevel > 9){
							game.disp.drawString(g, pex + 8 - 12, by + 8, tempLevel+"", false, null,10,12);
						}else{
							game.disp.drawString(g, pex + 8 - 6, by + 8, tempLevel+"", false, null,10,12);
						}
					}
					//画数字
					if(nTempWareHouse[id][2] > 9){
						game.disp.drawString(g, pex + 31 - 12, by + 22, nTempWareHouse[id][2]+"", false, null,10,12);
					}else{
						game.disp.drawString(g, pex + 31, by + 22, nTempWareHouse[id][2]+"", false, null,10,12);
					}
				}
				if(id == nGoodsSel2 && nUIStatus == 1){
					pointerX = pex + 8;
					pointerY = by + 8;
				}
			}
			if(id >= nWareHouseTotal){
				break;
			}
			by += dh;
		}
//仓库
		//上下按钮
		if(nGoodsSel2 >= (nLine * iCol)){
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,8);//图标位置
			disp.drawUI(g,disp.uiMenu,np[0],np[1],4,0,null);//上箭头
		}
		if(nGoodsSel2 < ((((nWareHouseTotal - 1)/(nLine * iCol)) * (nLine * iCol)))){
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,9);//图标位置
			disp.drawUI(g,disp.uiMenu,np[0],np[1],4,1,null);//下箭头
		}
		//标示页数
		
		if(nWareHouseTotal > nByteDataWH[0] * nByteDataWH[1]){
				tpx = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,8)[0];//上一页箭头的位置
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,9);//下一页箭头的位置
				int Num = nGoodsSel2/(nByteDataWH[0] * nByteDataWH[1]) + 1;
				int totalNum = nWareHouseTotal/(nByteDataWH[0] * nByteDataWH[1]);
				String s = Num + "/" + totalNum;
				drawAttribute(g,(np[0] + tpx)/2-(CalNum(Num) + 1 + CalNum(totalNum))* 5,np[1]-7,s,6,10);
		}
		short wy;
		// The panel shows only for the focused grid, and only when its selection indexes an
		// existing temp row; frame 10 anchors the pack panel and frame 11 the warehouse panel.
		if(nUIStatus == 0){
//说明框
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,10);
			if(nUIStatus == 0 && nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length){
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 31, 0, null);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 31, 1, null);
			}
			if(nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length){
				g.setColor(0x000000);
				String extraInfo = "";
				// Column 3 equal to 1 adds an enchant line. Column 4 is a 1-based index into
				// nPotionsData shifted by nFMOffset, and its second '/' field is the name; a value
				// of 0 or below shows the none text.
				if(nTempEquipGoods[nGoodsSel][3] == 1){
					String[] temp1 = {""};
					if(nTempEquipGoods[nGoodsSel][4] > 0){
						disp.vecGetSetData(disp.nPotionsData,nTempEquipGoods[nGoodsSel][4]+ game.player.nFMOffset - 1,0,0,temp1,false);
						temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
					}else{
						temp1[0] = "无";
					}
					extraInfo += "\n附魔："+temp1[0];
				}
				// For column 3 below 9, checkHole gives the hole count. Columns 5 onward hold one
				// gem per hole, looked up like the enchant but shifted by nBaoshiOffset.
				if(nTempEquipGoods[nGoodsSel][3] < 9){
					int holeNum = checkHole(nTempEquipGoods[nGoodsSel][0]);
					if(holeNum > 0){
						for(int i=0;i<holeNum;i++){
							String[] temp1 = {""};
							if(nTempEquipGoods[nGoodsSel][i + 5] > 0){
								disp.vecGetSetData(disp.nPotionsData,nTempEquipGoods[nGoodsSel][i + 5] + game.player.nBaoshiOffset - 1,0,0,temp1,false);
								temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
							}else{
								temp1[0] = "无";
							}
							extraInfo += "\n孔"+(i+1)+"："+temp1[0];
						}
					}
				}
				// Column 8 is the refine level. Field 13 of the furnishment entry is multiplied by
				// CountAdd(level) for column-3 type 1, or by the level itself otherwise, then by 3
				// as attack or 5 as defence. For example, field 13 of 2 at level 4 on a non-type-1
				// item gives 2*4*5 = +40 defence.
				if(nTempEquipGoods[nGoodsSel][8] > 0){
					extraInfo += "\n精炼:+";
					int addAbility = disp.vecGetSetData(disp.nFurnishmentData,nTempEquipGoods[nGoodsSel][0],13,0,null,false)*((nTempEquipGoods[nGoodsSel][3]==1)?game.CountAdd(nTempEquipGoods[nGoodsSel][8]):nTempEquipGoods[nGoodsSel][8]);
					extraInfo += ((nTempEquipGoods[nGoodsSel][3]==1)?addAbility*3:addAbility*5);
					extraInfo += (nTempEquipGoods[nGoodsSel][3]==1)?"攻击":"防御";
				}
				// itemInfo keeps the wrapped panel text, while tempInfo keeps the unwrapped name
				// and text that the popup wraps again at its own width.
				itemInfo = disp.splitString(getItemInfo(nGoodsSel)+extraInfo,np[0]-tpx-40,false,0,true);
				tempInfo = getItemName(nGoodsSel,0)+"：\n"+getItemInfo(nGoodsSel)+extraInfo;
			}
		}
		if(nUIStatus == 1){
			//说明框
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,11);
			if(nUIStatus == 1 && nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length){
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 31, 0, null);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 31, 2, null);
			}
			if(nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length){
				g.setColor(0x000000);
				String extraInfo = "";
				if(nTempWareHouse[nGoodsSel2][3] == 1){
					String[] temp1 = {""};
					if(nTempWareHouse[nGoodsSel2][4] > 0){
						disp.vecGetSetData(disp.nPotionsData,nTempWareHouse[nGoodsSel2][4]+ game.player.nFMOffset - 1,0,0,temp1,false);
						temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
					}else{
						temp1[0] = "无";
					}
					extraInfo += "\n附魔："+temp1[0];
				}
				if(nTempWareHouse[nGoodsSel2][3] < 9){
					int holeNum = checkHole(nTempWareHouse[nGoodsSel2][0]);
					if(holeNum > 0){
						for(int i=0;i<holeNum;i++){
							String[] temp1 = {""};
							if(nTempWareHouse[nGoodsSel2][i + 5] > 0){
								disp.vecGetSetData(disp.nPotionsData,nTempWareHouse[nGoodsSel2][i + 5] + game.player.nBaoshiOffset - 1,0,0,temp1,false);
								temp1[0] = MainDisp.splitString(temp1[0],'/')[1];
							}else{
								temp1[0] = "无";
							}
							extraInfo += "\n孔"+(i+1)+"："+temp1[0];
						}
					}
				}
				if(nTempWareHouse[nGoodsSel2][8] > 0){
					extraInfo += "\n精炼:+";
					int addAbility = disp.vecGetSetData(disp.nFurnishmentData,nTempWareHouse[nGoodsSel2][0],13,0,null,false)*((nTempWareHouse[nGoodsSel2][3]==1)?game.CountAdd(nTempWareHouse[nGoodsSel2][8]):nTempWareHouse[nGoodsSel2][8]);
					extraInfo += ((nTempWareHouse[nGoodsSel2][3]==1)?addAbility*3:addAbility*5);
					extraInfo += (nTempWareHouse[nGoodsSel2][3]==1)?"攻击":"防御";
				}
				itemInfo = disp.splitString(getItemInfo(nGoodsSel2)+extraInfo,np[0]-tpx-40,false,0,true);
				tempInfo = getItemName(nGoodsSel2,0)+"：\n"+getItemInfo(nGoodsSel2)+extraInfo;
			}
		}
		if(pointerX != -1 && pointerY != -1){
			disp.drawUI(g,disp.uiMenu,pointerX,pointerY,4,5,null);
		}
		
		// 说明框
		if (nSelDetailed == 4) {
			// The popup is a 300 px tall frame centred on screen with 280 px of text width.
			// drawMessage starts at line nOffset, and arrows show when lines lie above it or
			// beyond the 290/nLineH lines that fit.
			wy = 300;
			short nWidth = 280;
			disp.drawFrame(
					g,
					(MainDisp.decWidth / 2 - (nWidth / 2) - 5),
					MainDisp.decHeight / 2 - 150,	 nWidth + 10, wy,
					0xE7DFB5, 32, 32, 1, 5, 3);
			itemInfo2 = disp.splitString(tempInfo, nWidth-10, false, 0, true);
			Dialog.getInstance(game)
					.drawMessage(
							g,
							(MainDisp.decWidth / 2 - (nWidth / 2) + 5),
							MainDisp.decHeight / 2 - 150 + offY, nWidth + 10,
							295, itemInfo2, nOffset, null, 16777215, 16777215,
							false);
			final int Line = 290 / disp.nLineH;
			if (nOffset > 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 35,
						MainDisp.decHeight / 2 + 150 - 25, 4, 2, null); // 上箭头
			}
			if (nOffset + Line < itemInfo2.length) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 150 - 25, 4, 3, null); // 下箭头
			}
			drawButton(g, MainDisp.decWidth / 2 - (nWidth / 2),
					MainDisp.decHeight / 2 + 150, 2);
		}

		//按钮
		np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,1);
		// The back button's x anchor is mirrored from the right screen edge.
		drawButton(g,MainDisp.decWidth-np[0],np[1],4);
		// Clearing the flag here pairs with doKey setting bit 0 after each handled key.
		game.bUpdate = 0;
	}
	/**
	 * A touch is mapped to a key code first, then all input goes through one switch on nKey. Each
	 * touch re-registers pointer rectangles, each tied to the code PointerArea returns for a hit:
	 * -7 back, 48 upgrade, 49/51 and 55/57 page steps, and 50/56 popup scrolling.
	 */
	void doKey(int nKey,int ns,int nPoint){
		disp.ClearPointerRect();
		if (nPoint != 0)
			game.disp.playSound(33);
		short[] np;
		if(nPoint != 0){
			// nPoint packs the touch x in its high 16 bits and y in its low 16; for example, (120
			// << 16) | 300 gives tx 120 and ty 300.
			int tx = nPoint >>16,
			ty = nPoint & 0xffff;

			disp.clearPointer();
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,0);
			short gh = np[1];
			short gw = np[0];
			//返回
			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,1);
			disp.setPointerRect(1,np[0]-70,0,70,70,-7);
			// This lookup sees only the back rectangle. A result of -50 or 0 is looked up again
			// near the end, after the other rectangles are registered.
			nKey = disp.PointerArea(tx,ty);
			
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20); //仓库扩容
			disp.setPointerRect(10, np[0] - 65, np[1] - 20, 130, 40, 48);

			np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,18);
			// A touch within 30 px of the money anchor calls Fin_SMSSend(4, ...), unless money is
			// already at least 99999999, in which case an alert is shown.
			if (tx <= (np[0] + dtx) + 30 && tx >= (np[0] + dtx) - 30 && ty <= (np[1] + dty) + 30 && ty >= (np[1] + dty) - 30) {
				if(game.player.nMoney >= 99999999){
					Dialog.getInstance(game).alert("您的金币已经过多，无法购买。",null,2);
				}else{
					game.Fin_SMSSend(4, "", 1, -1,true);		
				}
			}
			//背包
			if(nSelDetailed == 0){
				// In grid mode the pack cells are hit-tested first. The warehouse cells, its
				// arrows and the take-out button are tried only when that returns -50.
				nKey = getLatticePointer(tx,ty,MoveStr,3,0);
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,6);
				disp.setPointerRect(2,np[0]-50,np[1]-25,100,50,49);
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,7);
				disp.setPointerRect(3,np[0]-50,np[1]-25,100,50,51);
				//存入
				np = disp.Fin_getFrame(null,disp.uiSTStatus,MainDisp.decWidth/2,MainDisp.decHeight/2,nDrawClass,10);
				// The store and take-out buttons act at once through doSelect. Each covers 130 x
				// 40 px around frame 10 or 11, and only while the matching grid has focus and a
				// valid selection.
				if(nUIStatus == 0 && nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length){
					if(tx <= (np[0] + 65) && tx >= (np[0] - 65) && ty <= (np[1] + 20) && ty >= (np[1] - 20)){
						doSelect(8);
					}
				}
				
				if (nKey == -50) {
					//仓库
					nKey = getLatticePointer(tx, ty, MoveStr, 3, 1);
					np = disp
							.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 8);
					disp.setPointerRect(4, np[0] - 50, np[1] - 25, 100, 50, 55);
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 9);
					disp.setPointerRect(5, np[0] - 50, np[1] - 25, 100, 50, 57);
					//取出
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 11);
					if (nUIStatus == 1 && nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length) {
						if (tx <= (np[0] + 65) && tx >= (np[0] - 65) && ty <= (np[1] + 20) && ty >= (np[1] - 20)) {
							doSelect(9);
						}
					}
				}
			}else if(nSelDetailed == 4){
				// Popup mode replaces all rectangles: the lower-right corner closes (-7), and the
				// left and right halves of the box map to 50 and 56, which scroll the text.
				disp.clearPointer();
				short wy = 300;
				short nWidth = 280;
				disp.setPointerRect(0, MainDisp.decWidth / 2 + (nWidth / 2) - 75,
						MainDisp.decHeight / 2 + 150 - 75, 75, 75,-7);
				disp.setPointerRect(1, (MainDisp.decWidth >> 1) - 140,MainDisp.decHeight / 2 - 150 , 140, wy,50);
				disp.setPointerRect(2, MainDisp.decWidth >> 1, MainDisp.decHeight / 2 - 150,140, wy,56);
				nKey = disp.PointerArea(tx,ty);
			}
			
			if(nKey == -50 || nKey == 0){
				nKey = disp.PointerArea(tx,ty);
			}
			
		}
		switch(nKey){
		case -7:
			// Back returns any sub-mode to 0. From mode 0 it leaves the screen and returns before
			// nDrawClass and the update flag are set.
			switch(nSelDetailed){
			case 0:
				ExitGameUI();
				return;
			case 1://背包选择
				nSelDetailed = 0;
				break;
				
			case 2:
				nSelDetailed = 0;
				break;
			case 3:
			case 4://说明信息
				nSelDetailed = 0;
				break;
			}
			disp.clearKey();
		break;
		case -6:
		case -5:
		case 53:
			// Confirm opens the popup only for a selection that indexes an existing row of the
			// focused grid.
			if(nSelDetailed == 0){
				if(nUIStatus == 0 && nTempEquipGoods != null && nGoodsSel < nTempEquipGoods.length){
					doSelect(10);//说明信息
				}else
				if(nUIStatus == 1 && nTempWareHouse != null && nGoodsSel2 < nTempWareHouse.length){
					doSelect(10);//说明信息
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
			switch(nSelDetailed){
			case 0:
				// Mode 0 moves nGoodsSelX through runLRUD. Modes 1 and 2 move the pack or
				// warehouse selection with NextSel, using the rounded-up row count and the last
				// slot as the limit.
				nGoodsSelX = (byte)MainDisp.runLRUD(nGoodsSelX,2,nKey,6);
			break;
			case 1://背包
				nGoodsSel = (short)NextSel(nGoodsSel,((nGoodsTotal)/nByteDataWH[0]) +
				((((nGoodsTotal)%nByteDataWH[0]) + (nByteDataWH[0] - 1))/nByteDataWH[0]),nByteDataWH[0],nGoodsTotal - 1,nKey);
				MoveStr = 0;
				MoveTime = 0;
				break;
			case 2://仓库
				nGoodsSel2 = (short)NextSel(nGoodsSel2,((nWareHouseTotal)/nByteDataWH[0]) +
				((((nWareHouseTotal)%nByteDataWH[0]) + (nByteDataWH[0] - 1))/nByteDataWH[0]),nByteDataWH[0],nWareHouseTotal - 1,nKey);
				MoveStr = 0;
				MoveTime = 0;
				break;
			case 3:
				nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY,Button.length,nKey,2);
			break;
			case 4://说明信息
				// Scrolling is allowed only when the text is longer than 134/nLineH lines, with
				// length - Line + 1 passed to runLRUD as the range.
				final int Line = 134 / disp.nLineH;
				if (itemInfo2.length > Line) {
					nOffset = MainDisp.runLRUD(nOffset, itemInfo2.length - Line + 1, nKey, 2);
				}
			break;
			}
			disp.clearKey();
		break;
		case 49:
		{
			// Page up for the pack uses the same row maths as drawUI and moves back 12 slots only
			// when the selection is past the first page.
			int iCol = nByteDataWH[0];
			int total = ((nGoodsTotal)/iCol) +
			((((nGoodsTotal)%iCol) + (iCol - 1))/iCol);
			int nLine = total;
			if(nLine > nByteDataWH[1]){
				nLine = nByteDataWH[1];
			}
			if(nGoodsSel >= (nLine * iCol)){
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel -= (nByteDataWH[0] * nByteDataWH[1]);
				disp.clearKey();
			}
		}
		break;
		case 51:
		{
			int iCol = nByteDataWH[0];
			int total = ((nGoodsTotal)/iCol) +
			((((nGoodsTotal)%iCol) + (iCol - 1))/iCol);
			int nLine = total;
			if(nLine > nByteDataWH[1]){
				nLine = nByteDataWH[1];
			}
			// Page down moves 12 slots only while the selection is before the start index of the
			// last page; 55 and 57 do the same for the warehouse with nGoodsSel2.
			if(nGoodsSel < ((((nGoodsTotal- 1)/(nLine * iCol)) * (nLine * iCol)))){
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel += (nByteDataWH[0] * nByteDataWH[1]);
				disp.clearKey();
			}
		}
		break;
		case 55:
		{
			int iCol = nByteDataWH[0];
			int total = ((nWareHouseTotal)/iCol) +
			((((nWareHouseTotal)%iCol) + (iCol - 1))/iCol);
			int nLine = total;
			if(nLine > nByteDataWH[1]){
				nLine = nByteDataWH[1];
			}
			if(nGoodsSel2 >= (nLine * iCol)){
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel2 -= (nByteDataWH[0] * nByteDataWH[1]);
				disp.clearKey();
			}
		}
		break;
		case 57:
		{
			int iCol = nByteDataWH[0];
			int total = ((nWareHouseTotal)/iCol) +
			((((nWareHouseTotal)%iCol) + (iCol - 1))/iCol);
			int nLine = total;
			if(nLine > nByteDataWH[1]){
				nLine = nByteDataWH[1];
			}
			if(nGoodsSel2 < ((((nWareHouseTotal - 1)/(nLine * iCol)) * (nLine * iCol)))){
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel2 += (nByteDataWH[0] * nByteDataWH[1]);
				disp.clearKey();
			}
		}
		break;
		case 48:
			if(nSelDetailed <= 2){
				// The price is NCiFang(2, WareHouseBuyNum) times 10000 gold. Each purchase adds 3
				// rows and raises WareHouseBuyNum, which is capped at 3, so the price argument
				// stops growing after three purchases.
				int tempMoney = NCiFang(2,game.WareHouseBuyNum) * 10000;
				if(Dialog.getInstance(game).ask("是否花费"+tempMoney+"金币多开启三行仓库？",0)){
					if(game.player.nMoney >= tempMoney){
						game.player.nMoney -= tempMoney;
						game.WareHouseLineNumber += 3;
						game.WareHouseBuyNum += 1;
						if(game.WareHouseBuyNum > 3){
							game.WareHouseBuyNum = 3;
						}
						// The slot count is re-read so a store sees the added rows at once, then
						// AutoSave(false) is called.
						nWareHouseTotal = getTotalGoods(0,2);
						disp.AutoSave(false);
						Dialog.getInstance(game).alert("仓库已扩容", null,2);
					}else{
						Dialog.getInstance(game).alert("金币不足", null,2);
						// When gold is short, the alert is followed by the same Fin_SMSSend(4,
						// ...) call as the money icon.
						game.Fin_SMSSend(4, "", 1, -1,true);
					}
				}
			}
			disp.clearKey();
		break;
		}
		// Every handled input except leaving from mode 0 ends here.
		nDrawClass = 11;
		game.bUpdate |= 0x01;
	}
	//取得包裹中指定格子的物品数量
	byte checkItemNumInPack(int id,int biaoId){
		// Reads column 2 of row id from nPetGoods when biaoId is 3, otherwise from nArrayGoods. An
		// id outside the array leaves 0, and the byte cast keeps only the low 8 bits of the count.
		byte num = 0;
		if(biaoId == 3){
			for(int i=0;i<game.player.nPetGoods.length;i++){
				if(i==id){
					num = (byte)game.player.nPetGoods[i][2];
				}
			}
			return num;
		}else{
			for(int i=0;i<game.player.nArrayGoods.length;i++){
				if(i==id){
					num = (byte)game.player.nArrayGoods[i][2];
				}
			}
			return num;
		}
	}
	/**
	 * Index 1 or 2 looks id up directly in nFurnishmentData or nItemData. Any other index treats
	 * id as a row of the focused temp grid and picks the table by column 1: 3 pet data, 2 item
	 * data less nGoodsOffset, 1 potions, 0 furnishment. The name is the first '/' field.
	 */
	String getItemName(int id,int index){
		String[] Name = {""};
		if(index == 1){
			disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, Name, false);
			Name[0] = MainDisp.splitString(Name[0],'/')[0];
		}else if(index == 2){
			disp.vecGetSetData(disp.nItemData, id, 0, 0, Name, false);
			Name[0] = MainDisp.splitString(Name[0],'/')[0];
		}else{
			if(nUIStatus == 0 && nTempEquipGoods != null && id < nTempEquipGoods.length){
					if(nTempEquipGoods[id][1] == 3){
						disp.vecGetSetData(disp.nPetData, nTempEquipGoods[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempEquipGoods[id][1] == 2){
						disp.vecGetSetData(disp.nItemData, nTempEquipGoods[id][0] - game.player.nGoodsOffset, 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempEquipGoods[id][1] == 1){
						disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempEquipGoods[id][1] == 0){
						disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
						// The prefixes are applied in order, so a refined excellent piece reads
						// "+N" first, then the excellent prefix, then the name; level 3 gives
						// "+3卓越的" before the name.
						if(nTempEquipGoods[id][9] > 0){
							Name[0] = "卓越的"+Name[0];
						}
						if(nTempEquipGoods[id][8] > 0){
							Name[0] = "+"+(int)nTempEquipGoods[id][8]+Name[0];
						}
					}
			}
			if(nUIStatus == 1 && nTempWareHouse != null && id < nTempWareHouse.length){
					if(nTempWareHouse[id][1] == 3){//宠物
						disp.vecGetSetData(disp.nPetData, nTempWareHouse[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempWareHouse[id][1] == 2){//任务
						disp.vecGetSetData(disp.nItemData, nTempWareHouse[id][0] - game.player.nGoodsOffset, 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempWareHouse[id][1] == 1){//药物
						disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
					}else
					if(nTempWareHouse[id][1] == 0){//装备
						disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, Name, false);
						Name[0] = MainDisp.splitString(Name[0],'/')[0];
						if(nTempWareHouse[id][9] > 0){
							Name[0] = "卓越的"+Name[0];
						}
						if(nTempWareHouse[id][8] > 0){
							Name[0] = "+"+(int)nTempWareHouse[id][8]+Name[0];
						}
					}
			}
		}
		return Name[0];
	}
	/**
	 * Returns the second '/' field of the entry getItemName would use, or the third field for
	 * equipment whose column 9 is above 0. If no focused row matches, the initial string is
	 * returned unchanged.
	 */
	String getItemInfo(int id){
		String[] Info = {""};
		if(nUIStatus == 0 && nTempEquipGoods != null && id < nTempEquipGoods.length){
			if(nTempEquipGoods[id][1] == 3){//宠物
				disp.vecGetSetData(disp.nPetData, nTempEquipGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempEquipGoods[id][1] == 2){//任务
				disp.vecGetSetData(disp.nItemData, nTempEquipGoods[id][0] - game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempEquipGoods[id][1] == 1){//药物
				disp.vecGetSetData(disp.nPotionsData, nTempEquipGoods[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempEquipGoods[id][1] == 0){//装备
					if(nTempEquipGoods[id][9] > 0){
						disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, Info, false);
						Info[0] = MainDisp.splitString(Info[0],'/')[2];
					}else{
						disp.vecGetSetData(disp.nFurnishmentData, nTempEquipGoods[id][0], 0, 0, Info, false);
						Info[0] = MainDisp.splitString(Info[0],'/')[1];
					}
			}
		}
		if(nUIStatus == 1 && nTempWareHouse != null && id < nTempWareHouse.length){
			if(nTempWareHouse[id][1] == 3){//宠物
				disp.vecGetSetData(disp.nPetData, nTempWareHouse[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempWareHouse[id][1] == 2){//任务
				disp.vecGetSetData(disp.nItemData, nTempWareHouse[id][0] - game.player.nGoodsOffset, 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempWareHouse[id][1] == 1){//药物
				disp.vecGetSetData(disp.nPotionsData, nTempWareHouse[id][0], 0, 0, Info, false);
				Info[0] = MainDisp.splitString(Info[0],'/')[1];
			}else
			if(nTempWareHouse[id][1] == 0){//装备
				if(nTempWareHouse[id][9] > 0){
						disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, Info, false);
						Info[0] = MainDisp.splitString(Info[0],'/')[2];
				}else{
						disp.vecGetSetData(disp.nFurnishmentData, nTempWareHouse[id][0], 0, 0, Info, false);
						Info[0] = MainDisp.splitString(Info[0],'/')[1];
				}
			}
		}
		return Info[0];
	}
	//选中后执行操作
	void doSelect(int id){
		// Ids 8, 9 and 10 are the same button indexes that checkButtonType places into Button.
		switch(id){
		case 8://仓库存入
			// nWareHouseTotal acts as capacity here: storing is refused once nWareHouse holds that
			// many entries.
			if(game.player.nWareHouse.size() < nWareHouseTotal){
				WareHouseSave(nTempEquipGoods[nGoodsSel],nGoodsSel);
				// Rebuilds the temp lists after the move so the grids match the player's data; the
				// pack can lose a page, so the selection is clamped as taking out does.
				getSetTempGoods(2,10);
				nGoodsTotal = getTotalGoods(0,1);
				if(nGoodsSel >= nGoodsTotal){
					nGoodsSel = (short)(nGoodsTotal - 1);
				}
				MoveStr = 0;
				MoveTime = 0;
			}else{
				Dialog.getInstance(game).alert("仓库已满不能存放",null,2);
			}
			nGoodsSelY = 0;
			resetButton();//重置按钮
		break;
		case 9://仓库取出
			// No capacity check is made in this branch. Afterwards the pack selection is clamped
			// to the new last slot; for example, 12 slots and selection 15 become 11.
			WareHouseLoad(nTempWareHouse[nGoodsSel2],nGoodsSel2);
			getSetTempGoods(2,10);
			nGoodsTotal = getTotalGoods(0,1);//取得背包中所有物品
			if(nGoodsSel >= nGoodsTotal){
				nGoodsSel = (short)(nGoodsTotal - 1);
			}
			MoveStr = 0;
			MoveTime = 0;
			nGoodsSelY = 0;
			resetButton();//重置按钮
		break;
		case 10://说明信息
			// The popup always opens at its first line.
			nOffset = 0;
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();//重置按钮
		break;
		}
	}
	//按钮类型选择
	void checkButtonType(int id){
		byte buttonNum = 0;//我可以用的按钮数目
		// Mode 1 with a valid pack selection flags store and describe; mode 2 with a valid
		// warehouse selection flags take-out and describe. Flags set earlier are not cleared here.
		if(nSelDetailed == 1 && nTempEquipGoods != null && id < nTempEquipGoods.length){
			ButtonType[8] = 1;//存入
			ButtonType[10] = 1;//说明
		}
		if(nSelDetailed == 2 && nTempWareHouse != null && id < nTempWareHouse.length){
			ButtonType[9] = 1;//取出
			ButtonType[10] = 1;//说明
		}
		// Counts the flagged entries, then a second pass fills Button with their indexes in
		// ascending order; flags at 8 and 10 give {8, 10}.
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i] == 1){
				buttonNum++;
			}
		}
		Button = new byte[buttonNum];
		byte j=0;
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i] == 1){
				Button[j] = (byte)i;
				j++;
			}
		}
	}
}

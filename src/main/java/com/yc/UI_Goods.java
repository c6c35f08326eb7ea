/*
 * Runs an equipment and inventory screen: nine worn slots, a paged 4-by-2 grid of carried goods,
 * money and diamond counters, action buttons and a set of popups chosen by nSelDetailed. drawUI
 * paints the current state each frame and clears game.bUpdate. doKey turns taps into key codes
 * through pointer rectangles, then one switch on the key moves cursors, opens popups or calls
 * doSelect, which runs the equip, use, sell, inset, enchant and refine flows. Shared state:
 * nUILayer (0 outside the grid, 1 inside), nUIStatus (0 means worn slot nGoodsType is selected, 1
 * means carried row nGoodsSel of nTempGoods), nSelDetailed, nGoodsSelX/Y and nOffset. The gem and
 * scroll lists are built into game.player arrays before their popups open, and setBaoShi and setFM
 * index those arrays by nGoodsSelY.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Goods extends GameUI{
	/**
	 * First visible line of the detail text (nSelDetailed 2) or first visible row of a material
	 * list (5 and 6). Reset to 0 each time one of those popups opens.
	 */
	int  nOffset;
	/**
	 * Reset to 0 whenever the selection, page or layer changes.
	 */
	short MoveStr=0,MoveTime=0;
	/**
	 * Wrapped lines of the detail popup, rebuilt by drawUI on every frame while nSelDetailed is 2.
	 * doKey reads its length to bound nOffset. It starts as one empty line, so the length is 1
	 * before the first draw.
	 */
	String[] itemInfo={""};
	protected short[] JingLianProbability={10000,8500,7500,5000,3000,1500,300,100,1};
    
    
	/**
	 * Sets the grid layout in nByteDataWH: [0] is 4 columns, [1] is 2 rows and [2] is an 85-pixel
	 * cell pitch. nGoodsTotal starts at one page (8) until doKey recounts it with getTotalGoods.
	 */
	public UI_Goods(Games g){
		super(g);
		disp=g.disp;
		
		nByteDataWH[2]=85;
		nByteDataWH[1]=2;
		nByteDataWH[0]=4;
		
		nGoodsTotal=(short)(nByteDataWH[0]*nByteDataWH[1]);
	}
	@Override
	void drawUI(Graphics g,int ns) {
		
		// Centre of the highlighted cell, or -1 when nothing is selected. The slot loop sets these
		// first, and the goods grid later overwrites them, so each highlight is drawn right after
		// its own loop.
		int nSelIndexX=-1,nSelIndexY=-1;
		drawRole(g,nDrawClass,0);
		
		byte offY=5;
		// Frame 2 of the status layout anchors the role portrait. The portrait frame is offset by
		// 19 from game.SelectPlayer.
		short[] np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, game.SelectPlayer+19, null);

		
		drawCompare(g, 5, false);

		

		// Nine worn slots, each placed by frame i of layout 27. nShortData[i+15] holds a 1-based
		// index into nFurnishmentData, with 0 for an empty slot, which is why later lookups
		// subtract 1. Slot 8 always shows fixed icon 55 instead of an item icon.
		for(int i=0;i<9;i++){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, 27, i);
			
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 8, null);
			if(i==nGoodsType){nSelIndexX=np[0];nSelIndexY=np[1];}
			if(game.player.nShortData[i+15]>0&&i!=8){
				disp.drawUI(g, MainDisp.uiSTRole, np[0]-7, np[1]-7, 9, game.player.nFurnishment[i][10], null);
			}
			if(i==8){
				disp.drawUI(g, MainDisp.uiSTRole, np[0]-7, np[1]-7, 9, 55, null);
			}
		}

		// Drawn before the grid loop reuses nSelIndexX/Y, so the slot chosen by nGoodsType stays
		// marked even while a grid cell holds the cursor.
		if(nSelIndexX!=-1&&nSelIndexY!=-1&&nUIStatus<=1&&nUILayer==1){
			disp.drawUI(g, disp.uiMenu, nSelIndexX, nSelIndexY, 4, 5, null);
		}

		// Badges for slots 0 to 7: the refine level from column 8 and the gem sockets. A two-digit
		// level shifts the badge 12 px left so the number fits. For example, level 12 puts the
		// badge at x+2 and the text at x+14, while level 3 puts them at x+14 and x+26.
		for(int i=0;i<8;i++){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, 27, i);
			if(game.player.nShortData[i+15]>0){
				// 精炼等级
				if(game.player.nFurnishment[i][8]>9){
					disp.drawUI(g, disp.uiSTStatus, np[0]+2, np[1]-35, 26, 10, null);
					disp.drawString3(g, np[0]+2+12, np[1]-35, game.player.nFurnishment[i][8]+"", false, null, 26, 12);
				}else if(game.player.nFurnishment[i][8]>0){
					
					disp.drawUI(g, disp.uiSTStatus, np[0]+2+12, np[1]-35, 26, 10, null);
					disp.drawString3(g, np[0]+2+24, np[1]-35, game.player.nFurnishment[i][8]+"", false, null, 26, 12);
				}
				
				// checkHole takes the 0-based data index and returns the socket count. Columns 5
				// onward of the worn row hold the gem in socket j, with 0 meaning empty. An empty
				// socket uses frame 12+j and a filled one uses frame 15+j.
				int num=checkHole(game.player.nShortData[i+15]-1);
				// 宝石孔
				if(num>0){
					for(int j=0;j<num;j++){
						if(game.player.nFurnishment[i][j+5]==0){
							disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, j+12, null);
						}else{
							disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, j+15, null);
						}	
					}
				}
				
			}
		}
		// The money text is shifted left by CalNum(nMoney)*5 so longer numbers grow leftward from
		// the anchor. The plus button sits at the dtx/dty offset, and doKey hit-tests the same
		// point within ±30 px.
		np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 35);
		game.disp.drawString(g, np[0]-CalNum(game.player.nMoney)*5,np[1]-7, game.player.nMoney+"", false, null, 14, 10);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dtx, np[1]+dty, 25, 6, null);
		
		// This icon and the nShortData[25] value are drawn 220 px left of the money anchor.
		disp.drawUI(g, MainDisp.uiSTRole, np[0]-220,np[1]-12, 16, 0, null);
		drawAttribute(g, np[0]+68-220, np[1]+5-12, game.player.nShortData[25]+"", 10, 12);
		
		// The diamond counter uses the same layout as money: left shift per digit and a plus
		// button at dtx/dty.
		np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 33);
		game.disp.drawString(g, np[0]-CalNum(game.player.nDiamonds)*5,np[1]-7, game.player.nDiamonds+"", false, null, 14, 10);
		disp.drawUI(g, disp.uiSTStatus, np[0]+dtx, np[1]+dty, 25, 6, null);
		

		///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
		// 物品格子
		short xpos=0;
		
		// Frames 3 and 4 give the top-left and bottom-right of the goods area. offx and offy
		// centre the block of 85-px cells, allowing 16 px for the last icon. For example, an area
		// 400 px wide gives offx = (400-255-16)/2-2 = 62.
		np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		xpos = np[0];
		short ypos = np[1];
		np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 4);
		
		int dh=nByteDataWH[2];
		int maxoc = nByteDataWH[0];
		
		int offx = (np[0]-xpos - dh*(maxoc-1)-16)/2-2;
		
		int offy = (np[1]-ypos - dh*(nByteDataWH[1]-1)-16)/2;
		
		// nLine is nGoodsTotal divided by the column count, rounded up, then capped at the row
		// count. For example, 10 goods give 2+1=3 rows, capped to 2. iBase is the first index of
		// the page holding nGoodsSel, so selection 13 with 8 cells per page gives 8.
		int nLine = (nGoodsTotal/maxoc)+(nGoodsTotal%maxoc+maxoc-1)/maxoc;
		if(nLine>nByteDataWH[1]) nLine=nByteDataWH[1];
		int iBase=nGoodsSel/(nLine*maxoc)*(nLine*maxoc);

		int by=ypos+offy;
		
		int bx=0;
		int id=0;
		// The inner break stops at the last real cell, and the same test after the inner loop ends
		// the outer loop. A partly filled last page therefore draws only existing cells.
		for(int i=0;i<nLine;i++){
			for(int j=0;j<maxoc;j++){
				id=i*(maxoc)+j+iBase;
				bx = j*dh + xpos + offx;
				if(id>=nGoodsTotal) break;
				//画背景框
				disp.drawUI(g, disp.uiMenu, bx+8, by+8, 4, 4, null);
				// Cells past nTempGoods.length show only the empty frame. Row columns used here:
				// [0] is the data index, [2] the count, [3] the category (below 9 is wearable) and
				// [10] the icon frame.
				if(nTempGoods!=null&&id<nTempGoods.length){
					disp.drawUI(g, MainDisp.uiSTRole, bx+1, by+1, 9, nTempGoods[id][10], null);
					// 不能穿戴的覆盖标识 
					if(nTempGoods[id][3]<9)
						if(!OccupationLimit(nTempGoods[id][0])||!LevelLimit(nTempGoods[id][0]))
							disp.drawUI(g, disp.uiMenu, bx+8, by+8, 4, 9, null);
					
					// 等级不够时显示需要的等级
					if(nTempGoods[id][3]<9&&OccupationLimit(nTempGoods[id][0])&&!LevelLimit(nTempGoods[id][0])){
						// Field 23 of nFurnishmentData is the level shown when the occupation fits
						// but the level does not. A two-digit value shifts 12 px left instead of
						// 6.
						int tempLevel=game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[id][0], 23, 0, null, false);
						disp.drawUI(g, MainDisp.uiSTRole, bx+8, by+8, 1, 27, null);
						if(tempLevel>9){
							game.disp.drawString(g, bx+8-12, by+8, tempLevel+"", false, null, 10, 12);
						}else{
							game.disp.drawString(g, bx+8-6, by+8, tempLevel+"", false, null, 10, 12);
						}
					}
					// 个数
					if(nTempGoods[id][2]>99){
						game.disp.drawString(g, bx+31-24, by+22, nTempGoods[id][2]+"", false, null, 10, 12);
					}else if(nTempGoods[id][2]>9){
						game.disp.drawString(g, bx+31-12, by+22, nTempGoods[id][2]+"", false, null, 10, 12);
					}else{
						game.disp.drawString(g, bx+31, by+22, nTempGoods[id][2]+"", false, null, 10, 12);
					}
				}
				
				// Records the cell centre so the highlight can be drawn after the loop.
				if(id==nGoodsSel){
					nSelIndexX=bx+8;
					nSelIndexY=by+8;
				}
				
			}
			if(id>=nGoodsTotal) break;
			 by +=dh;
		}
		
		// The grid highlight appears only while the cursor is on carried goods (nUIStatus 1).
		if(nSelIndexX!=-1&&nSelIndexY!=-1&&nUIStatus==1&&nUILayer==1){
			disp.drawUI(g, disp.uiMenu, nSelIndexX, nSelIndexY, 4, 5, null);
		}
		
	
		/********************************窗口上下切换************************************/
		
		if(nGoodsSel>=nLine*maxoc){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 22);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 0, null);
		}
		if(nGoodsSel<(((nGoodsTotal-1)/(nLine*maxoc))*(nLine*maxoc))){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 23);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 1, null);
		}
		// A page counter appears only when the goods exceed one page. Num is the 1-based page of
		// nGoodsSel, and the text is centred between the two arrow anchors by shifting 5 px per
		// character.
		if(nGoodsTotal>nByteDataWH[0]*nByteDataWH[1]){

			int px=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 22)[0];
			
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 23);
			int Num=(nGoodsSel/(nByteDataWH[0]*nByteDataWH[1]))+1;
			int totalNum=nGoodsTotal/(nByteDataWH[0]*nByteDataWH[1]);
			String range=Num+"/"+totalNum;
			
			drawAttribute(g, (np[0]+px)/2-(CalNum(Num)+1+CalNum(totalNum))*5, np[1]-7, range, 6, 10);
		}
		
		/********************************按钮绘制*************************************/
		
		//装备/////////////////////////////////////////////////////////////////////
		if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
			if(nTempGoods[nGoodsSel][3]<9){
				np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 16);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 11, null);
			}
		}
		
		

		//附魔///////////////////////////////////////////////////////////////////
		if((nUIStatus==0&&nUILayer==1&&nGoodsType==0&&game.player.nShortData[nGoodsType+15]>0)
				||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]==1)){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 17);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 13, null);
		}
		

		//精炼///////////////////////////////////////////////////////////////
		if((nUIStatus==0&&nUILayer==1&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)
				||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6)){
			
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 18);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 6, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 8+7, null);
			// tempLevel is field 23 of the item's data row. The labels are 100+10*L for gold and
			// (L/10+2)*2 for diamonds, so L=25 shows 350 and 8.
			int tempLevel=disp.vecGetSetData(disp.nFurnishmentData, (nUIStatus==0?game.player.nShortData[nGoodsType+15]-1:nTempGoods[nGoodsSel][0]), 23, 0, null,false);
			game.disp.drawString(g, np[0]-60+20, np[1]+10, (100+10*tempLevel)+"", false, null, 21, 8);
			
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 19);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 1, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 7, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 8+8, null);
	
			game.disp.drawString(g, np[0]-60+20, np[1]+10, ((tempLevel/10+2)*2)+"", false, null, 21, 8);
		}

		//镶嵌//////////////////////////////////////////////////////////////
		
		if((nUIStatus==0&&nUILayer==1&&nGoodsType<8&&game.player.nShortData[nGoodsType+15]>0)&&checkHole(game.player.nShortData[nGoodsType+15]-1)>0
				||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<9&&checkHole(nTempGoods[nGoodsSel][0])>0)){

			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 12, null);
		}

		// 出售
		if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
			np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 21);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 0, null);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 20, 14, null);
		}
		
		
		//定位显示细节////////////////////////////////////////////////////////
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		// Action menu. The height is 50 px per button in Button plus one extra row for the bottom
		// buttons. The Rect fields record the first row's area on disp.
		if(nSelDetailed==1){
			byte lineH=50;
			short wx=200;
			short wy=(short) ((Button.length+1)*lineH);
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2, 3);
			
			disp.RectX=MainDisp.decWidth/2-wx/2;
			disp.RectY=MainDisp.decHeight/2-wy/2+offY;
			disp.RectY2=MainDisp.decHeight/2-wy/2+100+offY;
			disp.RectW=wx;
			disp.RectH=20;
			
			for(int i=0;i<Button.length;i++){
				disp.drawUI(g, MainDisp.uiSTRole,MainDisp.decWidth/2,MainDisp.decHeight/2-wy/2+offY+13+i*lineH, 22, Button[i], null);
				
				if(i==nGoodsSelY){
					// The cursor offset cycles 1,1,2,2,3,3 as nGameStatus[0] counts from 0 to 5,
					// which makes the pointer wobble.
					int ddx=game.nGameStatus[0]/2%3+1;//光标偏移
					disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth/2+6+ddx, MainDisp.decHeight/2-wy/2+offY+i*lineH+ddx+20, 5, 2, null);
				}
			}
		}
		
		// Detail popup. extraInfo gathers enchant, socket and refine lines, which are appended to
		// the name and description and then wrapped into itemInfo.
		if(nSelDetailed==2){// 物品详情
			
			short wy=300,wx=280;
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			
			String extraInfo="";
			//附魔
			if((nUIStatus==0&&nGoodsType==0)||(nUIStatus==1&&nTempGoods[nGoodsSel][3]==1)){
				String[] temp1={""};
				temp1[0]="";
				if((nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0){
					disp.vecGetSetData(disp.nPotionsData, (nUIStatus==0?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, temp1, false);
					temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
				}else {temp1[0]="无";}
				extraInfo+="\n附魔："+temp1[0];
			}
			
			//宝石孔眼
			byte HoleNum=checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
			if((HoleNum>0&&nUIStatus==0)||(HoleNum>0&&nUIStatus==1&&nTempGoods[nGoodsSel][3]<9)){
				for(int i=0;i<HoleNum;i++){
					String[] temp1={""};
					temp1[0]="";
					if((nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])>0){
						disp.vecGetSetData(disp.nPotionsData, (nUIStatus==0?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 0, 0, temp1, false);
						temp1[0]=MainDisp.splitString(temp1[0], '/')[1];
					}
					else{
						temp1[0]="无";
					}
					extraInfo+="\n孔"+(i+1)+"："+temp1[0];
				}
			}
			
			
			
			//精炼
			if((nUIStatus==0&&game.player.nFurnishment[nGoodsType][8]>0)||(nUIStatus==1&&nTempGoods[nGoodsSel][8]>0)){
				extraInfo+="\n精炼:+";
				if(nUIStatus==0){
					int addAbility=(disp.vecGetSetData(disp.nFurnishmentData, (game.player.nShortData[nGoodsType+15]-1), 13, 0, null,false)
										*(nGoodsType==0?game.CountAdd(game.player.nFurnishment[nGoodsType][8]):game.player.nFurnishment[nGoodsType][8]));
					extraInfo+=(nGoodsType==0?addAbility*3:addAbility*5);extraInfo+=(nGoodsType==0?"攻击":"防御");
				}else{
					int addAbility=(disp.vecGetSetData(disp.nFurnishmentData, (nTempGoods[nGoodsSel][0]), 13, 0, null,false)
					*(nTempGoods[nGoodsSel][3]==1?game.CountAdd(nTempGoods[nGoodsSel][8]):nTempGoods[nGoodsSel][8]));
					
					extraInfo+=nTempGoods[nGoodsSel][3]==1?addAbility*3:addAbility*5;
					extraInfo+=nTempGoods[nGoodsSel][3]==1?"攻击":"防御";
				}
				
			}
			
			
			// getItemName and getItemInfo read their id according to nUIStatus, so nGoodsSel is
			// passed for carried goods and nGoodsType for worn ones.
			itemInfo=disp.splitString(getItemName(nUIStatus==1?nGoodsSel:nGoodsType)+"：\n"+getItemInfo(nUIStatus==1?nGoodsSel:nGoodsType)+extraInfo, wx-10, false, 0, true);					

			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth/2-wx/2+5, MainDisp.decHeight/2-wy/2+offY, wx+10, 295, itemInfo, nOffset, null, 0xFFFFFF, 0xFFFFFF, false);


			// Visible line count is 290/nLineH, the same value doKey uses to clamp nOffset. The
			// arrows show when lines exist above or below the window.
			int Line=290/disp.nLineH;
			if(nOffset>0)disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2-35, MainDisp.decHeight/2+wy/2-35, 4, 2, null);//向上箭头
			if((nOffset+Line)<itemInfo.length)disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+wy/2-35, 4, 3, null);//向下箭头
			
			drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2, 2);
		}

		//宝石镶嵌
		if(nSelDetailed==3){

			byte hy=70;
			short wy=280;
			short wx=280;
			
			// The byte cast keeps the socket count in the same type as the loop bound.
			byte HoleNum= (byte) (0+checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1)));
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			
			for(int i=0;i<HoleNum;i++){
				
				short px = (short) (MainDisp.decWidth/2-wx/2+35);
				short py = (short) (MainDisp.decHeight/2-wy/2+40+i*hy);

				disp.drawUI(g, disp.uiMenu, px, py, 4, 19, null);
				
				if(((nUIStatus==0)?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])>0){
					byte icon = (byte) disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 14, 0, null, false);
					
					disp.drawUI(g, MainDisp.uiSTRole, px-7, py-7, 9, icon, null);
					String[] temp={""};
					temp[0]="";
					disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[nGoodsType][i+5]:nTempGoods[nGoodsSel][i+5])+game.player.nBaoshiOffset-1, 0, 0, temp, false);
					temp[0]=MainDisp.splitString(temp[0], '/')[0];
					MainDisp.drawDString(temp[0], px+35, py-9, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);
				}else {
					MainDisp.drawDString("无", px+35, py-9, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);				
				}
				/**
				 *  显示当前选中宝石
				 */
				int selfHoleNum=nGoodsSelX ;
				// The description of the socket under nGoodsSelX is drawn only on the iteration
				// where i equals it, so it appears once per frame.
				if(((nUIStatus==0)?game.player.nFurnishment[nGoodsType][selfHoleNum+5]:nTempGoods[nGoodsSel][selfHoleNum+5])>0 && (nGoodsSelX==i)) {
					
					String[] temp={""};
					temp[0]="";
					disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[nGoodsType][selfHoleNum+5]:nTempGoods[nGoodsSel][selfHoleNum+5])+game.player.nBaoshiOffset-1, 0, 0, temp, false);
					temp[0]=MainDisp.splitString(temp[0], '/')[1];
					MainDisp.drawDString(temp[0], MainDisp.decWidth/2, MainDisp.decHeight/2+25+105*2-9-wy/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
				}
				
				// 宝石选中标识
				if(i==nGoodsSelX){
					int ddx=game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, MainDisp.uiSTRole, px+ddx, py+ddx, 5, 2, null);
				}
			}
			
			drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2, 3);
		}

		// 附魔选择//////////////////////////////////////

		if(nSelDetailed==4){
			short wy=140;
			short wx=280;
			
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			
			short px = (short) (MainDisp.decWidth/2-wx/2+35);
			short py = (short) (MainDisp.decHeight/2-wy/2+40);
			disp.drawUI(g, disp.uiMenu, px, py, 4, 19, null);
			if(((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])>0){
				
				byte icon = (byte) disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 14, 0, null, false);
				
				disp.drawUI(g, MainDisp.uiSTRole, px-7, py-7, 9, icon, null);
				String[] temp={""};
				temp[0]="";
				disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, temp, false);
				temp[0]=MainDisp.splitString(temp[0], '/')[0];
				MainDisp.drawDString(temp[0], px+35, py-9, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);
				// The same data string is fetched again to take its description part after the
				// '/'.
				disp.vecGetSetData(disp.nPotionsData, ((nUIStatus==0)?game.player.nFurnishment[0][4]:nTempGoods[nGoodsSel][4])+game.player.nFMOffset-1, 0, 0, temp, false);
				temp[0]=MainDisp.splitString(temp[0], '/')[1];
				MainDisp.drawDString(temp[0], MainDisp.decWidth/2, MainDisp.decHeight/2+25+35*2-9-wy/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
			}else {
				MainDisp.drawDString("无", px+35, py-9, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.LEFT);				
			}
			int ddx=game.nGameStatus[0]/2%3+1;
			disp.drawUI(g, MainDisp.uiSTRole, px+ddx, py+ddx, 5, 2, null);
			
			drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2, 3);
		}
		
		// 宝石选择显示
		if(nSelDetailed==5){
			byte hy=50;
			short wy=300;
			short wx=280;
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			if(game.player.HadBaoShiNum!=0){
				
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-wy/2+8+200, 16, -1, null);
				
				for(int i=0;i<game.player.HadBaoShiNum;i++){
					if(i>3)continue;
					short px1 = (short) (MainDisp.decWidth/2);
					short py1 = (short) (MainDisp.decHeight/2-wy/2+8+i*hy);
						
					String[] temp={""};
					temp[0]="";
					disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[i+nOffset][0], 0, 0, temp, false);
					temp[0]=MainDisp.splitString(temp[0], '/')[0];
					MainDisp.drawDString(temp[0]+"   "+game.player.BaoShi[i+nOffset][1], px1, py1, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
					
					if((i+nOffset)==nGoodsSelY){
						temp[0]="";
						disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[i+nOffset][0], 0, 0, temp, false);
						temp[0]=MainDisp.splitString(temp[0], '/')[1];
						MainDisp.drawDString(temp[0], MainDisp.decWidth/2, MainDisp.decHeight/2+18+100*2-wy/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
						
						nSelIndexX=MainDisp.decWidth/2-5;
						nSelIndexY=py1+5;
					}
				}
				
				// The cursor is drawn only if a visible row matched nGoodsSelY in the loop above.
				if(nSelIndexX!=-1&&nSelIndexY!=-1&&nUILayer==1){
					int ddx=game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, MainDisp.uiSTRole, nSelIndexX+ddx, nSelIndexY+ddx, 5, 2, null);
				}

				// 上下箭头
				if(game.player.HadBaoShiNum>1)
				{
					if(nGoodsSelY>0)disp.drawUI(g, disp.uiMenu,MainDisp.decWidth/2-35, MainDisp.decHeight/2+wy/2-35, 4, 2, null);
					if((nGoodsSelY+1)<game.player.HadBaoShiNum)disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+wy/2-35,4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,3);
			}else {
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,2);
			}
		}
		
		// 灵符选择//////////////////////////////////////

		if(nSelDetailed==6){
			byte hy=50;
			short wy=300;
			short wx=280;
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xE7DFB5, 32, 32, 1, 5, 3);
			
			// The list's first row and height are stored on disp.
			disp.RectX=MainDisp.decWidth/2-wx/2;
			disp.RectY=MainDisp.decHeight/2-wy/2+4;
			disp.RectW=wx;
			disp.RectH=disp.nLineH+4;
			
			if(game.player.HadJuanZhouNum!=0){
				
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-wy/2+8+200, 16, -1, null);
				
				for(int i=0;i<game.player.HadJuanZhouNum;i++){
					if(i>3)continue;
					short px1 = (short) (MainDisp.decWidth/2);
					short py1 = (short) (MainDisp.decHeight/2-wy/2+8+i*hy);
						
					
					String[] temp={""};
					temp[0]="";
					disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[i+nOffset][0], 0, 0, temp, false);
					temp[0]=MainDisp.splitString(temp[0], '/')[0];
					MainDisp.drawDString(temp[0]+"   "+game.player.JuanZhou[i+nOffset][1], px1, py1, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
					
					if((i+nOffset)==nGoodsSelY){
						temp[0]="";
						disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[i+nOffset][0], 0, 0, temp, false);
						temp[0]=MainDisp.splitString(temp[0], '/')[1];
						MainDisp.drawDString(temp[0], MainDisp.decWidth/2, MainDisp.decHeight/2+18+100*2-wy/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
						
						nSelIndexX=MainDisp.decWidth/2-5;
						nSelIndexY=py1+5;
					}
				}		
				if(nSelIndexX!=-1&&nSelIndexY!=-1&&nUILayer==1){
					int ddx=game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, MainDisp.uiSTRole, nSelIndexX+ddx, nSelIndexY+ddx, 5, 2, null);
				}

				// 上下箭头
				if(game.player.HadJuanZhouNum>1)
				{
					if(nGoodsSelY>0)disp.drawUI(g, disp.uiMenu,MainDisp.decWidth/2-35, MainDisp.decHeight/2+wy/2-35, 4, 2, null);
					if((nGoodsSelY+1)<game.player.HadJuanZhouNum)disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+wy/2-35,4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,3);
			}else {
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,2);
			}
		}
		
		// 精炼选择//////////////////////////////////////

		if(nSelDetailed==7){
			byte hy=50;
			short wy=300;
			short wx=280;
			
			disp.drawFrame(g, MainDisp.decWidth/2-wx/2-5, MainDisp.decHeight/2-wy/2, wx+10, wy, 0xFFE9BD, 32, 32, 1, 5, 3);
			
			disp.RectX=MainDisp.decWidth/2-wx/2;
			disp.RectY=MainDisp.decHeight/2-wy/2+4;
			disp.RectW=wx;
			disp.RectH=disp.nLineH+4;
			
			if(game.player.HadJingLianNum!=0){
				
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2, MainDisp.decHeight/2-wy/2+8+200, 16, -1, null);
				
				for(int i=0;i<game.player.HadJingLianNum;i++){
					if(i>3)continue;
					short px1 = (short) (MainDisp.decWidth/2);
					short py1 = (short) (MainDisp.decHeight/2-wy/2+8+i*hy);
						
					
					String[] temp={""};
					temp[0]="";
					disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[i+nOffset][0], 0, 0, temp, false);
					temp[0]=MainDisp.splitString(temp[0], '/')[0];
					MainDisp.drawDString(temp[0]+"   "+game.player.JingLian[i+nOffset][1], px1, py1, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
					
					if((i+nOffset)==nGoodsSelY){
						temp[0]="";
						disp.vecGetSetData(disp.nPotionsData, game.player.JingLian[i+nOffset][0], 0, 0, temp, false);
						temp[0]=MainDisp.splitString(temp[0], '/')[1];
						MainDisp.drawDString(temp[0], MainDisp.decWidth/2, MainDisp.decHeight/2+18+100*2-wy/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
						
						nSelIndexX=MainDisp.decWidth/2-5;
						nSelIndexY=py1+5;
					}
				}		
				if(nSelIndexX!=-1&&nSelIndexY!=-1&&nUILayer==1){
					int ddx=game.nGameStatus[0]/2%3+1;
					disp.drawUI(g, MainDisp.uiSTRole, nSelIndexX+ddx, nSelIndexY+ddx, 5, 2, null);
				}

				// 上下箭头
				if(game.player.HadJingLianNum>1)
				{
					if(nGoodsSelY>=1)disp.drawUI(g, disp.uiMenu,MainDisp.decWidth/2-35, MainDisp.decHeight/2+wy/2-25, 4, 2, null);
					if((nGoodsSelY+1)<game.player.HadJingLianNum)disp.drawUI(g, disp.uiMenu, MainDisp.decWidth/2+5, MainDisp.decHeight/2+wy/2-25,4, 3, null);
				}
				
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,3);
			}else {
				MainDisp.drawDString("没有材料", MainDisp.decWidth/2, MainDisp.decHeight/2-MainDisp.font.getHeight()/2, g, 0xFFFFFF, 0xFFFFFF, Graphics.TOP | Graphics.HCENTER);
				drawButton(g, MainDisp.decWidth/2-wx/2,MainDisp.decHeight/2+wy/2,2);
			}
		}
		
		
		
		// The close button is mirrored from the right edge using frame 1.
		np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth-np[0],np[1], 4);//关闭

		 // Marks the frame as drawn. doKey sets bit 0 again after any input to request the next
		 // redraw.
		 game.bUpdate=0;
	}

	/**
	 * Pointer handling runs only when all three guide flags are false. Otherwise nKey goes
	 * straight to the switch below. Before any hit test the goods are refreshed and recounted, so
	 * indexes match this frame. nPoint packs x in the high 16 bits and y in the low 16, so
	 * (300<<16)|120 gives px 300 and py 120. A value of 0 means a key press, not a tap.
	 */
	void doKey(int nKey,int ns,int nPoint) {
		if((this.game.player.FMGuide==false)&&(this.game.player.EquipGuide==false)&&(this.game.player.JingLianGuide==false)){
			disp.ClearPointerRect();
			getSetTempGoods(2, nGoodsType);
			
			nGoodsTotal = (short)getTotalGoods(0,0);
			if(nPoint!=0){
				game.disp.playSound(33);
				int px=nPoint>>16;
				int py=nPoint&0xFFFF;
				
				//定位找出位置
				disp.clearPointer();
				
				short []np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass,0);
				short menuX = np[0];
				short menuY = np[1];
					
				np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
					
				// Close box in the top-right corner, mapped to -7 (back).
				disp.setPointerRect(1, np[0]-70, 0, 70, 70, -7);
				
				nKey=disp.PointerArea(px, py);
				
				PointBar(px,py);
				// Outside the grid, an 800x390 central rectangle turns any tap into -6, which
				// enters layer 1.
				if(nUILayer==0){
					disp.setPointerRect(2, MainDisp.decWidth/2-400, MainDisp.decHeight/2-150, 800, 390, -6);
					nKey=disp.PointerArea(px, py);
				}else if (nSelDetailed == 0){
					// The Add fields are cleared on every input branch, both here and in the
					// switch below.
					AddXixue = 0;
					AddDot = 0;
					AddFreeze = 0;
					AddStun = 0;
					AddPojia = 0;
					AddMiss = 0;
					AddCri = 0;
					AddDef = 0;
					AddAtk = 0;
					AddMp = 0;
					AddHp = 0;
					MoveStr=0;
					MoveTime=0;
					
					int i;
					boolean hKey=false;
					int xx,yy;
					// nKey 0 means no registered rectangle matched yet. Each slot is then tested
					// with an 80x80 box. Tapping the already selected worn slot becomes 53, which
					// opens its details.
					if(nKey==0){
						int[] pt=new int[4];
						// 装备栏
						for(i=0;i<9;i++){
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, 27, i);
							
							pt[0]=np[0]-40;
							pt[1]=np[1]-40;
							pt[2]=np[0]+40;
							pt[3]=np[1]+40;
							
							if(MainDisp.isInRect(pt,px, py)){
								if(i==this.nGoodsType&&nUIStatus==0)nKey=53;
								nUIStatus=0;
								this.nGoodsType=(short) i;
								nGoodsSel=0;
								getSetTempGoods(2,nGoodsType);
								nGoodsTotal = (short)getTotalGoods(0,0);
								hKey=true;
							}
						}
						// Rectangles registered here carry key codes: 55 and 57 for refine with
						// gold or diamonds, 42 for enchant, and 49 and 51 for page up and down.
						// The refine and page rectangles are always registered, so the matching
						// switch cases recheck that the button is shown before acting.
						if(hKey==false){
							
							//精炼
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 18);
							disp.setPointerRect(2, np[0]-78, np[1]-40, 156, 80, 55);
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 19);
							disp.setPointerRect(3, np[0]-78, np[1]-40, 156, 80, 57);
							
							//按下加号
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 35);
							xx=np[0]+dtx;
							yy=np[1]+dty;
							
							// Gold plus button. It raises a warning instead of a purchase once
							// money reaches the 99,999,999 cap that sell also enforces.
							if(px<=xx+30&&px>=xx-30&&py<=yy+30&&py>=yy-30){
								if(game.player.nMoney>=99999999) {
									Dialog.getInstance(game).alert("您的金币已经过多，无法购买。", null, 2);
			
								}
								else{
									game.Fin_SMSSend(4, "", 1,-1,true);
								}
							}
							
							//按下加号
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 33);
							
							xx=np[0]+dtx;
							yy=np[1]+dty;
							
							if(px<=xx+30&&px>=xx-30&&py<=yy+30&&py>=yy-30){
								game.Fin_SMSSend(2, "", 1,-1,true);
							}
							
							//装备
							if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<9){
								np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 16);
								if(px<=np[0]+78&&px>=np[0]-78&&py<=np[1]+40&&py>=np[1]-40){doSelect(0);}
							}
							//附魔
							if((nUIStatus==0&&nUILayer==1&&nGoodsType==0&&game.player.nShortData[nGoodsType+15]>0)
									||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]==1)){
								np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 17);
								disp.setPointerRect(6, np[0]-78, np[1]-40, 156, 80, 42);
								
							}
							//镶嵌
							boolean bXQBSOK=false;
							if((nUIStatus==0&&nUILayer==1&&nGoodsType<8&&game.player.nShortData[nGoodsType+15]>0)&&checkHole(game.player.nShortData[nGoodsType+15]-1)>0
									||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<9&&checkHole(nTempGoods[nGoodsSel][0])>0)){
								bXQBSOK=true;
							}
							
							if(bXQBSOK){
								np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
								if(px<=np[0]+78&&px>=np[0]-78&&py<=np[1]+40&&py>=np[1]-40){doSelect(5);}
							}
							
							// 出售
							if(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length){
								np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass,21);
								if(px<=np[0]+78&&px>=np[0]-78&&py<=np[1]+40&&py>=np[1]-40){doSelect(12);}
							}
							
							
							//翻页
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 22);
							disp.setPointerRect(4, np[0]-50, np[1]-25, 100, 50, 49);
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 23);
							disp.setPointerRect(5, np[0]-50, np[1]-25, 100, 50, 51);
							
							//选择物品
							np=disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
							nKey=disp.PointerArea(px, py);
							if(nKey==0){
								int maxoc=nByteDataWH[0];
								int nLine=(nGoodsTotal/maxoc)+(nGoodsTotal%maxoc+maxoc-1)/maxoc;
								if(nLine>nByteDataWH[1]) nLine=nByteDataWH[1];
								int iBase=nGoodsSel/(nLine*maxoc)*(nLine*maxoc);

								int hx=15;//偏移
								int hy=-5;
								
								int nc=disp.getPointerNum(px, py, nLine, maxoc, np[0]+hx, np[1]+hy, nByteDataWH[2], nByteDataWH[2],0,0);
								
								if(nc!=-1&&(nc+iBase)<nGoodsTotal){if(nc+iBase==nGoodsSel&&nUIStatus==1)nKey=53;nGoodsSel=(short)(nc+iBase);nUIStatus=1;}
							}
							
						}
					}
				}
				else if(nSelDetailed==1){//按钮
					// Menu rows are resolved by getButtomPointer.
					nKey=getButtomPointer(px, py);
				}
				else if(nSelDetailed==2){//装备及物品
					disp.clearPointer();
					
					short wy=300,wx=280;
					
					disp.setPointerRect(0, MainDisp.decWidth/2+wx/2-75, MainDisp.decHeight/2+150-75, 75, 75, -7);
					disp.setPointerRect(1, MainDisp.decWidth/2-140, MainDisp.decHeight/2-150, 140, wy, 50);
					disp.setPointerRect(2, MainDisp.decWidth/2, MainDisp.decHeight/2-150,140, wy, 56);
					
					nKey=disp.PointerArea(px, py);
				}
				else if(nSelDetailed==3){//宝石镶嵌
					

					disp.clearPointer();
					
					byte hy=70;
					short wy=(short)280;
					
					// The socket count is computed as in drawUI so tap rows match the drawn rows.
					// Tapping the socket already under nGoodsSelX becomes 53, which opens the gem
					// list.
					byte HoleNum= (byte) (0+checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1)));
					
					short wx=280;
					
					
						short xpos = (short) (MainDisp.decWidth/2-wx/2+35-35);
						short ypos = (short) (MainDisp.decHeight/2-wy/2+40-35);
						
						
						disp.setPointerRect(0, MainDisp.decWidth/2-wx/2, MainDisp.decHeight/2+wy/2-75, 75, 75, -6);
						disp.setPointerRect(1, MainDisp.decWidth/2+wx/2-75, MainDisp.decHeight/2+wy/2-75, 75, 75, -7);
						
	
						nKey=disp.PointerArea(px, py);
						int nc=disp.getPointerNum(px, py, HoleNum, 1, xpos, ypos, wx, hy,0,0);
						if(nc!=-1){
							if(nc==nGoodsSelX)nKey=53;
							nGoodsSelX=(short) nc;
						}
				}
				else if(nSelDetailed==4){//附魔
					disp.clearPointer();
					
					byte hy=70;
					short wy=(short)140;
					short wx=(short)280;
					
					short xpos = (short) (MainDisp.decWidth/2-wx/2+35-35);
					short ypos = (short) (MainDisp.decHeight/2-wy/2+40-35);
					
					disp.setPointerRect(0, MainDisp.decWidth/2-wx/2, MainDisp.decHeight/2+wy/2-75, 75, 75, -6);
					disp.setPointerRect(1, MainDisp.decWidth/2+wx/2-75, MainDisp.decHeight/2+wy/2-75, 75, 75, -7);
					disp.setPointerRect(2, xpos, ypos, wx, hy, -5);
					
					nKey=disp.PointerArea(px, py);
				}
				else if(nSelDetailed==5 || nSelDetailed == 6 || nSelDetailed == 7){//材料选择
					disp.clearPointer();
					
					short wy=300,wx=280;
					
					disp.setPointerRect(0, MainDisp.decWidth/2-wx/2, MainDisp.decHeight/2+wy/2-75, 75, 75, -6);
					disp.setPointerRect(1, MainDisp.decWidth/2+wx/2-75, MainDisp.decHeight/2+wy/2-75, 75, 75, -7);
					
					disp.setPointerRect(2, MainDisp.decWidth/2-140, MainDisp.decHeight/2-wy/2, 140, wy, 50);
					disp.setPointerRect(3, MainDisp.decWidth/2,MainDisp.decHeight/2-wy/2, 140, wy, 56);				
					
					nKey=disp.PointerArea(px, py);
				}
			}
		}
		
		
		switch(nKey){
		// Back goes up one level according to the popup. On the main view it leaves the screen;
		// from the gem list (5) it returns to the socket popup (3); from the scroll list (6) it
		// returns to the enchant popup (4). The other popups return to the main view.
		case -7://- Back
			
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			
			switch(nSelDetailed){				
                	case 0://装备
                		game.inUI=false;
                		nGoodsSel=0;
						nGoodsType=0;
						ExitGameUI();
	        			
                	return;
                	case 1://菜单
                		nGoodsSelY=0;
                		
                		resetButton();
                		nSelDetailed=0;
                	break;
                	case 2:// 物品详情
                		nSelDetailed=0;
	        			break;
	        		case 3:
	        			nGoodsSelX=0;
	        			nSelDetailed=0;
	        		break;
	        		case 4:
	        			
	        			nSelDetailed=0;
	        		break;
	        		case 5:// 宝石选择
	        			
	        			nGoodsSelY=0;
	        			nSelDetailed=3;
	        		break;
	        		case 6:// 附魔
	        			
	        			nGoodsSelY=0;
	        			nSelDetailed=4;
	        		break;
	        		case 7:// 精练
	        			nGoodsSelY=0;
	        			nSelDetailed=0;
	        		  break;
				
				
			}
			disp.clearKey();
		break;
		
		// Confirm, from the fire keys or taps. At layer 0 it enters the grid after refreshing the
		// goods.
		case -6:
		case -5:
		case 53:
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			
			if(nUILayer==0){

				MoveStr=0;
				MoveTime=0;
				nUILayer=1;
				getSetTempGoods(2,nGoodsType);
				nGoodsTotal = (short)getTotalGoods(0,0);
			}else{
				if(nSelDetailed==0){
					// 获取光标物品信息
					if(nUIStatus==0){
						
						// Details open only for worn slots 0 to 7 that hold an item, or for an
						// existing carried row.
						if(nGoodsType<=7&&game.player.nShortData[nGoodsType+15]>0)doSelect(10);
						
					}else if(nUIStatus==1){
						
							if(nTempGoods!=null&&nGoodsSel<nTempGoods.length){
								
								doSelect(10);
							}
					}
				}
				else if(nSelDetailed==1){//操作按钮
					doSelect(nGoodsSelY);
					
					AddXixue = 0;
					AddDot = 0;
					AddFreeze = 0;
					AddStun = 0;
					AddPojia = 0;
					AddMiss = 0;
					AddCri = 0;
					AddDef = 0;
					AddAtk = 0;
					AddMp = 0;
					AddHp = 0;
					
				}
				
					
				else if(nSelDetailed==3){//宝石镶嵌
					// Builds game.player.BaoShi from category 11 goods as [data index, count, row
					// in nTempNoEquipGoods]. The array size comes from getHadBaoShi, so k cannot
					// pass its end. Popup 5 opens even when the list is empty and then shows the
					// no-materials message.
					nOffset=0;
					game.player.HadBaoShiNum=getHadBaoShi();
					if(game.player.HadBaoShiNum>0){
						game.player.BaoShi=new short[game.player.HadBaoShiNum][3];
						int k=0;
						for(int i=0;i<nTempNoEquipGoods.length;i++){
							if(nTempNoEquipGoods[i][3]==11){//宝石
								game.player.BaoShi[k][0]=nTempNoEquipGoods[i][0];
								game.player.BaoShi[k][1]=nTempNoEquipGoods[i][2];
								game.player.BaoShi[k][2]=(short) i;
								k++;
							}
						}
							
					}
					nSelDetailed=5;	//选择宝石			
				}else if(nSelDetailed==4){
	    			nOffset=0;
					// Same as the gem branch but for category 12 goods into JuanZhou, then opens
					// popup 6.
					game.player.HadJuanZhouNum=getHadJuanZhou();
					
					if(game.player.HadJuanZhouNum>0){
						game.player.JuanZhou=new short[game.player.HadJuanZhouNum][3];
						int k=0;
						for(int i=0;i<nTempNoEquipGoods.length;i++){
							if(nTempNoEquipGoods[i][3]==12){
								game.player.JuanZhou[k][0]=nTempNoEquipGoods[i][0];
								game.player.JuanZhou[k][1]=nTempNoEquipGoods[i][2];
								game.player.JuanZhou[k][2]=(short) i;
								k++;
							}
						}
					}
					
					// 附魔
					nSelDetailed=6;
				}				
				else if(nSelDetailed==5){//镶嵌宝石
					// Field 2 of the chosen gem's data row is the value stored in the socket.
					// nGoodsSel is passed, but setBaoShi uses it only for a carried item.
					if(game.player.HadBaoShiNum>0){
						setBaoShi(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.BaoShi[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelX=0;	
						nGoodsSelY=0;
						nSelDetailed=0;				
					}
				}
				
				else if(nSelDetailed==6){
					// Field 2 of the chosen scroll's data row becomes the enchant value. Both
					// cursors are reset afterwards.
					if(game.player.HadJuanZhouNum>0){
						setFM(nGoodsSel, disp.vecGetSetData(disp.nPotionsData, game.player.JuanZhou[nGoodsSelY][0], 2, 0, null, false));
						nGoodsSelY=0;
						nSelDetailed=0;
					}
				}
			}
			disp.clearKey();			
			break;
		
		// Numeric keys 2, 4, 6 and 8 and the four arrow codes share this branch. At layer 0, left
		// and right switch screens and down enters the grid.
		case 52:
        case 54:
        case 56:
        case 50://<>^v
        case -4:case -3:case -1:case -2:
        	
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
        
			if(nUILayer==0){
				if(nKey==-4||nKey==-3||nKey==52||nKey==54)InterfaceSwitch(nKey, nDrawClass);
				if(nKey==-2||nKey==56){
					MoveStr=0;
					MoveTime=0;
					nUILayer=1;
					getSetTempGoods(2,nGoodsType);
					nGoodsTotal = (short)getTotalGoods(0,0);
				}
			}
			else{
				if(nSelDetailed==0){//物品ui的选择
					MoveStr=0;
					MoveTime=0;
					switch(nUIStatus){
					case 1:
						int maxoc=nByteDataWH[0];
						// NextSel moves within 0 to nGoodsTotal-1. nLine is not capped here, so it
						// counts every row of goods, not just one page. The worn side (nUIStatus
						// 0) ignores direction keys.
						int nLine=(nGoodsTotal/maxoc)+(nGoodsTotal%maxoc+maxoc-1)/maxoc;
						nGoodsSel=(short)NextSel(nGoodsSel,nLine,nByteDataWH[0],nGoodsTotal-1,nKey);
	            
						break;
	                }
				}
				else if(nSelDetailed==1){//操作按钮
					nGoodsSelY=(byte)MainDisp.runLRUD(nGoodsSelY, Button.length, nKey,2);
				}
				else if(nSelDetailed==2){//装备及物品
					// Scroll range is the line count minus the visible lines, plus 1. For example,
					// 12 lines with 8 visible allow offsets 0 to 4.
					int Line=290/disp.nLineH;
					if(itemInfo.length>Line)nOffset=MainDisp.runLRUD(nOffset, (itemInfo.length-Line)+1, nKey,2);
				}
				else if(nSelDetailed==3){//宝石镶嵌
					byte HoleNum= checkHole(nUIStatus==1?nTempGoods[nGoodsSel][0]:(game.player.nShortData[nGoodsType+15]-1));
					nGoodsSelX=(byte)MainDisp.runLRUD(nGoodsSelX, HoleNum, nKey,2);
	
				}
				else if(nSelDetailed==5){
					if(game.player.HadBaoShiNum>0){
						nGoodsSelY=(byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadBaoShiNum, nKey,2);
						// Keeps the selection inside the four drawn rows. Selecting row 5 sets
						// nOffset 2, so rows 2 to 5 are shown.
						if(nGoodsSelY>2)nOffset=(short) (nGoodsSelY-3);
					}
				}
				
				else if(nSelDetailed==6){
					if(game.player.HadJuanZhouNum>0){
						nGoodsSelY=(byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadJuanZhouNum, nKey,2);
						if(nGoodsSelY>2)nOffset=(short) (nGoodsSelY-3);
					}
				}
				
				else if(nSelDetailed==7){
					if(game.player.HadJingLianNum>0){
						nGoodsSelY=(byte)MainDisp.runLRUD(nGoodsSelY, game.player.HadJingLianNum, nKey,2);
					}
				}
			}
			disp.clearKey();
			break;
		case 42:
			doSelect(6);
			disp.clearKey();
			break;
		// From the worn side, key 48 moves the cursor to the first carried cell.
		case 48:

			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;
			if(nUILayer!=0){
				if(nSelDetailed==0){
					MoveStr=0;
					MoveTime=0;
					switch(nUIStatus){
					case 0:
						nUIStatus=1;
						nGoodsSel=0;
						break;
					}
				}
			}
			disp.clearKey();
			break;
		case 49://上一页
		{
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;

			int maxoc=nByteDataWH[0];
			int nLine=(nGoodsTotal/maxoc)+(nGoodsTotal%maxoc+maxoc-1)/maxoc;
			if(nLine>nByteDataWH[1]) nLine=nByteDataWH[1];
			
			// Acts only past the first page. It steps back one full page of 8, and clears the key
			// only when it acted.
			if((nUILayer==1)&&(nSelDetailed==0)&&(nGoodsSel>=nLine*maxoc)){
				MoveStr=0;
				MoveTime=0;
				nGoodsSel-=(nByteDataWH[0]*nByteDataWH[1]);
				disp.clearKey();
			}
		}
			break;
				
		case 51://下一页
		{
			AddXixue = 0;
			AddDot = 0;
			AddFreeze = 0;
			AddStun = 0;
			AddPojia = 0;
			AddMiss = 0;
			AddCri = 0;
			AddDef = 0;
			AddAtk = 0;
			AddMp = 0;
			AddHp = 0;

	
			int maxoc=nByteDataWH[0];
			int nLine=(nGoodsTotal/maxoc)+(nGoodsTotal%maxoc+maxoc-1)/maxoc;
			if(nLine>nByteDataWH[1]) nLine=nByteDataWH[1];
			
			// Acts only before the last page's first index. It steps forward one full page.
			if((nUILayer==1)&&(nSelDetailed==0)&&(nGoodsSel<(((nGoodsTotal-1)/(nLine*maxoc))*(nLine*maxoc)))){
				MoveStr=0;
				MoveTime=0;
				nGoodsSel+=(nByteDataWH[0]*nByteDataWH[1]);
				disp.clearKey();
			}
		}
			break;	
		case 55:
			// 精练(金币)
			if(nSelDetailed==0){
				// Same visibility test as the refine button in drawUI. The first DoBilling call
				// (false) only checks funds and the second (true) deducts them. JingLian then runs
				// with rate multiplier 1, and the result is saved.
				if((nUIStatus==0&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)
						||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6)){					
					int cost = (int) disp.vecGetSetData(disp.nFurnishmentData,(nUIStatus==0?game.player.nShortData[nGoodsType+15]-1:nTempGoods[nGoodsSel][0]), 23, 0, null,false);
					if (game.DoBilling(0,2,false,cost)) {
						game.DoBilling(0,2,true,cost); //直接扣钱
						JingLian(nGoodsSel,1,1); // 精炼
						disp.AutoSave(false);
					}
					else {
						// When funds are short, the alert is followed by the gold purchase
						// request.
						Dialog.getInstance(game).alert("金币不足", null, 2);
						game.Fin_SMSSend(4, "", 1,-1,true);
					}
					disp.clearKey();
				}
			}
			break;
		case 57:
			// 精练(钻石)
			if(nSelDetailed==0){
				if((nUIStatus==0&&nGoodsType<5&&game.player.nShortData[nGoodsType+15]>0)
						||(nUIStatus==1&&nTempGoods!=null&&nGoodsSel<nTempGoods.length&&nTempGoods[nGoodsSel][3]<6)){					
					// Diamond refine: the same check-then-charge pair on billing type 1, with a
					// multiplier of 4 that quadruples the success threshold in JingLian.
					int cost = (int) disp.vecGetSetData(disp.nFurnishmentData,(nUIStatus==0?game.player.nShortData[nGoodsType+15]-1:nTempGoods[nGoodsSel][0]), 23, 0, null,false);
					if (game.DoBilling(1,2,false,cost)) {
						game.DoBilling(1,2,true,cost); //直接扣钱
						JingLian(nGoodsSel,1,4); // 精炼
						disp.AutoSave(false);
					}
					else {
						Dialog.getInstance(game).alert("钻石不足", null, 2);
						game.Fin_SMSSend(2, "", 1,-1,true);
					}				
					disp.clearKey();
				}
			}
			break;
		
		}
		// Any input resets the draw class and requests a redraw.
		nDrawClass=1;
		game.bUpdate|=0x01;
	}
	
	//选择操作
	void doSelect(int id){
		// Action ids: 0 equip, 2 use, 4 refine list, 5 socket popup, 6 enchant popup, 10 details,
		// 11 discard after asking, 12 sell.
		switch(id){
		case 0://装备穿戴
			
			
			// Both occupation and level must pass. The name for the confirmation alert gets a
			// prefix when column 9 is positive.
			if(OccupationLimit(nTempGoods[nGoodsSel][0])&&LevelLimit(nTempGoods[nGoodsSel][0])){
				String[] strTxtZA={""};
				disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 0, 0, strTxtZA, false);
				strTxtZA[0]=MainDisp.splitString(strTxtZA[0], '/')[0];
				if(nTempGoods[nGoodsSel][9]>0){
					strTxtZA[0] = new StringBuilder("卓越的").append(strTxtZA[0]).toString();
				}

				//穿上武器
				if(nTempGoods[nGoodsSel][3]==1){
					// Weapon swap sequence: offloadItem with -1 for the current weapon, the sprite
					// replaced from field 15, two changeItem calls exchanging the worn row and the
					// bag row, then offloadItem with 1. That last call must read nFurnishment[0]
					// after the swap.
					offloadItem(game.player.nFurnishment[0][0]-1, nTempGoods[nGoodsSel][3],-1,game.player.nFurnishment[0][1]);
					disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null,false));
					changeItem(game.player.nFurnishment[0], 1,0,false);
					changeItem(nTempGoods[nGoodsSel], 0,0,false);
					offloadItem(game.player.nFurnishment[0][0]-1, game.player.nFurnishment[0][3],1,game.player.nFurnishment[0][1]);

				//穿上除武器外的装备
				}else{
					// A category c item goes into worn slot c-1.
					offloadItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][0]-1,nTempGoods[nGoodsSel][3],-1,game.player.nFurnishment[nTempGoods[nGoodsSel][3]-1][1]);
					changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3]- 1],1,nTempGoods[nGoodsSel][3]-1,false);
					// Copies the first four columns before changeItem overwrites this nTempGoods
					// row, so the final offloadItem still gets the newly worn item's values.
					short[] temp={nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][2],nTempGoods[nGoodsSel][3]};
					changeItem(nTempGoods[nGoodsSel],0,nTempGoods[nGoodsSel][3]-1,false);
					offloadItem(temp[0],temp[3],1,temp[1]);
				}			
				Dialog.getInstance(game).alert(game.StrWords[102]+strTxtZA[0], null, 2);
			} else {
				if(!OccupationLimit(nTempGoods[nGoodsSel][0])){
					Dialog.getInstance(game).alert("当前职业不可装备", null, 2);
				}else if(!LevelLimit(nTempGoods[nGoodsSel][0])){
					Dialog.getInstance(game).alert("等级不够不可装备", null, 2);
				}

			}
			
			
			// The screen returns to the main view whether or not equipping succeeded.
			MoveStr=0; MoveTime=0;
			nSelDetailed=0;
			nGoodsSelY=0;
			resetButton();
			break;
		case 2://物品使用
			// The item is deleted (count -1) only when usedItem reports it was used.
			if (game.player.usedItem(nTempGoods[nGoodsSel][0],false)) {
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3], -1, nTempGoods[nGoodsSel][1], 0, 0, 0, 0, 0, 0);
			}
			
			getSetTempGoods(2,nGoodsType);
			nSelDetailed=0;
			nGoodsSelY=0;
			resetButton();
			break;
			
		case 4://精炼
			
			
			int nLevel;
			if(nUIStatus==0){
				nLevel=game.player.nFurnishment[nGoodsType][8];
			}else{
				nLevel=nTempGoods[nGoodsSel][8];
			}
			
			// Level 9 is the cap, and break leaves the popup state unchanged. Otherwise the
			// refine-material list is rebuilt and popup 7 opens.
			if(nLevel==9){
				//首先判断是否可以精炼
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				break;
			}
			nOffset = 0;
			game.player.HadJingLianNum=getHadJingLian();

			nSelDetailed=7;
			
			nGoodsSelY=0;
			resetButton();
			break;
			
		case 5://镶嵌

			nSelDetailed=3;
			nGoodsSelY=0;
			resetButton();
			break;
		case 6://附魔
			getSetTempGoods(2,nGoodsType);

			nSelDetailed=4;
			nGoodsSelY=0;
			resetButton();
			break;
			
		case 10:
			nOffset=0;
			nSelDetailed=2;
			nGoodsSelY=0;
			resetButton();
			break;
			
		case 11:
			if(Dialog.getInstance(game).ask(game.StrWords[91],0)){
				// Passes the whole stack count negated, along with columns 4 to 9 of the row.
				deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2,nGoodsType);

				nSelDetailed=0;
				nGoodsSelY=0;
				resetButton();
			}
			break;
		
		case 12:
			//出售
			int nValue = loadMoney(nTempGoods[nGoodsSel], 0);
			nValue = nValue/10;
			nValue = nValue*nTempGoods[nGoodsSel][2]; // 得到金币
			if(Dialog.getInstance(game).ask("是否出售该物品？共可获得金币"+nValue ,0)){
				game.player.nMoney+=nValue;
				// Money is capped at 99,999,999 before titles 5 to 9 are rechecked against the new
				// total.
				if(game.player.nMoney>99999999){ game.player.nMoney=99999999; }
				game.CheckTitleLevel( 5, true );
				game.CheckTitleLevel( 6, true );
				game.CheckTitleLevel( 7, true );
				game.CheckTitleLevel( 8, true );
				game.CheckTitleLevel( 9, true );
				deleteItem(nTempGoods[nGoodsSel][0],nTempGoods[nGoodsSel][3], -nTempGoods[nGoodsSel][2], nTempGoods[nGoodsSel][1],nTempGoods[nGoodsSel][4],nTempGoods[nGoodsSel][5],nTempGoods[nGoodsSel][6],nTempGoods[nGoodsSel][7],nTempGoods[nGoodsSel][8],nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2,nGoodsType);

				nSelDetailed=0;
				nGoodsSelY=0;
				resetButton();
			}
			break;
		}
	}
	
	

	/** 获取物品名
	 * @param id 当前GoodType
	 */
	String getItemName(int id){
		// Returns "" when nothing matches: an empty or excluded slot 8, or a carried index out of
		// range.
		String[] name={""};
		if(nUIStatus==0){//已穿戴的物品
			 
			// Slot 8 is skipped here, as in drawUI. Both prefixes are prepended, so level 3 with
			// column 9 set yields "+3" then the prefix then the name.
			if(game.player.nShortData[id+15]>0&&id!=8){
				disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[id+15]-1, 0, 0, name, false);
				name[0]=MainDisp.splitString(name[0], '/')[0];

				if(game.player.nFurnishment[id][9]>0){
					name[0]=new StringBuilder("卓越的").append(name[0]).toString();
				}
				// 获取精炼等级
				if(game.player.nFurnishment[id][8]>0){
					name[0]=new StringBuilder("+").append(game.player.nFurnishment[id][8]).append(name[0]).toString();
				}
			}
		}else if(nUIStatus==1){
			if(nTempGoods!=null&&id<nTempGoods.length){
				// Column 1 picks the table: 2 means nItemData (shifted by nGoodsOffset), 1 means
				// nPotionsData, and anything else means nFurnishmentData.
				if(nTempGoods[id][1]==2){
					disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, name, false);
					name[0]=MainDisp.splitString(name[0], '/')[0];
					
				}else if(nTempGoods[id][1]==1){
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, name, false);
					name[0]=MainDisp.splitString(name[0], '/')[0];
				}else {
					
					disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, name, false);
					name[0]=MainDisp.splitString(name[0], '/')[0];
					if(nTempGoods[id][9]>0){
						name[0]=new StringBuilder("卓越的").append(name[0]).toString();
					}
					if(nTempGoods[id][8]>0){
						name[0]=new StringBuilder("+").append(nTempGoods[id][8]).append(name[0]).toString();
					}
				}
				
			}
		}
		return name[0];
	}
	
	/** 获取物品说明
	 * @param id 当前GoodType
	 */
	String getItemInfo(int id){
		// Description lookup mirrors getItemName. Part [2] of the data string is used when column
		// 9 is positive, and part [1] otherwise.
		String[] Info={""};
		if(nUIStatus==0){//已穿戴的物品
			
			 
			if(game.player.nShortData[id+15]>0&&id!=8){
				
				if(game.player.nFurnishment[id][9]>0){// 卓越
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[id+15]-1, 0, 0, Info, false);
					Info[0]=MainDisp.splitString(Info[0], '/')[2];
				}else{
					disp.vecGetSetData(disp.nFurnishmentData, game.player.nShortData[id+15]-1, 0, 0, Info, false);
					Info[0]=MainDisp.splitString(Info[0], '/')[1];
				}
			}
		}else if(nUIStatus==1){
			if(nTempGoods!=null&&id<nTempGoods.length){
				if(nTempGoods[id][1]==2){
					disp.vecGetSetData(disp.nItemData, nTempGoods[id][0]-game.player.nGoodsOffset, 0, 0, Info, false);
					Info[0]=MainDisp.splitString(Info[0], '/')[1];
					
				}else if(nTempGoods[id][1]==1){
					disp.vecGetSetData(disp.nPotionsData, nTempGoods[id][0], 0, 0, Info, false);
					Info[0]=MainDisp.splitString(Info[0], '/')[1];

				}else if(nTempGoods[id][1]==0){

					if(nTempGoods[id][9]>0){//卓越
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false);
						Info[0]=MainDisp.splitString(Info[0], '/')[2];
					}else{
						disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[id][0], 0, 0, Info, false);
						Info[0]=MainDisp.splitString(Info[0], '/')[1];
					}
					
				}
				
			}
		}
		return Info[0];
	}
	

	/** 设置可用的操作按钮
	 * @param id 当前GoodType
	 */

	void checkButtonType(int id){
		// Sets flags in ButtonType, then compacts them into Button as the indices whose flag is 1.
		// For example, flags at 0, 5, 10 and 11 give Button = {0,5,10,11}. This method only sets
		// flags to 1, so flags already set stay counted.
		byte buttonNum = 0;
		
		if(nUIStatus==0){
			
			if(game.player.nShortData[id+15]>0){
				// 介绍
				ButtonType[10]=1;
				
				if(checkHole(game.player.nShortData[id+15]-1)>0){
					ButtonType[5]=1;
				}
				if(id==0){
					ButtonType[6]=1;
				}
			}
		}
		else if(nUIStatus==1){
			
			if(nTempGoods!=null&&id<nTempGoods.length){
				// 介绍
				ButtonType[10]=1;
				// Categories 14 and 15, and 9 to 10, get the use button. Categories below 9 get
				// equip, plus inset when sockets exist and enchant for category 1. Categories 11
				// to 13 get only details and flag 11.
				if(nTempGoods[id][3]==15){
					ButtonType[2]=1;
				}else if(nTempGoods[id][3]==14){
					ButtonType[2]=1;
				}else if(nTempGoods[id][3]<11){
					if(nTempGoods[id][3]>=9){
						ButtonType[2]=1;
					}else{
						// 穿上装备
						ButtonType[0]=1;
						
						if(checkHole(nTempGoods[id][0])>0){
							ButtonType[5]=1;
						}
						
						if(nTempGoods[id][3]==1){
							ButtonType[6]=1;
						}
					}
				}
				ButtonType[11]=1;
			}
		}
		
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i]==1){
				buttonNum++;
			}
		}
		
		Button=new byte[buttonNum];
		byte j=0;
		
		for(int i=0;i<ButtonType.length;i++){
			if(ButtonType[i]==1){
				Button[j]=(byte) i;
				j++;
			}
		}
		
	}
	
	//返回已有的灵符数目
	protected short getHadJuanZhou(){
		// Counts category 12 goods in nTempNoEquipGoods, returning 0 when the list is null.
		short ShuLiang=0;;
		if(nTempNoEquipGoods == null) ShuLiang = 0;
		else{
			for(int i=0;i<nTempNoEquipGoods.length;i++){
				if(nTempNoEquipGoods[i][3]==12)ShuLiang++;
			}
		}
		
		return ShuLiang;
	}
	
	/**
	 * Counts category 11 goods, the same rows doKey copies into BaoShi.
	 */
	protected short getHadBaoShi(){
		short ShuLiang=0;;
		if(nTempNoEquipGoods == null) ShuLiang = 0;
		else{
			for(int i=0;i<nTempNoEquipGoods.length;i++){
				if(nTempNoEquipGoods[i][3]==11)ShuLiang++;
			}
		}
		
		return ShuLiang;
	}
	
	
	/**
	 * Unlike the other two counters, this one also fills game.player.JingLian with [data index,
	 * count, row index] for each category 13 good. A new array is made only when at least one
	 * exists.
	 */
	protected short getHadJingLian(){
		short ShuLiang=0;
		
		if(nTempNoEquipGoods==null) return ShuLiang;
		
		for(int i=0;i<nTempNoEquipGoods.length;i++){
			if(nTempNoEquipGoods[i][3]==13)ShuLiang++;
		}
		
		if(ShuLiang>0){
			
			game.player.JingLian=new short[ShuLiang][3];
			
			int k = 0;
			for(int i=0;i<nTempNoEquipGoods.length;i++){
				if(nTempNoEquipGoods[i][3]==13){
					game.player.JingLian[k][0]=nTempNoEquipGoods[i][0];
					game.player.JingLian[k][1]=nTempNoEquipGoods[i][2];
					game.player.JingLian[k][2]=(short) i;
					
					
					k++;
				}
			}
		}
			
		return ShuLiang;
	}
	//更换当前装备附魔************************************************************************************************
	/**
	 * 更换当前装备附魔
	 * @param ItemNum 当前选中的物品
	 */
	public void setFM(int ItemNum,int JuanZhouValue){
		
		// For the worn side the value always goes to slot 0 (the weapon row), whatever nGoodsType
		// is.
		if(nUIStatus==0){
			game.player.nFurnishment[0][4]=(short) JuanZhouValue;
		}else{
			if(nUIStatus==1){
				nTempGoods[ItemNum][4]=(short) JuanZhouValue;
				// Updates the nGoods entry whose index equals nTempEquipGoodsID[ItemNum], so the
				// bag list and the displayed row stay in step.
				for(int j=0;j<game.player.nGoods.size();j++){				
					if(nTempEquipGoodsID[ItemNum]==j){
						short[] C_Temp = (short[])game.player.nGoods.elementAt(j);
						C_Temp[4]=(short)JuanZhouValue;
					}
				}
			}
		}
		// Consumes one scroll from the nTempNoEquipGoods row recorded in JuanZhou[nGoodsSelY][2],
		// read before the refresh that follows.
		deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0],nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],0,0,0,0,0,0);
		getSetTempGoods(2,nGoodsType);
	}
	//更换当前装备宝石************************************************************************************************
	/**
	 * 更换当前装备宝石
	 * @param ItemNum 当前选中的物品
	 */
	public void setBaoShi(int ItemNum,int BaoShiValue){
		// Worn items also carry stats. The old gem's stats are subtracted, the socket is
		// rewritten, and the new gem's stats are added, so replacing a gem keeps the player totals
		// consistent.
		if(nUIStatus==0){//如果是当前穿戴的装备需要进行属性调整
			
			
			// 先将原先宝石属性删去
			if(game.player.nFurnishment[nGoodsType][nGoodsSelX+5]>0){
				
				// Fields 3 to 8 of the gem row: the first three go to nShortData[7..9] (the third
				// also adds ten times its value to nIntData[1]). Field 6 goes to nEspecial[0],
				// field 8 to nEspecial[4], and field 7 to nShortData[24] plus ten times it to
				// nShortData[6]. For example, field 5 = 4 adds 4 to nShortData[9] and 40 to
				// nIntData[1].
				for(int i=0;i<6;i++){
					short nStat=(short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX+5]+game.player.nBaoshiOffset-1, i+3, 0, null, false);
					
					if(nStat!=0){ // 有效位
						if(i<3){
							game.player.nShortData[i+7]-=nStat;
							if(i==2) game.player.nIntData[1]-=nStat*10;
						}else{
							if(i==3){
								game.player.nEspecial[0]-=nStat;
							}else if(i==5){
								game.player.nEspecial[4]-=nStat;
							}else{
								game.player.nShortData[24]-=nStat;
								game.player.nShortData[6]-=nStat*10;
							}
						}
					}
						
				}
			}
			
			
			
			game.player.nFurnishment[nGoodsType][nGoodsSelX+5]=(short)BaoShiValue;
			
			// 镶上宝石,增加该宝石属性
			for(int i=0;i<6;i++){
				short nStat=(short) game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[nGoodsType][nGoodsSelX+5]+game.player.nBaoshiOffset-1, i+3, 0, null, false);
				if(nStat!=0){ // 有效位
					if(i<3){
						game.player.nShortData[i+7]+=nStat;
						if(i==2) game.player.nIntData[1]+=nStat*10;
					}else{
						if(i==3){
							game.player.nEspecial[0]+=nStat;
						}else if(i==5){
							game.player.nEspecial[4]+=nStat;
						}else{
							game.player.nShortData[24]+=nStat;
							game.player.nShortData[6]+=nStat*10;
						}
					}
				}
					
			}

		}else if(nUIStatus==1){
			// A carried item only has its socket written in both lists. No player stats change for
			// it.
			nTempGoods[ItemNum][nGoodsSelX+5]=(short) BaoShiValue;
			for(int j=0;j<game.player.nGoods.size();j++){
				if(nTempEquipGoodsID[ItemNum]==j){
					short[] C_Temp = (short[])game.player.nGoods.elementAt(j);
					C_Temp[nGoodsSelX+5]=(short)BaoShiValue;
				}
			}
		}
		// Removes one gem from the row recorded in BaoShi[nGoodsSelY][2].
		deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0],nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1, nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1],0,0,0,0,0,0);

		getSetTempGoods(2,nGoodsType);
	}
	
	//增加一个物品的精练等级************************************************************************************************
	 /**
	 * 增加一个物品的精练等级
	 * @param ItemNum 当前选中的物品
	 */
	 //Type 为2时必定成功
	//TimeDiamonds 为成功率倍数
	public void JingLian(int ItemNum,int Type ,int TimeDiamonds){
		// SuccessRate is +1, 0 or -1 and is added straight to the refine level in column 8.
		int SuccessRate;
		if(Type==2){
			SuccessRate = 1;
		}else{
			int rand = game.getRand(10000);
			
			int nLevel;
			if(nUIStatus==0){
				nLevel=game.player.nFurnishment[nGoodsType][8];
			}else{
				nLevel=nTempGoods[ItemNum][8];
			}
			
			// Success needs rand below TimeDiamonds*10000/(level+1). With gold (1) that threshold
			// is 10000 at level 0 and 2500 at level 3; with diamonds (4) it is 10000 at level 3.
			// On failure the level stays below 6 and drops by one from 6 upward.
			if(rand<TimeDiamonds*10000/(nLevel+1))SuccessRate = 1;
			else if(nLevel<6)SuccessRate = 0;
			else SuccessRate = -1;
		}

		if(nUIStatus==0){
			game.player.nFurnishment[nGoodsType][8]+=SuccessRate;
			//如果是武器，则属性变化
			if(nGoodsType==0){
				
				if(SuccessRate==1){
					// A weapon gains base*3*newLevel on each success. A drop removes
					// base*3*(newLevel+1), the amount added when the old level was reached. For
					// example, base 5 going from 2 to 3 adds 45.
					game.player.nShortData[23]+=disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*3*game.player.nFurnishment[nGoodsType][8];
				}else if(SuccessRate==-1){
					game.player.nShortData[23]-=disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*3*(game.player.nFurnishment[nGoodsType][8]+1);
				}
			}else{
				if(SuccessRate==1){
					// Non-weapon slots gain or lose a flat base*5 per level in nShortData[12].
					game.player.nShortData[12]+=disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*5;
				
				}else if(SuccessRate==-1){
					game.player.nShortData[12]-=disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[nGoodsType][0]-1, 13, 0, null, false)*5;
				}
			}
		}else if(nUIStatus==1){
			// Carried items update both the shown row and the matching nGoods entry. No player
			// stats change.
			nTempGoods[ItemNum][8]+=SuccessRate;
			for(int j=0;j<game.player.nGoods.size();j++){
				if(nTempEquipGoodsID[ItemNum]==j){
					short[] C_Temp = (short[])game.player.nGoods.elementAt(j);
					C_Temp[8]+=SuccessRate;
				}
			}
		}
		// Saves before the alert, whatever the outcome.
		disp.AutoSave(false);

		//进行是否成功的提示
		if(SuccessRate==0){
			Dialog.getInstance(game).alert("精炼失败，精炼等级不变", null, 2);
		}else if(SuccessRate==1){
			Dialog.getInstance(game).alert("精炼成功，精炼等级+1", null, 2);
		}else{
			Dialog.getInstance(game).alert("精炼失败，精炼等级-1", null, 2);
		}
		
		getSetTempGoods(2,nGoodsType);
	}

}

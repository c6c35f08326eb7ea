/*
 * Drives the stage-selection screen. drawUI paints the 18-stage grid, a stage detail panel, or
 * nothing beyond the role layer, depending on nDrawClass. doKey turns key codes and touches into
 * moves between those views. nSelDetailed holds the current view, and after each input doKey maps
 * it to nDrawClass 6, 7 or 32 and sets game.bUpdate, which the next drawUI clears. The detail
 * panel caches weaponID and redNum while drawing, and the buy action in doKey spends those cached
 * values, so the selected stage must be drawn before it is bought. Picking a difficulty ends in
 * SelectStage, which saves and moves the player to the stage map.
 */
package com.yc;

import com.obvator.W1.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SelectStage extends GameUI {

	/**
	 * Potion count given with the weapon purchase, read for the selected stage in drawUI and
	 * handed to addObj when buying.
	 */
	byte redNum;
	/**
	 * MoveStr is the upward pixel offset of the weapon text box and MoveTime the tick counter that
	 * paces it; MoveStr2/MoveTime2 do the same for the stage text box. All four return to 0 when
	 * leaving the detail view, so the next stage's text starts at the top.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	short MoveStr2 = 0;
	short MoveTime2 = 0;
	
	/**
	 * Weapon shown and sold for the selected stage, picked in drawUI by game.SelectPlayer; any
	 * other SelectPlayer value keeps the weapon from the previous draw.
	 */
	int weaponID = 0;
	/**
	 * Stage tiles 0 to 17 are layout frames 7 to 24, both here and in doKey's hit test.
	 */
	int firstStageIndex = 7;
	/**
	 * Wrapped text lines from the last draw, rebuilt on every frame of the detail view.
	 */
	String[] StageInfo = {""};
	String[] ItemInfo = {""};
	public UI_SelectStage(Games g) {
		super(g);
		disp = g.disp;
	}
	void drawUI(Graphics g, int ns){
		drawRole(g, nDrawClass, 0);
		short []np;

		if (nDrawClass == 6) {
			
			for(int i=0;i<18;i++)
			{
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, firstStageIndex+i);
				// Labels count from 1, and two-digit labels move 13 px left, so "12" starts
				// further left than "5".
				disp.drawString3(g, np[0] - (i+1<10?0:13), np[1], i+1+"", false, null, 28, 27);
				if(disp.StageOpen[i]==0)
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 28, 10, null);
				// A rating of n draws badge frame n+1; for example, rating 3 uses frame 4.
				if(disp.StagePingjia[i]>0)
					disp.drawUI(g, disp.uiSTStatus, np[0]-30, np[1]-30, 25, disp.StagePingjia[i]+1, null);
			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			// The back button's x is mirrored from the right edge: decWidth - np[0].
			drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
			// Marks the frame as drawn; doKey sets bit 1 again to ask for the next repaint.
			game.bUpdate = 0;
			
		} else if (nDrawClass == 7) {
			//钻石
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
			game.disp.drawString(g, np[0]-CalNum(game.player.nDiamonds)*5, np[1]-7, game.player.nDiamonds+"", false, null, 14, 10);
			disp.drawUI(g, disp.uiSTStatus, np[0]+dtx, np[1] + dty, 25, 6, null);
			
			//价格
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
			game.disp.drawString(g, np[0]+25, np[1]-8, disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_weaponPrice, 0, null, false)+"", false, null, 14, 10);
			
			//红蓝药
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
			redNum = (byte)disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_red, 0, null,false);
			game.disp.drawString(g, np[0]+20, np[1]+2, redNum+"", false, null, 10, 12);
			// Each character uses a different weapon column of the stage record: 0 reads weapon3,
			// 1 weapon1, 2 weapon2.
			switch (game.SelectPlayer) {
			case 0:
				weaponID = disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_weapon3, 0, null, false);
				break;
			case 1:
				weaponID = disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_weapon1, 0, null, false);
				break;
			case 2:
				weaponID = disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_weapon2, 0, null, false);
				break;
			}
				
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
			disp.drawUI(g, MainDisp.uiSTRole, np[0]-7, np[1]-7, 9, disp.vecGetSetData(disp.nFurnishmentData, weaponID, Const.vg_furnishmentData_icon, 0, null, false), null);
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
			disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 29, nGoodsSel,null);
			// Frames 15 and 14 are the hard and medium difficulty buttons (keys 51 and 49 in
			// doKey). A lock covers each one until StageDifficulty reaches 2 or 1.
			if(disp.StageDifficulty[nGoodsSel]<2){
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
				disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 28, 10, null);
				if(disp.StageDifficulty[nGoodsSel]<1){
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
					disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 28, 10, null);
				}
			}
			//武器信息
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
			short tpx = np[0], tpy = np[1];

			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
			// Clipping keeps scrolled text inside the box drawn between frames 5 and 6.
			g.setClip(tpx + 2, tpy + 3, np[0] - tpx - 4, np[1] - tpy - 6);
			ItemInfo = disp.splitString(getItemName(weaponID)+"："+"\n"+getItemInfo(weaponID), np[0] - tpx -10, false, 0, true);
			// showLine is the number of whole lines that fit, and by centres the leftover pixels.
			// For a 130 px box with nLineH 20, showLine is 6 and by is (130-120)/2 = 5.
			int showLine = (np[1] - tpy) / disp.nLineH;
			int nLines = np[1] - tpy;
			int by = (np[1] - tpy - disp.nLineH * showLine) / 2 ;
			// The loop stops at the last wrapped line through the break.
			for (int i = 0; i < nLines; i += 1)
				{
					if (i >= ItemInfo.length)
						break;
					MainDisp.drawDString(ItemInfo[i], tpx+5, tpy + by-MoveStr, g, 0xffffff, 0xffffff ,Graphics.LEFT | Graphics.TOP);
					by += disp.nLineH;
				}
			// Scrolls only when the text overflows. With nLineH 20, MoveTime climbs by 3, so the
			// text holds for 6 frames, rises 1 px on each of the next 20 frames while MoveTime
			// runs 21 to 78, then MoveTime resets and the pause repeats.
			if(ItemInfo.length > showLine)
			{
				MoveTime += 3;
				if(MoveTime>disp.nLineH)
				{
					if(MoveTime<=disp.nLineH*4)
						MoveStr += 1;
					else
						MoveTime = 0;
				}
				// When the last line has scrolled into view, both counters reset and the text
				// jumps back to the top.
				if(MoveStr>(ItemInfo.length - showLine)*disp.nLineH)
				{
					MoveTime = 0;
					MoveStr = 0;
				}

			}

			//关卡
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
			tpx = np[0]; tpy = np[1];

			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
			g.setClip(tpx + 2, tpy + 3, np[0] - tpx - 4, np[1] - tpy - 6);
			// The stage description scrolls by the same rules as the weapon text, using its own
			// counters so the two boxes move independently.
			StageInfo = disp.splitString(getStageInfo(), np[0] - tpx -10 , false, 0, true);
			showLine = (np[1] - tpy) / disp.nLineH;
			nLines = np[1] - tpy;
			by = (np[1] - tpy - disp.nLineH * showLine) / 2 ;
			for (int i = 0; i < nLines; i += 1)
				{
					if (i >= StageInfo.length)
						break;
					MainDisp.drawDString(StageInfo[i], tpx+5, tpy + by-MoveStr2, g, 0xffffff, 0xffffff ,Graphics.LEFT | Graphics.TOP);
					by += disp.nLineH;
				}

			if(StageInfo.length > showLine)
			{
				MoveTime2 += 3;
				if(MoveTime2>disp.nLineH)
				{
					if(MoveTime2<=disp.nLineH*4)
						MoveStr2 += 1;
					else
						MoveTime2 = 0;
				}
				if(MoveStr2>(StageInfo.length - showLine)*disp.nLineH)
				{
					MoveTime2 = 0;
					MoveStr2 = 0;
				}

			}
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
			game.bUpdate = 0;
		}else if(nDrawClass == 32){
			// View 32 draws only the role layer.
			game.bUpdate = 0;
		}
	}
	void doKey(int nKey, int intKeep, int nPoint) {
		disp.clearPointer();
		disp.ClearPointerRect();
		if (nPoint != 0) {
			game.disp.playSound(33);
			// A touch packs x in the high 16 bits and y in the low 16. For example, (300 << 16) |
			// 200 gives px 300 and py 200. Zero means key input with no touch.
			int px = nPoint >> 16;
			int py = nPoint & 0xffff;

			disp.clearPointer();
			if (nSelDetailed == 0) {
				short []np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// Each rectangle carries the key code that the switch below acts on once
				// PointerArea maps the touch to it; here it is the back button, -7.
				disp.setPointerRect(1, np[0]-70,
						np[1]-70, 70, 70, -7);
				nKey = disp.PointerArea(px, py);
				
				int nc=-1;
				
				for(int i=0;i<18;i++)
				{
					np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, firstStageIndex+i);
					// Hit boxes reach 50 px around each tile's centre. If boxes overlap, the later
					// stage wins.
					if(px<=np[0]+50&&px>=np[0]-50&&py<=np[1]+50&&py>=np[1]-50)
					{
						nc = i;
					}
				}
				// A tap on an open stage overrides PointerArea with 53 and selects it. A tap on a
				// closed stage only alerts.
				if(nc!=-1){
					if(disp.StageOpen[nc] ==0)
						Dialog.getInstance(game).alert("副本未开启", null, 2);
					else{
						nGoodsSel = (short) nc;
						nKey = 53;
					}
				}
				
			} else if (nSelDetailed == 1) {
				//返回
				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				disp.setPointerRect(1, np[0]-70, 0, 70, 70, -7);
				
				//购买
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 12);
				disp.setPointerRect(2, np[0] - 65, np[1] - 20, 130, 40, 48);

				//难度按钮
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
				// This button sends 53, which in view 1 starts the stage on difficulty 0 with no
				// unlock check.
				disp.setPointerRect(3, np[0] - 65, np[1] - 20, 130, 40, 53);
				
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 14);
				disp.setPointerRect(4, np[0] - 65, np[1] - 20, 130, 40, 49);

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 15);
				disp.setPointerRect(5, np[0] - 65, np[1] - 20, 130, 40, 51);
				

				//点击钻石
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
				// A tap near the diamond counter calls Fin_SMSSend, and PointerArea still runs
				// afterward.
				if (px <= np[0] + dtx + 30 && px >= np[0]+dtx-30 && py <= np[1] + dty + 30
						&& py >= np[1] + dty - 30) {
					game.Fin_SMSSend(2, "", 1, -1, true);
				}
				nKey = disp.PointerArea(px, py);
			}else if(nSelDetailed == 2){

				short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				short tpx = np[0], tpy = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// View 2 has two zones: frames 0 to 1 send back (-7), and frames 2 to 3 send 55.
				disp.setPointerRect(1, tpx, tpy, np[0] - tpx, np[1] - tpy, -7);
				
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
				tpx = np[0]; tpy = np[1];

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
				disp.setPointerRect(2, tpx, tpy, np[0] - tpx, np[1] - tpy, 55);
				nKey = disp.PointerArea(px, py);
			}
		}
		switch (nKey) {
		// From the grid, back leaves the screen and returns before the view sync below. From
		// either other view, it resets the scroll state and goes back to the grid.
		case -7: //返回
			if (nSelDetailed==0) {
				game.inUI = false;
				ExitGameUI();
				return;
			}else if (nSelDetailed==1) {
				MoveStr = 0;
				MoveTime = 0;
				MoveStr2 = 0;
				MoveTime2 = 0;
				nSelDetailed = 0;
			}else if (nSelDetailed == 2) {
				MoveStr = 0;
				MoveTime = 0;
				MoveStr2 = 0;
				MoveTime2 = 0;
				nSelDetailed = 0;
			}
			break;
		case -6:
		case -5:
		case 53: //进入
			if (nSelDetailed==0) {
				// Stage index 1 opens view 2 instead of the detail panel unless
				// GameActivity.isPayForGame is set.
				if(nGoodsSel==1&&!GameActivity.isPayForGame){
					 nSelDetailed = 2;
				}else{
					nSelDetailed = 1;
				}
			}else if (nSelDetailed==1) {
				disp.SelectStageDifficulty = 0;
				disp.SelectStage = nGoodsSel;
				SelectStage(nGoodsSel);
			}
			disp.clearKey();
			break;
		// Arrow and digit navigation keys are consumed with no effect.
		case -4:
		case -3:
		case -2:
		case -1:
		case 50:
		case 52:
		case 54:
		case 56:
			disp.clearKey();
			break;
		case 48://购买
			//判断钻石
			int tempMoney = disp.vecGetSetData(disp.nStageData, nGoodsSel, Const.vg_stageData_weaponPrice, 0, null, false);
			if(game.player.nDiamonds>=tempMoney){
				if(Dialog.getInstance(game).ask("是否花费"+tempMoney+"钻石购买武器？(额外赠送血瓶)", 0)){
					game.player.nDiamonds -= tempMoney;
					game.player.addObj(weaponID, 0, 1, false);
					game.player.addObj(2, 6, redNum, false);
					disp.AutoSave(false);
				}
			}else{
				Dialog.getInstance(game).alert("钻石不足", null, 2);
				game.Fin_SMSSend(2, "", 1, -1, true);
			}
			
			disp.clearKey();
			break;
		// Keys 49 and 51 start difficulty 1 or 2 only after a clear has raised StageDifficulty
		// that far for this stage.
		case 49:
			if(disp.StageDifficulty[nGoodsSel]>=1){
				disp.SelectStageDifficulty = 1;
				disp.SelectStage = nGoodsSel;
				SelectStage(nGoodsSel);
			}
			
			disp.clearKey();
			break;
		case 51:
			if(disp.StageDifficulty[nGoodsSel]>=2){
				disp.SelectStageDifficulty = 2;
				disp.SelectStage = nGoodsSel;
				SelectStage(nGoodsSel);
			}
			
			disp.clearKey();
			break;
		case 55:
			game.Fin_SMSSend(0, "", 2, 0,true);
			disp.clearKey();
			break;

		}
		
		// Keeps the drawn view in step with the state that the keys may have just changed.
		if (nSelDetailed==0) {
			nDrawClass = 6;
		}else if(nSelDetailed==1){
			nDrawClass = 7;
		} else if(nSelDetailed==2){
			nDrawClass = 32;
		}
		game.bUpdate |= 1;
		
	}
	/**
	 * Field 0 of a furnishment record holds text split on '/': part 0 is the name and part 1 (used
	 * by getItemInfo) is the description.
	 */
	String getItemName(int id){
		String[] name = {""};
		// The one-element array receives the record's string.
		disp.vecGetSetData(disp.nFurnishmentData, id,  0, 0, name, false);
		name[0] = game.disp.splitString(name[0], '/')[0];
		return name[0];
	}
	String getItemInfo(int id){
		String[] Info = {""};
		disp.vecGetSetData(disp.nFurnishmentData, id,  0, 0, Info, false);
		Info[0] = game.disp.splitString(Info[0], '/')[1];
		return Info[0];
	}
	String getStageInfo(){
		String[] Info = {""};
		disp.vecGetSetData(disp.nStageData, nGoodsSel,  Const.vg_stageData_info, 0, Info, false);
		return Info[0];
	}
	void SelectStage(int index){
		// Zeroing StageClearTime makes the clear screen measure time from this moment.
		game.StageClearTime = 0;
		game.inUI = false;
		ExitGameUI();
		int map = disp.vecGetSetData(game.disp.nStageData, index, Const.vg_stageData_map, 0, null, false);
		int tx = disp.vecGetSetData(game.disp.nStageData, index, Const.vg_stageData_mapX, 0, null, false);
		int ty = disp.vecGetSetData(game.disp.nStageData, index, Const.vg_stageData_mapY, 0, null, false);
		int dir = 1;
		// The game is saved before it leaves for the stage, as Pk.doPVPLogin saves before PVP.
		disp.AutoSave(false);
		game.gameshare.Transport(map,  tx,  ty,  dir);
	}

}

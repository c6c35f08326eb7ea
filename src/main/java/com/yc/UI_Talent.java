/*
 * Draws and drives a talent screen with two layers: a character view and a grid of twelve talent
 * slots with a scrolling description and two reroll buttons. drawUI renders from the fields that
 * doKey changes: nUILayer picks the layer, nGoodsSel picks the slot, and nSelDetailed steps
 * through 0 (idle), 2 (reroll animation) and 1 (result pending). Slots 0-5 map to talent id slot +
 * SelectPlayer*6 and slots 6-11 to slot + 12. The level of each talent is stored in
 * player.nSkill[talentId + 21][1]. A reroll stores its result in randomTalentLevel until the
 * player keeps it with key '7' or discards it with key '9'.
 */
package com.yc;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

public class UI_Talent extends GameUI {
	int nOffset;

	public UI_Talent(Games g) {
		super(g);
		this.disp = g.disp;
		nGoodsSel=0;
	}

	/**
	 * Vertical pixel offset of the description text. It is subtracted from each line's y so the
	 * text scrolls up.
	 */
	short MoveStr = 0;
	/**
	 * Scroll timer, advanced by 3 per draw. MoveStr only moves while this is between nLineH and
	 * 4*nLineH.
	 */
	short MoveTime = 0;

	/**
	 * Description lines of the selected talent, re-split on every draw of layer 1.
	 */
	String[] TalentInfo = { "", };

	/**
	 * Level from the last reroll, in the range 1 to 4. It is shown beside the current level and
	 * written to nSkill only when kept.
	 */
	byte randomTalentLevel = 0;

	/**
	 * Draws the character and labels, then, on layer 1, the twelve slots and the clipped
	 * description. It also draws the reroll or result panel, the buttons and the currency totals,
	 * then the bobbing selection pointer and the back button.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		short[] pos;
		int i, px, py, index;
		String strTxt;

		// 绘制人物
		drawRole(g, nDrawClass, 0);
		// 绘制标签
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18,game.SelectPlayer*2, null);
		disp.drawUI(g, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 18,game.SelectPlayer*2+1, null);
		// 绘制信息
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);

		String[] str = { "", };
		// Frames 4 to 15 are the slot positions, so the pointer is drawn at the frame of the
		// selected slot.
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSel+4);
		int pointerX = pos[0];
		int pointerY = pos[1];
		disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		for (i = 0; i < 12; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i+4);
			px = pos[0];
			py = pos[1];
			disp.drawUI(g, MainDisp.uiSTRole, px, py, 4,  i<6?i + game.SelectPlayer*6:i + 12, null);

			// The skill row is the talent id plus 21. For example, slot 7 gives talent 19 and row
			// 40.
			int talentLevel=game.player.nSkill[i<6?i + game.SelectPlayer*6+21:i + 33][1];
			drawTalentLevel(g,talentLevel,px,py);
			// The slot is locked when the talent's required level is above player.nShortData[25].
			// In that case it shows the lock images and the required level.
			if(game.TalentNeedLevel(i<6?i + game.SelectPlayer*6:i + 12)>game.player.nShortData[25]){
				int tempLevel=game.TalentNeedLevel(i<6?i + game.SelectPlayer*6:i + 12);
				disp.drawUI(g, MainDisp.uiSTRole, px, py, 8, 27, null);
				disp.drawUI(g, MainDisp.uiSTRole, px, py, 1, 27, null);
				// Two-digit levels are shifted left 12 pixels instead of 6 so the number stays
				// centred.
				if(tempLevel>9){
					game.disp.drawString(g, px-12, py, tempLevel+"",false, null, 10, 12);
				}else{
					game.disp.drawString(g, px-6, py, tempLevel+"",false, null, 10, 12);
				}
			}
		}

		// 绘制技能
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 16);
		px = pos[0];
		py = pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 17);
		// Clips drawing to the box between frames 16 and 17, less a small margin, so scrolled text
		// cannot spill out.
		g.setClip(px + 2, py + 3, pos[0] - px - 4, pos[1] - py - 6);
		strTxt = "";
		strTxt += getSkillName(nGoodsSel) + "：";
		// Field 0 of the talent row is the name and field 3 is the description.
		game.disp.vecGetSetData(disp.nTalentData,  nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12, 3, 0, str, false);// 3==内容
		strTxt += str[0];
		short textWidth = (short) MainDisp.font.stringWidth(strTxt);

		if (nUILayer == 1) {
			TalentInfo = disp.splitString(strTxt, pos[0] - px - 10, false, 0,true);
			// The number of whole lines that fit. Any leftover height is split equally above and
			// below the text to centre it vertically.
			int showLine = (pos[1] - py) / disp.nLineH;
			int nLines = pos[1] - py;
			int lineY = (pos[1] - py - disp.nLineH * showLine) / 2;
			for (i = 0; i < nLines; i++) {
				index = i;
				if (index >= TalentInfo.length) {
					break;
				}
				MainDisp.drawDString(TalentInfo[index], px + 5, py + lineY - MoveStr, g,
						5513217, 5513217, Graphics.LEFT | Graphics.TOP);
				lineY += disp.nLineH;
			}

			// Auto-scrolls only when idle and the text is taller than the box. It pauses, then
			// moves one pixel per draw, and resets once the offset passes the overflow height. For
			// example, 7 lines with 5 visible reset after 2*nLineH.
			if (TalentInfo.length > showLine && nSelDetailed == 0) {
				MoveTime += 3;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 4) {
						MoveStr++;
					} else {
						MoveTime = 0;
					}
				}
				if (MoveStr > (TalentInfo.length - showLine) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}

			// 特效
			if (nSelDetailed == 2) {
				// drawChuizi returns true when the animation finishes, which moves the state to
				// showing the result.
				if (drawChuizi(g, MainDisp.decWidth / 2, MainDisp.decHeight / 2)) {
					nSelDetailed = 1;
					
				}
			}
			
			// 顿悟
			if (nSelDetailed == 1) {
				// Result panel: the current level on the left and the rolled level on the right,
				// with an arrow-like menu image between them.
				disp.drawFrame(g, px, py, pos[0] - px, pos[1] - py, 0xe7dfb5, 32, 32, 1, 5, 3);
				disp.drawUI(g, MainDisp.uiSTRole, px + 80, (pos[1] + py) / 2, 4, nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12, null);
				int talentLevel=game.player.nSkill[nGoodsSel<6?nGoodsSel + game.SelectPlayer*6+21:nGoodsSel + 33][1];
				drawTalentLevel(g,talentLevel,px+80,(pos[1] + py) / 2);
				disp.drawUI(g, disp.uiMenu, (pos[0] + px) / 2-15, (pos[1] + py) / 2, 4, 1, null);
				disp.drawUI(g, MainDisp.uiSTRole, pos[0]-80, (pos[1] + py) / 2, 4, nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12, null);
				drawTalentLevel(g,randomTalentLevel,pos[0]-80,(pos[1] + py) / 2);
			}

			// Buttons are drawn only for unlocked talents, which matches the level check in doKey.
			if(game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12)){
				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
				disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 0, null);
				if (nSelDetailed == 0) {
					disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 2, null);
					disp.drawUI(g, MainDisp.uiSTRole, pos[0]-60,pos[1]-5, 9, 64, null);
					// The gold cost is the value of nShortData[25] times 100, so level 12 shows
					// 1200. The diamond button always shows 5.
					game.disp.drawString(g, pos[0]-60+25, pos[1]-5+2, (game.player.nShortData[25]*100)+"",false, null, 21, 8);
				} else if (nSelDetailed == 1) {
					disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 8, null);
				}
				// 按钮
				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
				disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 1, null);
				if (nSelDetailed == 0) {
					disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 3, null);
					disp.drawUI(g, MainDisp.uiSTRole, pos[0]-60,pos[1]-5, 9, 66, null);
					game.disp.drawString(g, pos[0]-60+25, pos[1]-5+2, "5",false, null, 21, 8);
				} else if (nSelDetailed == 1) {
					// The discard button is drawn only when the roll is not better than the
					// current level. A better roll can only be kept.
					if(game.player.nSkill[nGoodsSel<6?nGoodsSel + game.SelectPlayer*6+21:nGoodsSel + 33][1]>=randomTalentLevel)
					disp.drawUI(g, disp.uiSTStatus, pos[0], pos[1], 20, 9, null);
				}
			}
			
			// 绘制金币钻石
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 43);
			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 9, 64, null);
			game.disp.drawString(g, pos[0]+25, pos[1]+2, game.player.nMoney+"",false, null, 14, 10);
	
			
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 44);
			disp.drawUI(g, MainDisp.uiSTRole, pos[0], pos[1], 9, 66, null);
			game.disp.drawString(g, pos[0]+25, pos[1]+2, game.player.nDiamonds+"",false, null, 14, 10);
		}
		
		

		

		// While idle, the pointer bobs 1 to 3 pixels. For example, nGameStatus[0] = 10 gives
		// 10/2%3+1 = 3. Otherwise it stays fixed at an offset of 1.
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			ns = 1;
			if (nSelDetailed == 0)
				ns = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, MainDisp.uiSTRole, pointerX + ns, pointerY + ns, 5, 2, null);
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// 绘制按钮
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - pos[0], pos[1], 4);
		// Marks the screen as drawn. doKey sets bit 1 again to request a redraw.
		game.bUpdate = 0;
	}

	/**
	 * Turns a key or a touch into a key code and then applies it. nPoint carries x in its high 16
	 * bits and y in its low 16 bits, and a zero means no touch. During a guide or the reroll
	 * animation, touches are ignored, but key codes still reach the switch.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		int px, py;
		if (game.player.SkillGuide||game.player.PetGuide) {

		}else if (nSelDetailed == 2) {

		} else if (nSelDetailed == 1) {
			disp.ClearPointerRect();
			// 顿悟
			if (nPoint != 0) {// 点击
				game.disp.playSound(33);
				px = nPoint >> 16;
				py = nPoint & 65535;
				disp.clearPointer();
				short[] pos ;
				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
				// Touch rectangles map the two buttons to codes 55 and 57, which are the
				// characters '7' and '9'. Both share the switch cases with the keypad.
				disp.setPointerRect(2, pos[0]-78, pos[1]-40,156,80, 55);
				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
				disp.setPointerRect(3, pos[0]-78, pos[1]-40, 156, 80, 57);
				nKey = disp.PointerArea(px, py);
			}
		}else {
			disp.ClearPointerRect();
			if (nPoint != 0) {// 点击
				game.disp.playSound(33);
				px = nPoint >> 16;
				py = nPoint & 65535;
				disp.clearPointer();
				short[] pos ;
				Vector uiSTStatus = disp.uiSTStatus;
				pos = disp.Fin_getFrame(null, uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				pos = disp.Fin_getFrame(null, uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// A touch in the back area becomes -7. PointBar also sees each touch.
				disp.setPointerRect(1, pos[0]-140, pos[1]-70, 140, 70, -7);// 返回
				nKey = disp.PointerArea(px, py);
				PointBar(px, py);

				if (nUILayer == 0) { // 技能界面
					// On the character layer, a tap in the central 800x390 area becomes -6, which
					// opens the talent layer.
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 400, MainDisp.decHeight / 2 - 150, 800, 390, -6);// 人物动画
		    		nKey = disp.PointerArea(px, py);
				} else { // 天赋界面
					MoveStr = 0;
					MoveTime = 0;

					boolean hKey = false;
					if (nKey == 0) {
						int[] pt = new int[4];
						// Each slot is hit-tested with a 60x60 box around its frame point.
						// Choosing a different slot restarts the description scroll.
						for (int i = 0; i < 12; i++) {
							pos = disp.Fin_getFrame(null, uiSTStatus,
									MainDisp.decWidth / 2,
									MainDisp.decHeight / 2, nDrawClass, i + 4);
							pt[0] = pos[0] - 30;
							pt[1] = pos[1] - 30;
							pt[2] = pos[0] + 30;
							pt[3] = pos[1] + 30;
							if (MainDisp.isInRect(pt, px, py)) {
								if (i != nGoodsSel)
									MoveStr = 0;

								nGoodsSel =(short) i;
								hKey= true;
							}
						}
					}
					
					// The buttons are tested only when no slot was hit.
					if( !hKey){
						pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
						disp.setPointerRect(2, pos[0]-78, pos[1]-40,156,80, 55);
						pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
						disp.setPointerRect(3, pos[0]-78, pos[1]-40, 156, 80, 57);
						nKey = disp.PointerArea(px, py);
					}
				
				}
			}
		}

		switch (nKey) {
		case -6:
		case -5:
		// -6, -5 and '5' open the talent layer at slot 0. If it is already open they do nothing.
		case '5':
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 0;
			}
			disp.clearKey();
			break;
		// On the character layer, Back resets the selection and leaves the screen entirely.
		case -7:
			if (nUILayer == 1) {
				// Back is ignored while a roll plays or its result is pending, so the player has to
				// keep or discard it first.
				if(nSelDetailed == 0){
					nUILayer = 0;
					MoveStr = 0;
					MoveTime = 0;
					nGoodsSel = 0;
				}
				disp.clearKey();
			} else {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				game.inUI = false;
				ExitGameUI();
				return;
			}
			break;
		case'7':
			
			if(game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12)){
				if(nSelDetailed == 0){
					// DoBilling is called with false to decide, and only on success is it called
					// again with true.
					if (game.DoBilling(0,1,false,0)) {
						game.DoBilling(0,1,true,0);
						// Gold roll thresholds on a draw below 10000: under 25 gives 4, under 200
						// gives 3, under 2500 gives 2, and anything else gives 1. For example, a
						// draw of 150 gives level 3.
						int rand = game.getRand(10000);
						
						if(rand<25){
							randomTalentLevel=4;
						}else if(rand<200){
							randomTalentLevel=3;
						}else if(rand<2500){
							randomTalentLevel=2;
						}else{
							randomTalentLevel=1;
						}
						// Starts the five-step animation. drawUI then moves the state from 2 to 1.
						nSelDetailed = 2;
						AnimationIndex = 0;
						AnimationTime = 0;
						AnimationNum = 5;
						disp.AutoSave(false);
					} else
						Dialog.getInstance(game).alert("金币不足", null, 2);
				}else if(nSelDetailed == 1){
					int talentId=nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12;
					// Talent 43 also feeds nIntData[1] and nShortData[6]. The old level's values
					// are removed before the new level is written and the new values are added
					// after, so the totals reflect only the kept level.
					if(talentId+21==43){
						game.player.nIntData[1]-=game.getTalentValue(43,game.player.nSkill[43][1],0);
						game.player.nShortData[6]-=game.getTalentValue(43,game.player.nSkill[43][1],1);
					}
					game.player.nSkill[nGoodsSel<6?nGoodsSel + game.SelectPlayer*6+21:nGoodsSel + 33][1]=randomTalentLevel;
					if((nGoodsSel<6?nGoodsSel + game.SelectPlayer*6+21:nGoodsSel + 33)==43){
						game.player.nIntData[1]+=game.getTalentValue(43,game.player.nSkill[43][1],0);
						game.player.nShortData[6]+=game.getTalentValue(43,game.player.nSkill[43][1],1);
					}
					nSelDetailed = 0;
					disp.AutoSave(false);
				}
			}
			disp.clearKey();
			break;
		case '9':
			if(game.player.nShortData[25] >= game.TalentNeedLevel(nGoodsSel<6?nGoodsSel + game.SelectPlayer*6:nGoodsSel + 12)){
				if(nSelDetailed == 0){
					if (game.DoBilling(1,1,false,0)) {
						game.DoBilling(1,1,true,0);
						int rand = game.getRand(10000);
						
						// Diamond rolls never give 1: under 100 gives 4, under 800 gives 3, and
						// anything else gives 2.
						if(rand<100){
							randomTalentLevel=4;
						}else if(rand<800){
							randomTalentLevel=3;
						}else{
							randomTalentLevel=2;
						}
						nSelDetailed = 2;
						AnimationIndex = 0;
						AnimationTime = 0;
						AnimationNum = 5;
						disp.AutoSave(false);
					} else
						Dialog.getInstance(game).alert("钻石不足", null, 2);
				}else if(nSelDetailed == 1){
					// A discard is accepted only when the roll is not better, which matches the
					// button drawn in that case.
					if(game.player.nSkill[nGoodsSel<6?nGoodsSel + game.SelectPlayer*6+21:nGoodsSel + 33][1]>=randomTalentLevel)
						nSelDetailed = 0;
				}
			}
			disp.clearKey();
			break;
		case 48:
			disp.clearKey();
			break;
		}
		// Every key path that does not return forces frame class 3 and a redraw.
		nDrawClass = 3;
		game.bUpdate |= 1;
	}
	/**
	 * Returns field 0 of the talent row for slot i, using the same slot-to-talent mapping as the
	 * rest of the screen.
	 */
	String getSkillName(int i){

		String[] str={""};
		game.disp.vecGetSetData(disp.nTalentData, i<6?i + game.SelectPlayer*6:i + 12, 0, 0, str, false);
		return str[0];
	}

	/**
	 * Draws a value string with the fixed style arguments 6 and 10 and the given clip.
	 */
	void drawAttribute(Graphics g, int px, int py, String nValue, short[] clip) {
		game.disp.drawString(g, px, py, nValue,false, clip, 6, 10);
	}

	/**
	 * Flags button 10 as shown and rebuilds Button as the ascending list of flagged indexes. Both
	 * passes are needed so the array is sized exactly.
	 */
	void checkButtonType(int id) {
		byte buttonNum=0;
		ButtonType[10] = 1;
			for (int i = 0; i < ButtonType.length; i++) {
				if (ButtonType[i]==1)
					buttonNum++;
			}
		Button = new byte[buttonNum];
		byte j = 0;
		for (int i = 0; i< ButtonType.length; i++) {
			if (ButtonType[i]==1)
				Button[j++] = (byte) i;
		}
	}

	/**
	 * Selecting button 10 enters the animation state directly. randomTalentLevel keeps whatever it
	 * last held.
	 */
	void doSelect(int id) {
		switch (Button[id]) {
		case 10:
			nOffset = 0;
			nGoodsSelY = 0;
			nSelDetailed = 2;
			resetButton();
			break;
		}
	}
	/**
	 * Draws nothing for level 0. Otherwise it draws four empty pips (images 24-27), then one
	 * filled pip per level from image 28, with an extra overlay (image 32) at level 4.
	 */
	void drawTalentLevel(Graphics g,int talentLevel,int tpx,int tpy){
		if(talentLevel>0){
			if(talentLevel==4)
				disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, 32, null);
		for(int j=0;j<4;j++){
			disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, j+24, null);
		}
		for(int j=0;j<talentLevel;j++){
			disp.drawUI(g, MainDisp.uiSTRole, tpx, tpy, 4, j+4+24, null);
		}
	}
	}
}

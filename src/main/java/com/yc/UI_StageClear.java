/*
 * Shows and pays out the rewards for a cleared stage. The constructor fixes the base exp, money
 * and soul and their multipliers from the stage record, the chosen difficulty and
 * game.StageClearTime at that moment. drawUI shows the time grade and the arithmetic. Confirming
 * in doKey grants the totals, raises the stage's unlocked difficulty and rating, opens the next
 * stage, leaves the UI and saves.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_StageClear extends GameUI {

	/**
	 * Time thresholds in seconds. StageClearTime counts 30 ticks per displayed second, so S means
	 * under 1800 ticks.
	 */
	int timeS = 60;
	int timeA = 120;
	int timeB = 200;
	int tempExp;
	int tempMoney;
	int tempSoul;
	int tempExpTotal;
	int tempMoneyTotal;
	int tempSoulTotal;
	/**
	 * Difficulty (2, 3 or 4) and TimeRewards (6, 4, 3 or 2) multiply the base reward, and the
	 * product is divided by 4.
	 */
	int Difficulty;
	int TimeRewards;
	
	public UI_StageClear(Games g) {
		super(g);
		disp = g.disp;
		checkRewards(disp.SelectStage);
	}
	void drawUI(Graphics g, int arg1){
		drawRole(g, nDrawClass, 0);
		String xishu = "";
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				6);
		int level =0;
		
		if(game.StageClearTime<timeS*30)
			level = 0;
		else if(game.StageClearTime<timeA*30)
			level = 1;
		else if(game.StageClearTime<timeB*30)
			level = 2;
		else
			level = 3;
		disp.drawUI(g, disp.uiSTStatus, np[0], np[1], 13, level, null);
		disp.drawUI(g, disp.uiSTStatus, np[0]+90, np[1], 13, disp.SelectStageDifficulty+4, null);
		
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				7);
		
		g.setColor(0xffffff);
		// The label is Difficulty*TimeRewards/4 written out, and the cases cover every possible
		// product. For example, 3*4 = 12 shows "3".
		switch (Difficulty*TimeRewards) {
		case 4:
			xishu = "1";
			break;
		case 6:
			xishu = "1.5";
			break;
		case 8:
			xishu = "2";
			break;
		case 9:
			xishu = "2.25";
			break;
		case 12:
			xishu = "3";
			break;
		case 16:
			xishu = "4";
			break;
		case 18:
			xishu = "4.5";
			break;
		case 24:
			xishu = "6";
			break;
		default:
			break;
		}
		
		g.drawString("通关时间："+game.StageClearTime/30+"秒", np[0], np[1]-MainDisp.font.getHeight()/2, Graphics.LEFT | Graphics.TOP);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				8);
		g.drawString("奖励经验："+tempExp+" X "+xishu+" = "+tempExpTotal, np[0], np[1], Graphics.LEFT | Graphics.TOP);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				9);
		g.drawString("奖励金钱："+tempMoney+" X "+xishu+" = "+tempMoneyTotal, np[0], np[1], Graphics.LEFT | Graphics.TOP);
	np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
				10);
		g.drawString("奖励魂："+tempSoul+" X "+xishu+" = "+tempSoulTotal, np[0], np[1], Graphics.LEFT | Graphics.TOP);
		
		game.bUpdate = 0;
	}
	void doKey(int nKey, int intKeep, int nPoint) {
		disp.clearPointer();
		disp.ClearPointerRect();
		if (nPoint != 0) {
			game.disp.playSound(33);
			int px = nPoint >> 16;
			int py = nPoint & 0xffff;

			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass,
					2);
			disp.setPointerRect(0, np[0] - 65, np[1] - 20, 130, 40, -6);
			nKey = disp.PointerArea(px, py);
			
		}
		switch (nKey) {
		case -6: //成功
		case -5:
		case 53:
			{
				StageClearRewards();
				//解锁下一难度
				disp.StageDifficulty[disp.SelectStage] = (byte) Math.max(disp.StageDifficulty[disp.SelectStage], 1+disp.SelectStageDifficulty);
				if(disp.StageDifficulty[disp.SelectStage]>2)
					disp.StageDifficulty[disp.SelectStage] = 2;
				// Clearing a stage opens the next one.
				if(disp.SelectStage+1<disp.StageOpen.length)
					disp.StageOpen[disp.SelectStage+1] = 1;
				//评级
				byte tempPingjia = 0;
				// Rating 1 to 4 follows the time grade from slowest to fastest and is only ever
				// raised.
				switch (TimeRewards) {
				case 2:
					tempPingjia = 1;
					break;
				case 3:
					tempPingjia = 2;
					break;
				case 4:
					tempPingjia = 3;
					break;
				case 6:
					tempPingjia = 4;
					break;
				default:
					break;
				}
				if(tempPingjia>disp.StagePingjia[disp.SelectStage])
					disp.StagePingjia[disp.SelectStage] = tempPingjia;
				game.inUI = false;
				
				ExitGameUI();
				// The rewards and the opened stage are saved, as the game saves after other rewards.
				disp.AutoSave(false);
			}
			break;
		default:
			// Any other key or a tap outside the button only redraws.
			nDrawClass = 8;
			game.bUpdate |= 1;
			break;

		}
	}
	public void checkRewards(int stage){
		tempExp = disp.vecGetSetData(disp.nStageData, stage,  Const.vg_stageData_exp, 0, null, false);
		tempMoney = disp.vecGetSetData(disp.nStageData, stage,  Const.vg_stageData_money, 0, null, false);
		tempSoul = disp.vecGetSetData(disp.nStageData, stage,  Const.vg_stageData_soul, 0, null, false);
		switch (disp.SelectStageDifficulty) {
		case 0:
			Difficulty = 2;
			break;
		case 1:
			Difficulty = 3;
			break;
		case 2:
			Difficulty = 4;
			break;
		default:
			break;
		}
		if(game.StageClearTime<timeS*30)
			TimeRewards = 6;
		else if(game.StageClearTime<timeA*30)
			TimeRewards = 4;
		else if(game.StageClearTime<timeB*30)
			TimeRewards = 3;
		else
			TimeRewards = 2;
		// Integer division truncates. For example, base exp 10 on difficulty 1 (3) with a 90 s
		// clear (4) gives 10*3*4/4 = 30, and with TimeRewards 3 gives 90/4 = 22.
		tempExpTotal = tempExp*Difficulty*TimeRewards/4;
		tempMoneyTotal = tempMoney*Difficulty*TimeRewards/4;
		tempSoulTotal = tempSoul*Difficulty*TimeRewards/4;
		
	}
	public void StageClearRewards(){
		game.player.addExp(tempExpTotal, false);
		game.player.nMoney += tempMoneyTotal;
		// Money and soul are capped at 99999999; exp goes through addExp.
		if(game.player.nMoney > 99999999)
			game.player.nMoney = 99999999;
		game.player.nSoul += tempSoulTotal;
		if(game.player.nSoul > 99999999)
			game.player.nSoul = 99999999;
	}
}

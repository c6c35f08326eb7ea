/*
 * Holds shared gameplay logic: it spawns magic objects and enemies from the object catalog,
 * toggles the player between flying and landing, starts skills and tracks their follow-up button
 * presses, rolls enemy loot, counts inventory slots and sets task markers. Magic objects live in
 * magics, which Fin_MagicInsert keeps sorted by pixel y, and dead entries are reused before new
 * ones are built. ObjDownGoods fills downGoods, and FlyCrossMap collects from it when the player
 * lands. Catalog entries in game.nObjItem[1] are matched on bits 4 to 9 of their disp.nObjSpeed
 * word.
 */
package com.yc;

import com.obvator.W1.GameActivity;

import java.util.Vector;

public class GamesData {
	protected Games game;
	protected MainDisp disp;
	/**
	 * Static, so every instance shares it; it is true while the player is airborne and changes
	 * only at the end of the FlyCrossMap method of the same name.
	 */
	static boolean FlyCrossMap = false; 
	public GamesData(Games g) {
		game = g;
		disp = g.disp;
	};

	/**
	 * Each entry is a short[5]: value, pixel x, pixel y, goods type, count.
	 */
	protected Vector downGoods = new Vector(); 
	/**
	 * It is not created here, so it must be assigned before Fin_CreatMagic or Fin_MagicInsert
	 * runs, or they throw NullPointerException.
	 */
	protected Vector magics;
	/**
	 * Grid offsets for successive drops: the centre cell first, then its four neighbours.
	 */
	protected byte[][] nGoodsXY = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };

	/**
	 * Resolves the catalog entry for the magic kind, then reuses a dead Magic from magics or
	 * builds a new one, and reinserts it in y order.
	 */
	protected void Fin_CreatMagic(int x, int y, int dir, int magic, int nID,
			XObj obj) {
		// 根据magic 的index从对象库中查出一个id
		int nMagicID = 0;
		// For example, a speed word of 0x350 gives (0x350 >> 4) & 0x3f = 53. If no entry matches,
		// index 0 is used.
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			int nSpeed = disp.nObjSpeed[idObj];
			if (((nSpeed >> 4) & 0x3f) == magic) {
				nMagicID = i;
				break;
			}
		}
		// 在对象管理类中找出一个没有动作的或者创建新的
		boolean nEnough = false;
		for (int i = 0; i < magics.size(); i++) {
			Magic mag = (Magic) magics.elementAt(i);
			// A negative nPos[3] marks a dead object. It is removed before setBullet changes its
			// position, so the reinsertion keeps the list sorted.
			if (mag.nPos[3] < 0) {
				magics.removeElementAt(i);
				nEnough = true;
				int id = game.nObjItem[1][nMagicID];
				short[][] nDraw = disp.nObjPos[id];
				int nSpeed = disp.nObjSpeed[id];
				mag.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, obj, i);
				Fin_MagicInsert(mag, true);
				break;
			}
		}
		// A recycled object is given its old list index, and a new one is given size()+1.
		if (!nEnough) {
			Magic magobj = new Magic(game);
			int id = game.nObjItem[1][nMagicID];
			short[][] nDraw = disp.nObjPos[id];
			int nSpeed = disp.nObjSpeed[id];

			magobj.setBullet(x, y, nDraw, nSpeed, magic, dir, nID, obj, magics
					.size() + 1);
			Fin_MagicInsert(magobj, true);
		}
	}
	/**
	 * Takes off with action 12 when grounded. When airborne, it lands only on a free cell, then
	 * picks up any dropped goods it overlaps.
	 */
	public void FlyCrossMap(byte dir) {
		// 是否允许飞跃
		if (disp.cannotFly() && !FlyCrossMap) {
			return;
		}
		// 是否允许飞跃
		if ((game.player.nByteData[10] != 0)
				&& (game.player.nByteData[10] != 1)
				&& (game.player.nByteData[10] != 11)
				&& (game.player.nByteData[10] != 12)) {
			return;
		}
		if ((game.player.nByteData[10] == 6) || (game.player.nByteData[10] == 9)) {
			return;
		}
		game.player.nByteData[6] = 0;
		if (!FlyCrossMap) {
			game.player.setAction(dir, dir, 12, false);
		} else {
			short[] np = game.getNewPos(game.player.nShortData[0], game.player.nShortData[1], game.player.nByteData[22], game.player.nByteData[9]);
			short nx = np[0];
			short ny = np[1];

			// isKey is true only for the passAble query and is cleared on both exits.
			game.isKey = true;
			XObj obj = game.passAble(nx, ny,
					(game.player.nObjSpeed >> 16) & 0xFF,
					(game.player.nObjSpeed >> 24) & 0xFF, game.player, true,
					null, 3);

			// A blocked landing returns before the toggle, so the player stays airborne.
			if (obj != null) {
				game.isKey = false;
				return;
			}
			game.isKey = false;

			game.player.nByteData[22] = game.player.nByteData[32];
			// 设置到下马后的状态
			game.player.setAction(dir, dir, 0, false);

			for (int i = 0; i < downGoods.size(); i++) {
				short[] C_Goods = (short[]) downGoods.elementAt(i);
				// The pickup box is 15 by 15 pixels around the drop, so goods at (100, 50) give
				// (93, 43, 107, 57).
				short[] rectA = { (short) (C_Goods[1] - 7),
						(short) (C_Goods[2] - 7), (short) (C_Goods[1] + 7),
						(short) (C_Goods[2] + 7) };
				if (game.player.hitObj(rectA)) {
					// Goods that addObj refuses stay on the ground.
					if (game.player.addObj(C_Goods[0], C_Goods[3], C_Goods[4],
							true)) {
						downGoods.removeElementAt(i);
					}
				}
			}
		}

		// Reached only after a takeoff or landing has actually happened.
		FlyCrossMap = FlyCrossMap ? false : true;
	}
	/**
	 * Returns false if the player cannot attack or obj is not in state 0, 1, 3, 4 or 7. Otherwise
	 * it plays the skill's action and updates the follow-up button state for the press number
	 * given by index.
	 */
	public boolean Fin_UsedSkill(XObj obj, byte[] ns, byte dir,
			int button, int index) {
		if (!game.player.AnswerAttack()) {
			return false;
		}
		if (obj.nByteData[10]!=0&&
				obj.nByteData[10]!=1&&
				obj.nByteData[10]!=3&&
				obj.nByteData[10]!=4&&
				obj.nByteData[10]!=7) {
				
				return false;
			}
		game.SkillIndex = (byte) index;
		// Skill ids step by 3 from 9 to 33 and map to action 14 + (id - 9) / 3, so id 21 plays
		// action 18. Any other id plays nothing but still returns true.
		switch (ns[3]) {
		case 9:
		{
			obj.nByteData[42] = 0;
			obj.nByteData[6] = 0;
			obj.setAction(dir, dir, 14, false);
		}
		  break;  
		case 12:
			obj.setAction(dir, dir, 15, false);
			break;
		case 15:
			obj.setAction(dir, dir, 16, false);
			break;
		case 18:
			obj.setAction(dir, dir, 17, false);
			break;
		case 21:
			obj.setAction(dir, dir, 18, false);
			break;
		case 24:
			obj.setAction(dir, dir, 19, false);
			break;
		case 27:
			obj.setAction(dir, dir, 20, false);
			break;
		case 30:
			obj.setAction(dir, dir, 21, false);
			break;
		case 33:
			obj.setAction(dir, dir, 22, false);
			break;
		default:
			;
		}
		// 操作qte
		if (game.player.nSkill[ns[3] - 9 + 1][1] >= 1) {//如果这个技能已经升级
			// First press: remember the button and light stage 1 on that button alone, opening a
			// window of 100 in SkillButtonTime.
			if (game.SkillIndex == 0) {
				game.lastButton = (byte) button;
				game.QTEButton = 0;
				game.SkillNum = ns;
				game.SkillButtonTime = 100;
				if (button==1) {
					game.SkillShowIndex[0] =1;
					game.SkillShowIndex[1] =0;
					game.SkillShowIndex[2] =0;
					disp.QTEButton1 =true;
					disp.QTEButton2 =false;
					disp.QTEButton3 =false;
				}else if (button==2) {
					game.SkillShowIndex[0] =0;
					game.SkillShowIndex[1] =1;
					game.SkillShowIndex[2] =0;
					disp.QTEButton2 =true;
					disp.QTEButton1 =false;
					disp.QTEButton3 =false;
				}else if (button==3) {
					game.SkillShowIndex[0] =0;
					game.SkillShowIndex[1] =0;
					game.SkillShowIndex[2] =1;
					disp.QTEButton3 =true;
					disp.QTEButton1 =false;
					disp.QTEButton2 =false;
				}
			} else if (game.SkillIndex == 1) {
					// Second press: store the button in QTEButton and light stage 2. If row +2 is
					// not upgraded, the sequence is reset instead.
					if (game.player.nSkill[ns[3] - 9 + 2][1] >= 1) {
							game.lastButton = 0;
							game.QTEButton = (byte) button;
							game.SkillNum = ns;
							game.SkillButtonTime = 100;
							if (button==1) {
								game.SkillShowIndex[0] =2;
								game.SkillShowIndex[1] =0;
								game.SkillShowIndex[2] =0;
								disp.QTEButton1 =true;
								disp.QTEButton2 =false;
								disp.QTEButton3 =false;
							}else if (button==2) {
								game.SkillShowIndex[0] =0;
								game.SkillShowIndex[1] =2;
								game.SkillShowIndex[2] =0;
								disp.QTEButton2 =true;
								disp.QTEButton1 =false;
								disp.QTEButton3 =false;
							}else if (button==3) {
								game.SkillShowIndex[0] =0;
								game.SkillShowIndex[1] =0;
								game.SkillShowIndex[2] =2;
								disp.QTEButton3 =true;
								disp.QTEButton1 =false;
								disp.QTEButton2 =false;
							}
					}else {
						game.SkillShowIndex[0] =0;
					game.SkillShowIndex[1] =0;
					game.SkillShowIndex[2] =0;
					game.lastButton = 0;
					game.SkillNum = null;
					game.SkillButtonTime = 0;
					game.QTEButton = 0;
					disp.QTEButton1 =false;
					disp.QTEButton2 =false;
					disp.QTEButton3 =false;
					}
			} else if (game.SkillIndex == 2) {
				// The third press always ends the sequence and clears the button state.
				game.SkillShowIndex[0] =0;
				game.SkillShowIndex[1] =0;
				game.SkillShowIndex[2] =0;
				game.lastButton = 0;
				game.SkillNum = null;
				game.SkillButtonTime = 0;
				game.QTEButton = 0;
				disp.QTEButton1 =false;
				disp.QTEButton2 =false;
				disp.QTEButton3 =false;
			}

		}
		return true;
	}
	/**
	 * Inserts mag into magics in ascending nPelsPos[1] order. A still object (nPos[11] == 0) is
	 * accepted only when Initialize is true, and a dead one never is.
	 */
	public boolean Fin_MagicInsert(Magic mag, boolean Initialize) {
		if (!((mag.nPos[11] != 0) || Initialize)) {// 如果该魔法本身没有移动,初始化在开始的时候要置入链表。
			return false;
		}
		if (mag.nPos[3] < 0) {// 该物体已死亡
			return false;
		}
		if (magics.size() == 0) {
			magics.addElement(mag);
			return true;
		}

		int py = mag.nPelsPos[1];

		// Binary search that keeps y[bi] < py < y[ei]. For ys [10,20,30,40] and py 25: mi=1 (20)
		// sets bi=1, mi=2 (30) sets ei=2, and the loop stops, so the insert goes at index 2.
		int bi = 0, ei = magics.size() - 1;

		int mi = (bi + ei) / 2;

		if (py <= ((Magic) magics.elementAt(bi)).nPelsPos[1]) {
			magics.insertElementAt(mag, bi);
		} else if (py < ((Magic) magics.elementAt(ei)).nPelsPos[1]) {

			while ((ei - bi) > 1) {
				int py0 = ((Magic) magics.elementAt(mi)).nPelsPos[1];
				// When py equals an existing y, the new object goes just after that match.
				if (py == py0) {
					bi = mi;
					break;
				} else if (py > py0) {
					bi = mi;
				} else {
					ei = mi;
				}

				mi = (bi + ei) / 2;
			}

			magics.insertElementAt(mag, bi + 1);
		} else {
			// A py at or above the last y is appended at the end.
			magics.insertElementAt(mag, ei + 1);
		}
		return true;
	}
	/**
	 * Returns 0 for every id.
	 */
	byte SkillType(byte id) {
		return 0;
	}

	/**
	 * Rolls up to six loot slots of the defeated obj and places each successful drop on a grid
	 * cell near it.
	 */
	void ObjDownGoods(XObj obj) {
		int downtime = 6;
		int total = 0;
		int px, py;
		int totalNum = 5;
		// At talent level 4 in nSkill[40] the cap rises to six drops.
		if (game.player.nSkill[40][1] == 4) {
			totalNum = 6;
		}
		short[] C_nTempShort = new short[2];
		for (int i = 0; i < downtime && total < totalNum; i++) {
			int rand = game.getRand(100);
			// Subtracting the talent value lowers the roll, so every chance test below passes more
			// often.
			rand-=game.getTalentValue(40, game.player.nSkill[40][1], 0);
			// Offsets from nGoodsXY advance only with placed drops, so skipped slots do not use up
			// a position; a sixth drop (the talent's) starts the five offsets again.
			px = (short) (obj.nByteData[0] + nGoodsXY[total % nGoodsXY.length][0]);
			py = (short) (obj.nByteData[1] + nGoodsXY[total % nGoodsXY.length][1]);

			short[] C_Goods = { 0, 0, 0, 0, 0 };
			byte GoodsNum = 1;
			// Slot i reads its type from nByteData[49+i], its chance from nByteData[14+i] and its
			// value from nShortData[15+i].
			switch (obj.nByteData[i + 49]) {
			case 0:
				if (rand < obj.nByteData[i + 14]
						&& obj.nShortData[i + 15] > 0) {
					C_Goods[3] = 4;
					// The value varies by (rand2 - 15) percent with integer division. For a value
					// of 200 and rand2 = 20: 200 + 200*5/100 = 210.
					int rand2 = game.getRand(31);
					rand2=rand2-15;
					// 随机为掉落物价格赋值
					if (GameActivity.isPayForGold) {
						C_Goods[0] = (short) ((obj.nShortData[i + 15]+obj.nShortData[i + 15]*rand2/100)*2);
					}else {
						// 凡人版不做调整
						C_Goods[0] = (short) (obj.nShortData[i + 15]+obj.nShortData[i + 15]*rand2/100);
					}
				} else {
					continue;
				}
				break;
			case 1:
				if (rand < obj.nByteData[i + 14] && obj.nShortData[i + 15] >= 0) {
					C_Goods[3] = 0;

					C_Goods[0] = obj.nShortData[i + 15];
				} else {
					continue;
				}

				break;

			case 2:
				if (rand < obj.nByteData[i + 14] && obj.nShortData[i + 15] >= 0) {
					// 飞轮
					C_Goods[3] = 5;
					// Types 2 to 4 drop a random stack count.
					GoodsNum = (byte) (game.getRand(3) + 1);// 随机一个数量
					C_Goods[0] = obj.nShortData[i + 15];
				} else {
					continue;
				}
				break;

			case 3:
				if (rand < obj.nByteData[i + 14] && obj.nShortData[i + 15] >= 0) {
					// 毒针
					C_Goods[3] = 6;
					GoodsNum = (byte) (game.getRand(3) + 1);// 随机一个数量
					C_Goods[0] = obj.nShortData[i + 15];
				} else {
					continue;
				}
				break;

			case 4: {
				if (rand < obj.nByteData[i + 14] && obj.nShortData[i + 15] >= 0) {
					// 烟雾弹
					C_Goods[3] = 7;
					GoodsNum = (byte) (game.getRand(3) + 1);// 随机一个数量
					C_Goods[0] = obj.nShortData[i + 15];
				} else {
					continue;
				}
			}
				break;

			case 5: {
				// 药水：直接加给玩家，不进入掉落列表
				if (rand < obj.nByteData[i + 14] && obj.nShortData[i + 15] > 0) {
					C_Goods[3] = 8;
					int rand2 = game.getRand(31);// 随机30以内
					rand2=rand2-15;// 找到随机物品的倍率
					C_Goods[0] = (short) (obj.nShortData[i + 15]+obj.nShortData[i + 15]*rand2/100);
					game.player.addObj(C_Goods[0], C_Goods[3], GoodsNum, true);
				}
				continue;
			}
			case 9: {
				continue;
			}
			default:
			}

			// total counts only the drops that are placed, so both the cap and the offsets follow
			// it.
			total++;

			// C_nTempShort is reused on each pass, but its values are copied into C_Goods right
			// away.
			game.gridToPos(px, py, C_nTempShort); // 取得掉落物攻击位置

			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			C_Goods[4] = GoodsNum;

			downGoods.addElement(C_Goods);
		}
	}

	/**
	 * Updates the player's used slot count for adding num of item id. It returns false, and resets
	 * the count to capacity, when the count would exceed capacity, unless changeitem is set.
	 */
	boolean GoodsCounter(int id, int type, int num,boolean changeitem) {
		disp.getClass();
		// Types above 8 stack: a slot is taken only when the held count goes from 0 or less, and
		// freed only when removal brings it to 0 or less.
		if (type > 8) {// 层数加1
			if (num > 0) {// 如果是加的，并且层数没有装满
				if (game.player.nArrayGoods[id][2] <= 0) {
					game.player.nCurrentTotal++;
				}
			} else if (num < 0) {
				// 如果减完为0，则层数减一，否则不变
				if (game.player.nArrayGoods[id][2] + num <= 0) {
					game.player.nCurrentTotal--;
				}
			}
		} else {
			// Other types take or free one slot per call, and num == 0 counts as a removal.
			if (num > 0) {// 如果是加的，并且层数没有装满
				game.player.nCurrentTotal++;
			} else {
				game.player.nCurrentTotal--;
			}
		}
		boolean ok=true;
		// If the count was within capacity before the call, clamping to capacity undoes this
		// call's increment.
		if (game.player.nCurrentTotal > game.player.nGoodsTotal&&!changeitem) {
			// 如果多格，回滚
			game.player.nCurrentTotal = game.player.nGoodsTotal;
			ok= false;
		}
		return ok;
	}

	/**
	 * Builds an XObj from the catalog entry whose speed bits 4 to 9 equal id (index 0 if none
	 * matches), places it and adds it to game.npcs.
	 */
	void createEnemy(int id,int triId,int nclass,int posx,int posy,int title,boolean pvp){
		XObj enemy = new XObj(game);
		int nEnemyID = 0;
		for (int i = 0; i < game.nObjItem[1].length; i++) {
			int idObj = game.nObjItem[1][i];
			if (((game.disp.nObjSpeed[idObj]  >> 4) & 0x3f) == id) {
				nEnemyID = i;
				break;
			}
		}
		int idObj = game.nObjItem[1][nEnemyID];
		int nSpeed = disp.nObjSpeed[idObj];
		short[][] nDraw = disp.nObjPos[idObj];
		// An entry with no draw data is initialised with false.
		if (nDraw == null) {
			enemy.init(false);
		}else{
			enemy.init(true);
		}
		enemy.setData(posx,posy,nDraw,nSpeed,0,idObj);				
		game.npcs.addElement(enemy);																
		// triId is stored in byte 8, which EventTask compares with iTask to find this object.
		enemy.nByteData[8] = (byte)triId;														
		enemy.nByteData[13] = (byte)nclass;														
		if(pvp){																	
			enemy.setPVPdata(game.pk.PVPdata[0], title, game.pk.PVPdata, game.pk.AttackModeData,0);
		}else{
			
			enemy.setLevel(1, title,0,false);
		}
		enemy.setAction(enemy.nByteData[11], enemy.nByteData[11], 0, false);
		// Sets the two low bits of bUpdate and keeps any bits already set.
		game.bUpdate|=3;
	}
	/**
	 * Only type 0 is handled: it sets or clears the marker frame drawn over the player (task 1) or
	 * over every drawn NPC whose byte 8 equals iTask.
	 */
	void EventTask(XObj obj,int iType,int iTask,int iValue,int icheck){
		switch (iType) {
	     
		case 0:
		{
			//到达位置
			if(iTask==1){										
				// iValue 5 clears the marker. Any other value picks that frame row of catalog kind
				// 53.
				if(iValue==5){									
					game.player.nMagicPos=null;							
				}else{	
					int nBiaoJiID = 0;								
					for (int i = 0; i < game.nObjItem[1].length; i++) {			
						int idObj = game.nObjItem[1][i];				
						int nSpeed = game.disp.nObjSpeed[idObj];		
						if (((nSpeed   >> 4) & 0x3f) == 53) {	
							nBiaoJiID = i;							
							break;									
						}											
					}												
					game.player.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
				}
				break;		
			}
			for(int i=0;i<game.npcs.size();i++){ 
				XObj npc=(XObj)game.npcs.elementAt(i);
				if(npc.nDrawPos==null){
					continue;
				}	
				if(npc.nByteData[8]==iTask){					//任务的对象;
					if(iValue==5){								
						npc.nMagicPos=null;						
					}else{										
						int nBiaoJiID = 0;						
						for (int nn = 0; nn < game.nObjItem[1].length; nn++) {		
							int idObj = game.nObjItem[1][nn];		
							int nSpeed = game.disp.nObjSpeed[idObj];		
							if (((nSpeed   >> 4) & 0x3f) == 53) {
								nBiaoJiID = nn;
								break;
							}
						}
						npc.nMagicPos = game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
					}
				}
			}
			break;
		}
	
		}
		
	}
}

/*
 * Runs one pooled skill effect. The effect is a frame-animated magic that either stays in place
 * and damages what its frame rectangles touch, or flies step by step and damages what it collides
 * with. setBullet must run first to load the frame sets, position, power and flags into the nPos
 * bytes and nPelsPos shorts. After that, run advances one tick, draw paints the current frame, and
 * nPos[3] = -1 marks the instance finished. A hit goes from run to hurt, which filters targets,
 * then to OperationHurt, which takes the critical multiplier from AttackProbability and writes
 * damage, status, hit action and enemy-bar data.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic
{//技能功能类
/**-----------杂项---------------*/
/** 当前实例对象的拥有者 */

private XObj owner;
    /** 全局数据 容量 17 */
    protected  byte[]	nPos;
    /** 全局属性 容量 6 */
    protected short[]	nPelsPos;
    /** 技能序列 */
    protected short[][] nMagic;
    /** 序列帧的帧率 */
    protected byte	nFreq;
	/** 攻击矩阵容量 */
	protected short[]	nAttRect;
	/** 防御矩阵容量 */
	protected byte[]	nDefRect;
    /** 速度 */
    protected int nSpeed;
    /** 控制游戏 */
	private Games	game;

    /** 是否是爆炸效果*/
    protected boolean bomb = false;
    protected int hitCount = 0;
  	protected int setHitCount = 3;
  	/**
  	 * OperationHurt sets this together with the target's MagicHit[slot] for skills 15, 18 and 28,
  	 * and for skill 39 when the attacker's byte 72 is 0. hurt skips a target only while both flags
  	 * are set. run clears the targets' slot flags at the end of each pass of a staying magic,
  	 * while this flag is reset only by setBullet. Once marked, a staying skill therefore hits each
  	 * target at most once per pass.
  	 */
  	protected boolean MagicHit = false;             //魔法是否打击到对象
  	
  	/**-----------吸引---------------*/
  	protected boolean Xiyin = false; //吸引状态
  	/**
  	 * Centre of skill 19's latest attack rectangle, set by run; while Xiyin is true, run moves
  	 * nearby enemies toward this point every tick.
  	 */
  	protected short XiyinX;  //吸引X
  	protected short XiyinY;	 //吸引Y
  	
  	/**-----------帧计时---------------*/
  	protected byte change; //帧变化计时
  	protected boolean turn;
  	
  	/**-----------统计---------------*/
  	protected int damageTimes=0;         //次数统计    
  	
  	/**-----------飞行轨迹（技能39）---------------*/
  	protected int origx;
  	/**
  	 * origx/origy keep the launch point and targetx/targety the player's position at launch; aim
  	 * modes 5 and 6 of skill 39 steer by these instead of the live player position.
  	 */
  	protected int origy;
  	protected int targetx;
  	protected int targety;

    /** 释放资源 */
	void release()
	{
		// run and draw read nPos and nMagic without null checks, so a released instance must not
		// be run or drawn again.
		owner	= null;
		nPos	= null;
        nPelsPos= null;
        nMagic  = null;
	}

  /** 构造函数 */
  public Magic(Games sc)
  {
  	game	= sc;
    nPos	= new byte[17];
    // Sequence index -1 means inactive: run drops the owner and returns, and draw paints nothing,
    // until setBullet gives it a sequence.
    nPos[3] = -1;
    nFreq	= 1;
    // Holds one all-zero rectangle until fillKeyFrameData swaps in an array sized to the frame's
    // rectangle count.
    nAttRect= new short[4];
    nDefRect= new byte[4];
    nPelsPos= new short[6];
    nPos[16]=0;
  }

    /**
     * Sets this magic going at map pixel (x, y). nDraw and nSpeed are the frame sets and the object
     * word of magic class magic, dir is the facing (0 is drawn mirrored) and the flight
     * direction, nID the skill whose special cases run and hurt test, obj the caster. GamesData
     * reuses dead instances, so every field run, draw, hitObj and hurt read is set here.
     * <p>
     * Skills 11-17, 20, 21, 23 and 26 fly until they hit a wall; skill 39 (an attack row of a
     * monster) flies at the caster's step nByteData[73] unless that is 0 or its aim (nByteData[70])
     * is 3, on the player. The others stay where they are, hurt what their frames touch and end
     * after one pass of their sequence. Skill 22 starts at sequence dir, which its follow-ups use.
     * The damage power is the caster's real attack. index is the pool position GamesData found;
     * run gets its MagicHit slot from its own caller, so index is not kept.
     */
    void setBullet(int x, int y, short[][] nDraw, int nSpeed, int magic, int dir, int nID,
            XObj obj, int index)
    {
        owner = obj;
        nMagic = nDraw;
        this.nSpeed = nSpeed;
        nPelsPos[0] = (short) x;
        nPelsPos[1] = (short) y;
        // The grid cell is kept in nPos[0..1] beside the pixel position; run refreshes both after
        // each unblocked flight step.
        short[] ps = game.posToGrid(x, y, null, true);
        nPos[0] = (byte) ps[0];
        nPos[1] = (byte) ps[1];
        nPos[3] = (byte) (nID == 22 && dir >= 0 && dir < nMagic.length ? dir : 0);
        nPos[4] = (byte) magic;
        nPos[5] = 0;
        nPos[7] = 0;
        nPos[8] = (byte) dir;
        nPos[15] = (byte) nID;
        boolean fly;
        if (nID == 39) {
            nPos[2] = obj.nByteData[73];
            fly = nPos[2] > 0 && obj.nByteData[70] != 3;
        } else {
            nPos[2] = 8;
            fly = nID >= 11 && nID <= 17 || nID == 20 || nID == 21 || nID == 23 || nID == 26;
        }
        // A flight ends at a wall; the distance limit counts only for the aimed skill 39 flights.
        nPelsPos[2] = (short) (fly ? MainDisp.decWidth : 0);
        nPelsPos[3] = 0;
        // Stored in a short, so a real attack of 40000 is kept as 32767.
        nPelsPos[4] = (short) Math.min(Short.MAX_VALUE, game.CalculationFormula(Const.cf_realAtk, obj));
        // Passes left: run subtracts one at the end of each pass of a staying magic and finishes
        // it at 0, so a staying magic lasts one pass.
        nPelsPos[5] = 1;
        nPos[11] = (byte) (fly ? 1 : 0);
        // Caster camp is 1 when its byte 13 is 1, else 0; run hurts only targets of the other
        // camp. nPos[13] keeps the raw byte for run's byte 41 test.
        nPos[12] = getState(obj.nByteData[13]);
        nPos[13] = obj.nByteData[13];
        // Opposite of nPos[11]: only staying magics test their frame rectangles for hits.
        nPos[14] = (byte) (fly ? 0 : 1);
        nPos[16] = 0;
        origx = x;
        origy = y;
        targetx = game.player.nShortData[0];
        targety = game.player.nShortData[1];
        bomb = false;
        MagicHit = false;
        Xiyin = false;
        hitCount = 0;
        damageTimes = 0;
        change = 0;
        // Loads frame 0's rate into nFreq and zeroes nAttRect before the first tick.
        fillKeyFrameData(nPos[3], 0, 0);
    }

  /** 取阵营状态：1 返回 1，其余返回 0 */
  byte getState(int d)
  {
	// Only 1 maps to camp 1; 0, 2 and every other value share camp 0, so run's camp test never
	// lets them hit one another.
	switch (d) {
	case 1:
		return 1;
	}
	return 0;
  }
    /** 判断当前对象是否被攻击 */
    boolean hitObj(short[] rect, int gx, int gy)
    {
    	// Half-width and half-height are packed in bits 16-23 and 24-31 of nSpeed; for example,
    	// 0x0C080003 gives 8 and 12.
    	int dx= nSpeed>>16&0xff, dy= nSpeed>>24&0xff;
    	
    	// Without frame sets, half of mapInfo[10] and [11] plus 2 is used instead.
    	if(nMagic==null){
    		dx= (game.mapInfo[10] >> 1) + 2;
    		dy= (game.mapInfo[11] >> 1) + 2;
    	}
        // The box is centred on the position converted by posToGrid with false, and the method
        // returns true when the box overlaps rect.
        short[] clip= new short[4], np= game.posToGrid(nPelsPos[0], nPelsPos[1], null, false);

        clip[0] = (short)(np[0] - dx);
        clip[1] = (short)(np[1] - dy);
        clip[2] = (short)(np[0] + dx);
        clip[3] = (short)(np[1] + dy);
        return MainDisp.isUnionRect(rect, clip);
    }

    /** 每帧更新技能 */
    void run(int k)
    {
    	
		// A finished instance gives up its owner and asks for a redraw through bit 2 of bUpdate;
		// nothing else runs.
		if (nPos[3] == -1) {
			owner= null;
			game.bUpdate|= 2;
			return;
		}
    	boolean bOver = false;
        // 修正对象当前动作的播放帧索引
    	if (nPos[3] >= 0 && nMagic != null) {
    		// change counts ticks, wrapping at 126. The frame advances when change hits a multiple
    		// of nFreq times the low 4 bits of nSpeed; rate 2 with low bits 3 advances every 6
    		// ticks, and low bits 0 or 1 advance every tick. change is zeroed on each advance,
    		// which the hurt tests below rely on.
    		change++;
    		change %= 126;
    		int nTempSpeed = nSpeed & 0xf;
    		// 以某个帧频率播放对象动作
    		if (nTempSpeed < 2 || change % (nFreq * nTempSpeed) == 0) {
    			change = 0;
    			int nMax= nMagic[nPos[3]].length;
    			//处理下一帧及新的当前帧播放索引
    			if(nPos[5] + 1 < nMax){ 
    				nPos[5]++;
    			}
    			else {
    				// Past the last frame the sequence wraps to 0, and bOver marks a completed
    				// pass for the end handling below.
    				nPos[5] = 0;
    				bOver= true;
    			}
                // Reads the new frame's rate; the call also zeroes nAttRect, so no stale rectangle
                // survives into a frame without attack data.
                fillKeyFrameData(nPos[3], nPos[5], 0);
                game.bUpdate |= 1;
			}
		}
        
		// On the last sequence with nPos[7] at 1, the magic ends once that sequence's pass
		// completes.
		if (nPos[3] == nMagic.length -1 && nPos[7] == 1 )
		{
			if(bOver)
			{
				game.bUpdate |= 2;
				nPos[3] = -1;
			}
		}
		else if (nPelsPos[2] == 0) {
			if(bOver){
				// At the end of a pass, every drawn object and the player lose this slot's
				// MagicHit flag, so the next pass can hit them again.
				for (int i = 0; i < game.drawObjs.size ();i++)
		    	{
		    		XObj o = (XObj)game.drawObjs.elementAt (i);
		    		o.MagicHit[k] = false;
		    	}
				
				game.player.MagicHit[k] = false;
				
				game.bUpdate |= 2;
				
		    	// nPelsPos[5] starts at 1, so the first completed pass reaches 0.
		    	if(nPelsPos[5] > 0){ //剩余持续次数递减
		    		nPelsPos[5]--;
		    		if(nPelsPos[5] <= 0)
		    			nPelsPos[5] = 0;
		    	}
		    	
		    	if(nPelsPos[5] == 0){
			    	// Skill 22 chains at its end: sequence 0 calls Fin_CreatMagic with 1 and
			    	// sequence 1 with 2, both with 35 and skill 22 at this position.
			    	if(nPos[15]==22&&nPos[3]==0)
			    	{
			    		nPos[3] = -1;
			    		owner.gamedata.Fin_CreatMagic(nPelsPos[0], nPelsPos[1], 1, 35, nPos[15], owner);
			    		return;
			    	}		    	
		    		if(nPos[15]==22&&nPos[3]==1)
			    	{
			    		nPos[3] = -1;
			    		owner.gamedata.Fin_CreatMagic(nPelsPos[0], nPelsPos[1], 2, 35, nPos[15], owner);
			    		return;
			    	}
			    	// Skill 19 stops moving targets toward its point when it ends.
			    	if(nPos[15] == 19) {
	                	Xiyin = false;
	                	nPos[3] = -1;
	                	return;
	                }
			    	if(nPos[15]==25)
					{
			    		nPos[3] = -1;
			    		// Skill 25 ends by spawning a skill 26 magic of class 34 here with this
			    		// facing; skill 26 is one of the flying skills.
			    		owner.gamedata.Fin_CreatMagic(nPelsPos[0], nPelsPos[1], nPos[8], 34, 26, owner);
			    		return;
					}	
			    	nPos[3] = -1;
		    	}
		    	
		    	
			}else{
	            // 吸引判断
	            if (nPos[15] == 19 && Xiyin) {//技能为吸引且处于吸引状态
					// Each drawn object within 8 cells across and 10 cells down of the point, not
					// of the player's class and accepted by owner.checkType, gets offsetMove(8,
					// d). An object more than one cell to the right gets direction 3, any other
					// gets 1. Vertically, more than one cell below gets 2, any other gets 0.
					for (int ab = 0; ab < game.drawObjs.size(); ab++) {
						XObj oTem = (XObj) game.drawObjs.elementAt(ab);
						if (Math.abs(oTem.nShortData[0] - XiyinX) < game.gridSize[0] * 8 && 
								Math.abs(oTem.nShortData[1] - XiyinY) < game.gridSize[1] * 10 && 
								oTem.getObjClass() != game.player.getObjClass() &&
								owner.checkType(oTem)) {
							if (oTem.nShortData[0] - XiyinX < game.gridSize[0]) {
								oTem.offsetMove(8, 1);
							} else if (oTem.nShortData[0] - XiyinX > game.gridSize[0]) {
								oTem.offsetMove(8, 3);
							}

							if (oTem.nShortData[1] - XiyinY < game.gridSize[1]) {
								oTem.offsetMove(8, 0);
							} else if (oTem.nShortData[1] - XiyinY > game.gridSize[1]) {
								oTem.offsetMove(8, 2);
							}
						}
					}
				}
            	// Frame-rectangle hits apply only to staying magics other than skill 80, and only
            	// when fillKeyFrameData kind 1 found attack data; it returns 2, whose bit 1 is
            	// tested. The same call loads nAttRect as groups of four relative coordinates.
            	if(nPos[15]!=80&&(nPos[14]==1)&&(fillKeyFrameData(nPos[3],nPos[5],1)>>1&0x1)==1)
            	{          		
	            	// 攻击类型-得到当前的攻击矩阵
	            	for (int j = 0; j < nAttRect.length / 4; j++) {
	    				// Relative rectangle j is moved to the magic's pixel position, then
	    				// mirrored for facing 0.
	    				short[] rect1 = { (short) (nAttRect[j * 4 + 0] + nPelsPos[0]),
	    				(short) (nAttRect[j * 4 + 1] + nPelsPos[1]), 
	    				(short) (nAttRect[j * 4 + 2] + nPelsPos[0]),
	    				(short) (nAttRect[j * 4 + 3] + nPelsPos[1]) };
	    				mirrorAttRect(rect1,j,false);

	                // Skill 19 takes the rectangle centre as its point; with several rectangles
	                // the last one wins.
	                if (nPos[15] == 19) {
	                	Xiyin =true;
	                	XiyinX= (short) ((rect1[0] + rect1[2]) / 2);
	                	XiyinY= (short) ((rect1[1] + rect1[3]) / 2);
	                }
					for (int i = 0; i < game.drawObjs.size(); i++) {
						XObj o = (XObj) game.drawObjs.elementAt(i);
						// A target must be on screen, alive, of the other camp, and overlapping
						// the rectangle. It must also not carry the caster's byte 13 in its byte
						// 41, which OperationHurt writes.
						if(o.bScreen){
							if (!o.isDead(true) && getState(o.nByteData[13]) != nPos[12]
									&& o.nByteData[41] != nPos[13] && o.hitObj(rect1)
									&& o.nDrawPos != null )
							{
								// Same tick test as the frame advance; because change was just
								// zeroed, slow magics hurt on the ticks their frame advances.
								int nTempSpeed = nSpeed & 0xf;
								if (nTempSpeed < 2
										|| change % (nFreq * nTempSpeed) == 0) {
									hurt(o, owner,k);
								}
							}
						}
					}
				}
            	}
            	else if(nPos[15]!=80&&(nPos[14]==1) && game.disp.checkFrameRect(nMagic[nPos[3]], nPos[5]))
            	{//使用当前帧图片的矩形作为攻击范围
            		// Used when the frame has no attack data but checkFrameRect accepts it: the
            		// frame image's own rectangle, already absolute, is the hit area and is
            		// mirrored about the magic's x for facing 0.
            		short[] rect1 = new short[4];
            		game.disp.getFrameRectSkill(nPelsPos[0], nPelsPos[1], nMagic[nPos[3]], nPos[5], rect1);
            		mirrorAttRect(rect1,0,true);
            		if (nPos[15] == 19) 
		        	{
	                	Xiyin =true;
	                	XiyinX= (short) ((rect1[0] + rect1[2]) / 2);
	                	XiyinY= (short) ((rect1[1] + rect1[3]) / 2);
	                }
					for (int i = 0; i < game.drawObjs.size(); i++) {
						XObj o = (XObj) game.drawObjs.elementAt(i);
						if(o.bScreen){
							if (!o.isDead(true) && getState(o.nByteData[13]) != nPos[12]
									&& o.nByteData[41] != nPos[13] && o.hitObj(rect1)
									&& o.nDrawPos != null )
							{
								int nTempSpeed = nSpeed & 0xf;
								if (nTempSpeed < 2
										|| change % (nFreq * nTempSpeed) == 0) {
									hurt(o, owner,k);
								}
							}
						}
					}
            	}
			} 
        }
        else {//子弹飞行状态
        	// Only skill 39 modes 2 and 5 add to nPelsPos[3]; other flights keep it at 0 and never
        	// reach the limit here.
        	if ((nPelsPos[3] >= nPelsPos[2])) {//当子弹飞行距离大于指定距离子弹结束移动
				nPos[3] = -1;
				return;				
			}
        	// Collision mode for passAble is 3 by default. It is 1 for skill 39 when the caster's
        	// byte 71 is 1, and for the horizontal skills below.
        	int t_collision = 3;
        	short[] np;
            if (nPos[15] == 39) {
            	if(owner.nByteData[71] == 1 ) {
            		t_collision = 1;
            	}
            		
                // The caster's byte 70 picks the aim. Mode 2 homes on the player's current
                // position and mode 5 on the position saved at launch. Both go through
                // CalculateXYBySh from the launch point and add the step to the distance
                // travelled.
                if (owner.nByteData[70] == 2 || owner.nByteData[70] == 5) {
                	if (owner.nByteData[70] == 2) {
                		np = game.player.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1], 
                				nPelsPos[0], nPelsPos[1], nPos[2]);
                	} else {
                		np = game.player.CalculateXYBySh(origx, origy, targetx, targety, 
                				nPelsPos[0], nPelsPos[1], nPos[2]);
                	}
                    nPelsPos[3] += nPos[2];
                } else if(owner.nByteData[70] == 6) {
                	// Mode 6 goes diagonally into the target's quadrant when the target is over 40
                	// pixels away on both axes, with a point 5 pixels off the launch point giving
                	// only the direction. Otherwise it steps along its facing. Launch (100,100)
                	// and target (200,50) take the up-right branch.
                	if(Math.abs(origx - targetx) > 40 && Math.abs(origy - targety) > 40 )  {
                		if(targetx > origx)
                    	{
                    		if(targety > origy)
                        	{            //右下角运动
                                np = game.player.CalculateXYBySh(origx, origy, origx+5, origy+5, 
                                		nPelsPos[0], nPelsPos[1], nPos[2]);
                        	}
                        	else
                        	{            //右上角运动
                                np = game.player.CalculateXYBySh(origx, origy, origx+5, origy-5, 
                                		nPelsPos[0], nPelsPos[1], nPos[2]);          
                        	}
                    	}
                    	else
                    	{
                    		if(targety > origy)
                        	{            //左下角运动
                                np = game.player.CalculateXYBySh(origx, origy, origx-5, origy+5, 
                                		nPelsPos[0], nPelsPos[1], nPos[2]);
                        	}
                        	else
                        	{            //左上角运动
                                np = game.player.CalculateXYBySh(origx, origy, origx-5, origy-5, 
                                		nPelsPos[0], nPelsPos[1], nPos[2]);
                        	}
                    	}                	
                	} else {
                		np= game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
                	}
                	
                }
                else if(owner.nByteData[70] == 7){
                	// Mode 7 moves only horizontally: the step is added to x for facing 1 or
                	// subtracted for facing 3, and getNewPos then runs with step 0.
                	if(nPos[8] == 3){
                		nPelsPos[0] -= nPos[2];
                	}else if(nPos[8] == 1){
                		nPelsPos[0] += nPos[2];
                	}
                	np= game.getNewPos(nPelsPos[0], nPelsPos[1], 0, nPos[8]);
                }
                else{
                	np= game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
                }
            }
           	else if(nPos[15] == 23 || nPos[15] == 26){
				// These skills jump 20 pixels for facing 0 (left) or 1 (right), then step in
				// direction 1 or 3. The jump is written before the collision test, so it stays
				// even when the step is blocked.
				if(nPos[8]==0)
				{
					nPelsPos[0]-=20;
				}
				else if(nPos[8]==1)
				{
					nPelsPos[0]+=20;
				}
				
				np= game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], (nPos[8]==1)?1:3);
            	t_collision = 1;
            }
           	else if(nPos[15] == 14 || nPos[15] == 15 || nPos[15] == 16 
           			|| nPos[15] == 17 || nPos[15] == 20){

				// Same 20-pixel jump and stepping as skills 23 and 26.
				if(nPos[8]==0)
				{
					nPelsPos[0]-=20;
				}
				else if(nPos[8]==1)
				{
					nPelsPos[0]+=20;
				}
				
				np= game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], (nPos[8]==1)?1:3);
				t_collision = 1;//这些技能飞行时的碰撞检测为1
			}
           	else {
				np= game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
			}
            short nx = np[0];
            short ny = np[1];
            // passAble returns an object blocking the next position, using the half sizes packed
            // in nSpeed and the chosen collision mode.
            XObj obj = game.passAble(nx, ny, nSpeed>>16&0xff, nSpeed>>24&0xff, owner, true, this, t_collision);
            // Collisions are ignored while the player is in state 11 or 12, or while the player is
            // invulnerable and the caster is someone else; a dead object counts as no collision.
            if(game.player.nByteData[10]== 11 || game.player.nByteData[10]== 12 || (game.player.unHitTime>0 && owner != game.player)) obj = null;
            if (obj != null && obj.isDead(true)) obj = null;
			if (obj != null && obj != owner){//如果碰撞目标不是自己
				// Magic classes 65 and 72 explode on contact instead of hurting; bomb prevents a
				// second trigger and the magic ends.
				if(nPos[4] == 65 || nPos[4] == 72){
					if (!bomb) {
						bomb = true;
						nPos[3] = -1;
						if (nPos[4] == 15) owner.gamedata.Fin_CreatMagic(nx, ny, 0, 16,nPos[15], owner);
						else if (nPos[4] == 12)	owner.gamedata.Fin_CreatMagic(nx, ny, 2, 12,nPos[15], owner);
					}
				} else
					hurt(obj, owner,k);
			} 
			else if (obj != null)
			{
				// Running into its own caster ends the flight.
				nPos[3] = -1;
			}//撞到自身则结束移动
			// Only an unblocked step is applied; after hurting a target, the magic stays put for
			// this tick.
			if (obj == null) {//没有碰撞则移动
				nPelsPos[0] = nx;
				nPelsPos[1] = ny;
				short[] ps = game.posToGrid(nPelsPos[0], nPelsPos[1], null,true);
				nPos[0] = (byte)ps[0];
				nPos[1] = (byte)ps[1];
				game.bUpdate|= 2;
			}
		}
    }

    /** 计算攻击倍率，暴击时大于100 */
    short AttackProbability(XObj target,XObj attacker,int skillId)
    {
    	// at is a percent multiplier: 100 on a normal hit, 200 or more on a critical.
    	short at=100;
    	int random =game.getRand(100);
    	// For the player, except with skill 15, talent 44 lowers the roll and so raises the
    	// critical chance.
    	if(attacker==game.player&&skillId!=15)
    		random -= game.getTalentValue(44, attacker.nSkill[44][1], 0);
    	if(random<game.CalculationFormula(Const.cf_cri, attacker))
    	{
	    	// A critical gives 200 plus talent 31, plus 20 at skill 44 level 4; talent 31 worth 30
	    	// at level 4 yields 250.
	    	at=(short)(game.getTalentValue(31, attacker.nSkill[31][1], 0)+200 + ((attacker.nSkill[44][1] == 4) ? 20 : 0));
    	}
    	// Status 11 of the target is cleared on every call, critical or not.
    	target.nEspecial[11]=0;
    	return at;
    }

    /** 技能命中对象 */
    void hurt(XObj obj,XObj attacker,int id)
    {//计算伤害及状态
    // No damage to null, or to the player while unHitTime runs.
    if ((obj == null) || (game.player.unHitTime>0 && obj== game.player)) return;
    // Targets in any of these states take no hit from any skill but 46.
    if ((obj.nByteData[10] == 11
    		|| obj.nByteData[10] == 12
    		|| obj.nByteData[10] == 77) || (obj.nByteData[10] == 78) || (obj.nByteData[10] == 79)
    		|| (obj.nByteData[10] == 80) || (obj.nByteData[10] == 82)|| (obj.nByteData[10] == 91) || (obj.nByteData[10] == 35) || (obj.nByteData[10] == 13 && obj.nByteData[65] == 2)){
    	if(nPos[15] != 46)
    		return;    //46号技能不受这些状态限制
    }
    // A target already marked for this slot is skipped only once this magic has marked a hit
    // itself.
    if(obj.MagicHit[id] && MagicHit){
    		return;
    }
    byte[] dir = new byte[5];
    // dir[4], from the target's bearing to the caster, becomes the hit action passed on.
    obj.getAutoDir(dir, owner.nShortData[0], owner.nShortData[1]);
	
	// Skills 11-13 end on their first hit, 39 ends only when its caster's byte 72 is 1, and 80
	// ends without damage. Skill ids not listed do nothing.
	switch(nPos[15]){
    case 11:
    case 12:
    case 13:
    	OperationHurt(obj,dir[4],(short)0,attacker,id);
          	nPos[3] = -1;
    	break;
    case 15:
    case 14:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 26:
    case 27:
    case 28:
    case 33:
    case 46:
    	OperationHurt(obj, dir[4], (short)0, attacker,id);
    	break;
    case 39:
    	OperationHurt(obj, dir[4], (short)0, attacker,id);
    	if(attacker.nByteData[72] == 1){
    			nPos[3] = -1;
    	}
    	break;
    case 80:
    	nPos[3] = -1;
    	break;
    }
    
    if(obj.nDrawPos==null){}
	}

    /** 绘制技能 */
    void draw(Graphics g,short[] clip)
    {//nMagic技能序列,nPos[3]序列下标,nPelsPos[0]技能X轴坐标,nPelsPos[1]技能y轴坐标
    	if(nPos[3]>=0){
			// Map pixels become screen pixels through the view offset nWorkData[6..7].
			int px = nPelsPos[0] + game.nWorkData[6];
			int py = nPelsPos[1] + game.nWorkData[7];
    
    		// The frame index is clamped to the sequence's last frame; facing and nPos[16] are
    		// passed to drawFrame.
    		game.disp.drawFrame(g, nMagic[nPos[3]], px, py,
    				Math.min(nPos[5], nMagic[nPos[3]].length - 1),
    				-1, clip, false, nPos[8],nPos[16]);
    	}

        
    }

    /**
     * 处理当前序列帧的浮动数据
     * @param nStatus 当前要处理的序列索引，
     * @param nFrame 当前要处理的桢索引
     * @param kind 0取帧率，1取攻击矩形，2取防守矩形
     * @return 返回当前帧素材的碰撞缩放和防守的异或数据
     */
    int fillKeyFrameData(int nStatus, int nFrame,int kind)
    {
    	// Every call zeroes the current attack array, whatever the kind, so nAttRect must be read
    	// right after a kind 1 call.
    	for (int i = 0; i < nAttRect.length; i++) nAttRect[i] = 0;

    	// kind 0 resets the rate to 1, which stays when the frame has no key data (-1).
    	if (kind == 0) nFreq = 1;
        int r = 0;
    	int nv= game.disp.getKeyFrameData(nMagic[nStatus][nFrame]);
    	int k= 1;

    	// Returns 1, 2 or 4 for kinds 0, 1 and 2 when data was found, and 0 otherwise.
    	if (nv != -1) {
    		switch (kind) {
    		case 0:
    			// Bits 19-22 hold the frame-rate divisor, in the range 0-15; 0 plays at the rate of 1.
    			nFreq = (byte) Math.max(1, nv >> 19 & 0xf);
    			r = 1;
    			break;
    			
    		case 1:
				// Bits 8-18 hold the attack area index; all ones means none and becomes -1.
				int nAttIdx = nv >> 8 & 0x7ff;

				if (nAttIdx == 0x7ff) nAttIdx = -1;
				nv = game.disp.getArea(nAttIdx);
				// An area word of 0 means no rectangles, so nAttRect stays zeroed and 0 is
				// returned.
				if (nv == 0) break;

				// The top 5 bits of the first word count the rectangles (up to 31). Each rectangle
				// reads two consecutive words, packing x in bits 16-25 and y in bits 0-9, each
				// biased by 512. Fields of 500 and 530 decode to -12 and 18. The first word also
				// gives the first corner.
				int lenght = (nv >> 27) & 0x1f;
				nAttRect = new short[lenght * 4];

				for (int i = 0; i < lenght; i++) {
					nAttRect[i * 4 + 0] = (short) ((nv >> 16 & 0x3ff) - 512);
					nAttRect[i * 4 + 1] = (short) ((nv >> 0 & 0x3ff) - 512);
					nv = game.disp.getArea(nAttIdx + k++);
					 nAttRect[i * 4 + 2] = (short) ((nv >> 16 & 0x3ff) - 512);
					 nAttRect[i * 4 + 3] = (short) ((nv >> 0 & 0x3ff) - 512);
					 nv = game.disp.getArea(nAttIdx + k++);
				}
				r = 2;
    			break;
    			
    		case 2:
				// Low 8 bits hold the defence area index, 0xff meaning none. Each byte of the area
				// word minus 128 gives one value; for example, 0x90 gives 16.
				int nDefIdx = nv & 0xff;

				if (nDefIdx == 0xff) nDefIdx = -1;
				nv = game.disp.getArea(nDefIdx);
				if (nv == 0) break;
				nDefRect[0] = (byte) (((byte) (nv >> 24 & 0xff)) - 128);
				nDefRect[1] = (byte) (((byte) (nv >> 16 & 0xff)) - 128);
				nDefRect[2] = (byte) (((byte) (nv >> 8 & 0xff)) - 128);
				nDefRect[3] = (byte) (((byte) (nv >> 0 & 0xff)) - 128);
				r = 4;
    			break;

    		default:
    			break;
    		}
    	}
    	
    	return r;
    }

    /** 计算并应用伤害 */
    void OperationHurt(XObj obj,byte Action,short add_Att,XObj attacker,int id)
    {
    	byte[] dir = new byte[5];
    	// Marks the target with the caster's byte 13, so run's rectangle test then skips it for
    	// casters with the same byte.
    	obj.nByteData[41]=owner.nByteData[13];
    	short at = AttackProbability(obj,attacker,nPos[15]);
    	// For a monster's hit, the player's cf_realDef is reduced by the attacker's cf_pojia,
    	// capped at 100. With power 200, defence 40 and cf_pojia 25, 40*75/100 = 30, so the hit
    	// does 200*70/100 = 140.
    	if (attacker != game.player && attacker != game.pet){
    		obj.nIntData[2]=nPelsPos[4]*(100-game.CalculationFormula(Const.cf_realDef, game.player)*(100-Math.min(100, game.CalculationFormula(Const.cf_pojia, attacker)))/100)/100;
    		// Skill 39 scales by byte 63 in tenths, so 15 makes 140 into 210. Byte 66 picks a
    		// knockback type or a status; statuses 9, 11, 13 and 10 apply when getRand(100) is
    		// below (100 - talent 41) * 30 / 100. Their length is halved at player skill 41 level
    		// 4.
    		if(nPos[15]==39){
    			if(attacker.nByteData[72]==0){
    				obj.MagicHit[id] = true;
    				MagicHit = true;
    			}
    			obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
    			switch(attacker.nByteData[66]){
    			case 1:
    				obj.hitBack = 5;
    				obj.hitFukong = false;
    				break;
    			case 2:
    				if(game.getRand(100)<(100-game.getTalentValue(41, game.player.nSkill[41][1], 0))*30/100){
    					obj.nEspecial[9] = (short) (20 / (game.player.nSkill[41][1] == 4 ? 2 : 1));
    				}
    				break;
    			case 3:
    				if(game.getRand(100)<(100-game.getTalentValue(41, game.player.nSkill[41][1], 0))*30/100){
    					obj.nEspecial[11] = (short) (40 / (game.player.nSkill[41][1] == 4 ? 2 : 1));
    				}
    				break;
    			case 4:
    				if(game.getRand(100)<(100-game.getTalentValue(41, game.player.nSkill[41][1], 0))*30/100){
    					obj.nEspecial[13] = (short) (150 / (game.player.nSkill[41][1] == 4 ? 2 : 1));
    				}
    				break;
    			case 5:
    				if(game.getRand(100)<(100-game.getTalentValue(41, game.player.nSkill[41][1], 0))*30/100){
    					obj.nEspecial[10] = (short) (50 / (game.player.nSkill[41][1] == 4 ? 2 : 1));
    				}
    				break;
    			case 6:
    				obj.hitBack = 4;
    				break;
    			case 7:
    				obj.hitBack = 6;
    				obj.hitFukong = false;
    				break;
    			case 8:
    				obj.hitBack = 1;
    				obj.hitFukong = false;
    				break;
    			case 9:
    				obj.hitBack = 7;
    				obj.hitFukong = false;
    				break;
    			case 10:
    				obj.hitBack = 2;
    				obj.hitFukong = false;
    				break;
    			case 11:
    				obj.hitBack = 3;
    				obj.hitFukong = false;
    				break;
    			default:
    				break;
    			}
    		}
			if (obj.nIntData[2] < 1)obj.nIntData[2] = 1;
    	}
    	else if(attacker == game.pet){
    		// A pet's hit deals its raw power, ignoring defence.
    		obj.nIntData[2]=nPelsPos[4];
    		if (obj.nIntData[2] < 1)obj.nIntData[2] = 1;
    	}else{
    		// The player's hit uses the target's defence and the player's cf_pojia. Some skills
    		// then scale it and add a slice of a skill level, truncated: skill 27 on 100 damage
    		// with skill 22 at level 5 gives (int)(400 + 1.5) = 401.
    		obj.nIntData[2]=nPelsPos[4]*(100-game.CalculationFormula(Const.cf_realDef, obj)*(100-Math.min(100, game.CalculationFormula(Const.cf_pojia, game.player)))/100)/100;
    		// Skill 15 marks its hit and, on targets passing checkType2, knocks back with type 2
    		// or 3 at even odds.
    		if(nPos[15]==15){
    			obj.MagicHit[id] = true;
    			MagicHit = true;
    			if(attacker.checkType2(obj)){
    				if( game.getRand(100)<50){
    					obj.hitBack = 2;
    				}else{
    					obj.hitBack = 3;
    				}
    				obj.hitFukong = false;
    			}
    		}
    		if(nPos[15]==19){
    			obj.nIntData[2] = (int) (obj.nIntData[2] * 1 + attacker.nSkill[21][1] * 0.30);
    		}
			if(nPos[15]==18){
    			obj.MagicHit[id] = true;
    			MagicHit = true;
    			obj.nIntData[2] = (int) (obj.nIntData[2] * 3 + attacker.nSkill[19][1] * 0.30);
    			// Skill 18 sets status 9 to 20 when getRand(100) is below 100 minus the target's
    			// short 24.
    			if(game.getRand(100)<(100-obj.nShortData[24])*100/100){
    				obj.nEspecial[9]=20;
    			} 
    		}
			if(nPos[15]==27){
				obj.nIntData[2] = (int) (obj.nIntData[2] * 4 + attacker.nSkill[22][1] * 0.30);
			}
			//击退
			if(nPos[15]==28){
    			obj.MagicHit[id] = true;
    			MagicHit = true;
    			obj.nIntData[2] = (int) (obj.nIntData[2] * 2.5 + attacker.nSkill[18][1] * 0.30);
    			if(attacker.checkType2(obj)){
    				obj.hitBack = 4;
				}
    		}
			// An item in furnishment slot [0][4] adds its percent from potion data field 4; 20
			// raises 300 to 360.
			if(game.player.nFurnishment[0][4] > 0 ){
				int ac = game.disp.vecGetSetData (game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset-1, 4, 0, null,false);//损伤伤害倍率
				if(ac>0){
					obj.nIntData[2] += obj.nIntData[2] * ac/100; 
				}
			}
    	}
    	// The critical multiplier applies last as a percent, so 140 at 220 becomes 308. PVP then
    	// keeps a tenth, and a hit never does less than 1.
    	obj.nIntData[2]*=at;
    	obj.nIntData[2]/=100;
    	//跨服伤害值修正
		if (game.disp.isPVPMode && game.player.isPVPStatus)
		{
			obj.nIntData[2] = obj.nIntData[2] * 10 / 100;
		}
    	if (obj.nIntData[2] < 1)obj.nIntData[2] = 1;
    	
    	// Queues a damage number unless the target's byte 25 is 4. It stores the value, the length
    	// of entry 1 of the big (critical) or normal digit set, and the multiplier or a random
    	// value.
    	if (obj.nByteData[25] != 4) {
			int[] te = new int[3];
			te[0] = obj.nIntData[2];
			te[1] = (at > 100) ? (short) ((short[]) (game.disp.uiBigNumValue
					.elementAt(1))).length
					: (short) ((short[]) (game.disp.uiNumValue.elementAt(1))).length;
			te[2] = at > 100 ? at : game.getRand(100);
			obj.nHurtNum.addElement(te);
		}
		if (obj.nByteData[10] == 11) {
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}

    	if (obj != game.player && obj.nByteData[25] != 4){
    		game.player.Combo++;
    		game.player.ComboTime = 50;
    	}

		// The target ignores the hit reaction in these states, with a knockback of 5 or more plus
		// hitwudi, or with hitFukong; statuses 9 and 11 are then cleared. Otherwise it plays the
		// hit action, knocked toward side 1 or 3 from the attacker's nRightTurn.
		boolean superArmour = false;
		if (obj.nByteData[10] == 14 || obj.nByteData[10] == 15
				|| obj.nByteData[10] == 16 || obj.nByteData[10] == 17
				|| obj.nByteData[10] == 18 || obj.nByteData[10] == 19
				|| obj.nByteData[10] == 20 || obj.nByteData[10] == 21
				|| obj.nByteData[10] == 22 || obj.nByteData[10] == 75
				|| obj.nByteData[10] == 76 || obj.nByteData[10] == 81
				|| obj.nByteData[10] == 92
				|| (obj.nByteData[10] == 13 && obj.nByteData[65] == 1)
				|| (obj.hitBack >= 5 && obj.hitwudi) || obj.hitFukong) {
			superArmour = true;
			obj.nEspecial[9] = 0;
			obj.nEspecial[11] = 0;
		}

		if (!superArmour) {// 非霸体状态时播放受击动作
			obj.getAutoDir(dir, attacker.nShortData[0], attacker.nShortData[1]);

			obj.hitBackDir = (byte) ((attacker.nRightTurn == 1) ? 1 : 3);

			obj.setAction(Action, Action, 8, false);
			obj.nByteData[42] = 0;
		}

		// The cap comes after the number is queued, so it limits only the health loss.
		if (obj.nIntData[2] > 99999999)
			obj.nIntData[2] = 99999999;
		if (obj.nByteData[39] == 1)
			obj.nByteData[39] = 2;
		// Before the boss bar shows, enemyUI[5] keeps the boss's health from before this hit.
		if (obj.nByteData[13] > 1 && obj.nByteData[25] == 3
				&& !game.player.drawBossLife)
			game.player.enemyUI[5] = obj.nIntData[0];
		obj.nIntData[0] -= obj.nIntData[2];
		if (obj.nIntData[0] <= 0) {
			obj.nIntData[0] = 0;
			obj.nByteData[42] = 0;
			obj.setAction(Action, Action, 8, false);
		}

		// A critical sets game.nCritical and takes the effect frame count from nObjItem[0][1].
		// Otherwise it uses nObjItem[0][0] and a hitNd from getRand(4).
		if (at > 100) {
			game.nCritical = true;
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			obj.nByteData[45] = 4;
		} else {
			obj.nByteData[43] = (byte) game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			obj.nByteData[45] = 0;
			obj.hitNd = (byte) game.getRand(4);
		}

		// Targets with byte 13 above 1 feed the player's enemy display: type 2 uses the normal
		// hurt timer and name, type 3 the boss bar with max and current health.
		if (obj.nByteData[13] > 1) {
			String[] name = { "" };
			game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID, Const.vg_characterData_name,
					0, name, false);
			if (obj.nByteData[25] == 2) {
				game.player.nHurtUi = game.player.hurtEnemyTime;
				obj.beHurtTime = game.player.hurtEnemyTime;
				obj.drawName = name[0];
			}
			if (obj.nByteData[25] == 3) {
				obj.beHurtTime = game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = obj.nIntData[1];
				game.player.enemyUI[1] = obj.nIntData[0];
				game.player.drawBossName = name[0];
			}
			game.player.enemyUI[2] = obj.nShortData[25];
			game.player.enemyUI[3] = obj.nByteData[13];
			game.player.enemyUI[4] = obj.nByteData[24];
		}
   }
    
	/***
     * 据自身朝向镜像攻击矩阵
     * @param rect 攻击矩阵
     * @param i 攻击矩阵索引
     * @param isRedRect true(rect 已是绝对坐标) false(由 nAttRect 计算)
     * @return 攻击矩阵
     */
    public short[] mirrorAttRect(short[] rect,int i, boolean isRedRect)
    {
			// Only facing 0 is mirrored; other facings return rect unchanged.
			if (nPos[8] == 0) {
				if (!isRedRect) {
					// From nAttRect, x is negated about the magic's x and the corners swap so left
					// stays below right; px 100 with -10..30 gives 70..110.
					rect[2] = (short) (-nAttRect[i * 4 + 0] + nPelsPos[0]);
					rect[1] = (short) (nAttRect[i * 4 + 1] + nPelsPos[1]);
					rect[0] = (short) (-nAttRect[i * 4 + 2] + nPelsPos[0]);
					rect[3] = (short) (nAttRect[i * 4 + 3] + nPelsPos[1]);
				} else {

					// An absolute rect is reflected about the magic's x (2*px - x), reading from a
					// copy because rect is written in place; px 100 with 120..150 gives 50..80.
					short[] unmirrored = rect.clone();
					rect[2] = (short) (-unmirrored[i * 4 + 0] + nPelsPos[0] * 2);
					rect[1] = unmirrored[i * 4 + 1];
					rect[0] = (short) (-unmirrored[i * 4 + 2] + nPelsPos[0] * 2);
					rect[3] = unmirrored[i * 4 + 3];
				}
			}
		return rect;
	}
}

/*
 * Controls the player character: it keeps experience, money, inventory, skill shortcut slots and
 * their cooldowns, turns key and touch input into movement, attacks and skill casts, and draws the
 * on-screen HUD. The touch helpers turn pointer positions into key codes, and doKey dispatches
 * those codes; doKey also sets currentDirection, which WhirlwindMove reads to step the player and
 * to run channelled-skill hits. Cooldowns are shared between methods: a cast stores ticks in
 * SkillTimer and zeroes the skill's ready value, doKey refills that value once the timer is 0, and
 * drawUI draws the remaining arc. addObj feeds pickup messages through addWord into a queue that
 * drawUI shows. Death runs from destory into the PVP loss, free revive, paid revive or dead paths.
 */
package com.yc;

import android.graphics.Point;
import android.util.Log;

import com.gametowin.gtwgamesdk.GTWGame;
import com.obvator.W1.GameActivity;
import com.obvator.W1.GameThread;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Builds on XObj, whose shared arrays nByteData, nShortData and nIntData hold the position,
 * action, facing and stats used throughout. Several methods reach this player's fields through
 * game.player or XPlayer.game.player rather than this.
 */
public class XPlayer extends XObj {
	/**
	 * Top-left corners of the 54-pixel boxes that drawUI outlines when bShowTouchArea is set.
	 * isInUI fills rows 0, 1, 2 and 7, each 27 pixels up and left of its button centre; the other
	 * rows stay at their initial zeros.
	 */
	public static int[][] npTemp = new int[12][2]; // 触摸区域坐标

	protected short[][] BaoShi;
	protected short HadBaoShiNum;
	protected short HadJingLianNum;
	protected short HadJuanZhouNum;
	protected short[][] JingLian;
	protected short[][] JuanZhou;
	protected RMSMg Rms;
	protected String drawBossName;
	protected boolean nActSwit;
	protected short[][] nArrayGoods;
	protected short nGoodsOffset;
	protected short nGoodsOffset2;
	protected short[][] nPetGoods;
	/**
	 * Six skill slots holding nSkill row indices, with -1 for an empty slot. Slots 0 to 3 are cast
	 * by keys 49, 51, 55 and 57 and slot 4 by key 42; reset puts the selected role's first skill
	 * in slot 0.
	 */
	protected byte[] nShortcut; // 快捷键
	XObj obj;

	/**
	 * Per-slot cooldown, parallel to nShortcut. A cast stores the talent-reduced cooldown times
	 * 1000 / 33; doKey marks the skill ready once the entry is 0, and drawUI turns the remainder
	 * into the dark arc over the icon.
	 */
	protected int SkillTimer[] = new int[6]; // 技能计时

	// pvp
	protected boolean isPVPStatus = false;
	protected short AutoSaveTime = 0;

	// for polymerization
	protected byte CollCount; // 获得数量
	protected byte CollRandom; // 机率
	protected short CollRange; // 范围
	protected short[][] nGoodsOff;

	/**
	 * Pointer ids of the finger on the joystick, the finger on the fire button and the finger on
	 * some other control, each -1 when absent. doKey and doFireAndSkill read them to choose
	 * between attacking, moving and a one-shot key.
	 */
	public byte P_yaogan_id = -1;
	public byte P_fire_id = -1;
	public byte P_other_id = -1;
	public byte P_Drag_Speed_X = 0;
	public byte P_Drag_Speed_Y = 0;
	public byte P_Drag_Dir_X = 0;
	public byte P_Drag_Dir_Y = 0;

	/**
	 * Furniture entries, each a 13-short array built by addObj; nGoodsNum matches that length.
	 * addObj also removes entries when it is called with a negative count.
	 */
	protected Vector nGoods = new Vector();// 道具

	protected Vector nWareHouse = new Vector();// 仓库

	protected final byte nGoodsNum = 13;
	// 家具
	protected short[][] nFurnishment = new short[8][13];

	protected short nBaoshiOffset = 8;
	protected short nFMOffset = 35;

	protected short nCurrentTotal;

	/**
	 * addExp keeps [0] below [1] by carrying any overflow into level-ups, and dead takes a tenth
	 * of [1] away from [0].
	 */
	protected int nLevelExp[] = new int[] { 0, 100 }; // 0hold 1max

	protected int nCombineLevelExp[] = new int[] { 0, 50 }; // 0hold 1max

	/**
	 * Pickup messages stored as pairs: a String, then an int[] holding a y position and a colour.
	 * Message k therefore sits at elements 2k and 2k + 1; addWord appends pairs and drawUI draws
	 * only the first message.
	 */
	protected Vector nGoodsWord = new Vector();// 显示文字

	protected int nMoney;// 金钱

	protected int nDiamonds = 20;//钻石

	protected int nSoul;// 灵魂

	protected short nSkillValue;

	protected short SkillValue[] = new short[5];

	protected int enemyUI[] = new int[6];

	protected byte nHurtUi;

	protected short hurtBossTime = 600;

	protected byte hurtEnemyTime = 50;

	protected byte nAutoDir = -1; // 自动移动方向

	protected byte nRoleType;

	protected byte nLatestVillage; // 最近经过的村落

	protected short nStatusPoint; // 人物属性点数

	protected short nAddStatusPoint[] = new short[4];

	protected short nAddXiuLianStatusPoint[] = new short[4];
	protected short nPetStatusPoint;
	protected short nAddPetStatusPoint[] = new short[4];

	protected boolean nDraw;

	protected boolean nDrawUI;

	protected short Combo; // 连击数

	protected byte ComboTime; // 连击时间

	protected short TryFlyTime = 10;

	protected short TryShaTime = 3;

	protected boolean SkillGuide = false;
	protected short SkillGuideTime = 0;

	protected boolean EquipGuide = false;
	protected short EquipGuideTime = 0;

	protected boolean FMGuide = false;
	protected short FMGuideTime = 0;

	protected boolean StatusGuide = false;
	protected short StatusGuideTime = 0;

	protected boolean CombineGuide = false;
	protected short CombineGuideTime = 0;

	protected boolean JingLianGuide = false;
	protected short JingLianGuideTime = 0;

	protected boolean PetJJCGuide = false;
	protected short PetJJCGuideTime = 0;

	protected boolean PetGuide = false;
	protected short PetGuideTime = 0;

	protected byte drawJZXtime = 0;
	protected boolean resetPlayer = false;

	protected final short MaxLevel = 99;
	protected final short MaxCombineLevel = 10;

	/**
	 * Each row's four values are passed as the four Transport arguments (map, x, y, direction), so
	 * row 0 is the return-to-town target used by dead, destory and key 101. setVillage writes 1
	 * into column 3.
	 */
	protected byte[][] Village = { { 4, 19, 16, 1 }, { 112, 7, 14, 1 }, };// 村落记录

	protected byte petId = 0;
	protected boolean petDraw;
	protected boolean petZhaohuan;
	protected short PVPStartTime = 0;

	private final boolean noCd = false;
	private final boolean noMagic = false;

	/**
	 * Refreshed by doKey on every input pass that is not in action 8 or 5. WhirlwindMove treats -1
	 * as standing still.
	 */
	private int currentDirection = -1;

	/**
	 * Set by getDirKey when the joystick's facing differs from nTempRightTurn; doKey applies that
	 * facing once while the player keeps moving the same way, and clears it.
	 */
	protected boolean changeTurn = false;

	/**
	 * Menu entry chosen in getSkillPoint, from 0 to 6. doKey's menu case closes the menu for 6 and
	 * otherwise opens status getUIindex + 6.
	 */
	public int getUIindex;

	/**
	 * Longest joystick drag, in pixels, that getMoveKey accepts when called with isUi set. It is
	 * 200 when screen_device exceeds 600 and 120 otherwise.
	 */
	final short 摇杆范围;

	private MainDisp disp;

	protected short nGoodsTotal;

	/**
	 * Sets disp, the joystick range and nGoodsTotal before calling init(true), so those values are
	 * already in place while init runs.
	 */
	public XPlayer(Games Game) {
		super(Game);
		nStatusPoint = 0;
		摇杆范围 = (short) (MainDisp.screen_device > 600 ? 200 : 120);
		disp = Game.disp;

		nGoodsTotal = 32000;// 当前道具上限
		init(true);
	}

	// 增加经验
	public void addExp(int nv, boolean sms) {
		// Experience from non-SMS sources is doubled while GameActivity.isPayForLevel is set; SMS
		// grants are always added unchanged.
		if (!sms) {
			if (GameActivity.isPayForLevel) {
				nLevelExp[0] += nv * 2;
			} else {
				nLevelExp[0] += nv;
			}
		} else
			nLevelExp[0] += nv;
		// Carries overflow into as many level-ups as it covers. The cap grows by the square of
		// nShortData[25], read before setLevel receives that value plus one. Example: at 0/100 on
		// level 1, adding 250 leaves 150, raises the cap to 100 + 1 + 100 = 201 and gives level 2;
		// the loop stops because 150 < 201.
		while (nLevelExp[0] >= nLevelExp[1]) {
			if (nShortData[25] < game.player.MaxLevel) {
				nLevelExp[0] -= nLevelExp[1];
				nLevelExp[1] += (nShortData[25] * nShortData[25]) + 100;
				setLevel(nShortData[25] + 1, 1, 1, true);
				nByteData[47] = (byte) (game.disp.nObjPos[game.nObjItem[0][1]][1]).length;
				game.player.nSkillValue++;
				addWord("" + game.StrWords[99] + nShortData[25] + game.StrWords[100]);
			} else {
				// At MaxLevel the stored experience is zeroed, which also ends the loop.
				nLevelExp[0] = 0; // 满级
			}
		}
	}

	// 增加合成经验
	public void addCombineExp(int nv) {

		nCombineLevelExp[0] += nv;
		// Unlike addExp, this gains at most one combine level per call. Example: at 0/50 on
		// CombineLevel 1, adding 70 gives level 2 with 20 left and a cap of 50 + 2 * 100 = 250.
		// Reaching MaxCombineLevel pins [0] to [1], so the bar reads full.
		if (nCombineLevelExp[0] >= nCombineLevelExp[1]) {
			if (game.CombineLevel < MaxCombineLevel) {
				game.CombineLevel++;
				if (game.CombineLevel != MaxCombineLevel) {
					nCombineLevelExp[0] = nCombineLevelExp[0] - nCombineLevelExp[1];
					nCombineLevelExp[1] = nCombineLevelExp[1] + game.CombineLevel * 100;
				} else {
					nCombineLevelExp[0] = nCombineLevelExp[1];
				}
			} else {
				nCombineLevelExp[0] = nCombineLevelExp[1]; // 满级
			}
		}
	}

	/**
	 * Returns the character to a new level-1 game for game.SelectPlayer. It clears skill levels
	 * and nEspecial, puts one basic attack in shortcut slot 0, sets the experience caps back to
	 * 100 and 50, and adds 10 of potion 1 and 5 of potion 5 without messages.
	 */
	@Override
	void reset() {

		for (int i = 0; i < game.player.nSkill.length; i++) {
			game.player.nSkill[i][1] = 0;
		}

		for (int i = 0; i < nEspecial.length; i++) {
			nEspecial[i] = 0;
		}

		nShortData[12] = 0;
		nShortData[23] = 0;
		nShortcut = new byte[6];

		enemyUI = new int[6];
		nByteData[13] = 1;
		setLevel(1, game.SelectPlayer, 0, false);
		Log.e("game.SelectPlayer", "" + game.SelectPlayer);

		nCurrentTotal = 0;
		// Each role owns a block of PlayerSkillNum skills, so role r's basic attack is skill r *
		// PlayerSkillNum.
		nShortcut[0] = (byte) (game.PlayerSkillNum * game.SelectPlayer + 0);// 基本攻击
		nShortcut[1] = -1;
		nShortcut[2] = -1;
		nShortcut[3] = -1;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;

		nLevelExp[0] = 0;
		nLevelExp[1] = 100; // 经验初始化

		nCombineLevelExp[0] = 0;
		nCombineLevelExp[1] = 50;

		addObj(1, 6, 10, false); // 血药
		addObj(5, 6, 5, false);// 魔法药
	}

	// 初始作弊
	void superReset() {

		// Sets up a level-40 state for role 2, with shortcut slots 0 to 3 preset to skills 4 to 7
		// and a ten-million experience cap. Unlike reset, it leaves skill levels and nEspecial as
		// they are.
		nShortcut = new byte[6];

		enemyUI = new int[6];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = 4;
		nShortcut[1] = 5;
		nShortcut[2] = 6;
		nShortcut[3] = 7;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;

		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000; // 经验初始化

		nCombineLevelExp[0] = 0;
		nCombineLevelExp[1] = 50;
		addObj(0, 6, 10, false);
	}

	void setVillage(int nMap) {
		// Marks the village whose map number matches nMap and records its row in nLatestVillage.
		// Only the first matching row is used, and a map that is not a village leaves both
		// untouched.
		for (int i = 0; i < Village.length; i++) {
			if (nMap == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}

	}

	// 角色死亡
	@Override
	void destory() {
		// Clears skill-show, QTE, grey-screen and hit-state flags first, so none of them carries
		// into whichever path follows: the PVP loss, a free revive, a paid revive, dead(), or the
		// SMS prompt.
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		XPlayer.game.SkillShowIndex[0] = 0;
		XPlayer.game.SkillShowIndex[1] = 0;
		XPlayer.game.SkillShowIndex[2] = 0;
		XPlayer.game.SkillButtonTime = 0;
		XPlayer.game.lastButton = 0;
		XPlayer.game.QTEButton = 0;
		XPlayer.game.SkillNum = null;
		disp.QTEButton1 = false;
		disp.QTEButton2 = false;
		disp.QTEButton3 = false;
		hitwudi = false;
		hitFukong = false;
		XPlayer.game.bufferMap.cntBlackScreen2 = false;
		if (isPVPStatus) {
			// The loss reward is 20 for each PVPdata[0], with a minimum of 20: a PVPdata[0] of 3
			// gives 60, and 0 or below gives 20.
			int loseGet = (game.pk.PVPdata[0] > 0 ? game.pk.PVPdata[0] : 1) * 20;
			Dialog.getInstance(game).alert("挑战失败,获得人物经验和金钱" + loseGet + ",确认返回城镇!", null, 2);
			restartWithoutMoney(true);

			// Money is capped at 99999999. Title checks 5 to 9 follow the money change, and 10 to
			// 15 follow the experience gain, which addExp may double.
			XPlayer.game.player.nMoney += loseGet;
			if (XPlayer.game.player.nMoney > 99999999)
				XPlayer.game.player.nMoney = 99999999;
			XPlayer.game.CheckTitleLevel(5, true);
			XPlayer.game.CheckTitleLevel(6, true);
			XPlayer.game.CheckTitleLevel(7, true);
			XPlayer.game.CheckTitleLevel(8, true);
			XPlayer.game.CheckTitleLevel(9, true);
			XPlayer.game.player.addExp(loseGet, false);
			XPlayer.game.CheckTitleLevel(10, true);
			XPlayer.game.CheckTitleLevel(11, true);
			XPlayer.game.CheckTitleLevel(12, true);
			XPlayer.game.CheckTitleLevel(13, true);
			XPlayer.game.CheckTitleLevel(14, true);
			XPlayer.game.CheckTitleLevel(15, true);
			game.isWin = false;
			isPVPStatus = false;

			// A failed upload is printed and ignored, so the death flow still clears isPVPStatus
			// and can transport home.
			try {
				GTWGame.UploadPvpResult(game.pk.PvpUserID, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (XPlayer.game.getSetStatus(2, 0, false) != 0)
				game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2], Village[0][3]);
		} else {
			// Checkpoints 5 through 9 revive the player in place for free and leave the revive
			// counter untouched.
			if (game.TollGate == 5 || game.TollGate == 6 || game.TollGate == 7 || game.TollGate == 8
					|| game.TollGate == 9) {
				Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null, 2);
				restartWithoutMoney(false);
				return;
			}

			// With revives left, the player may spend one, and declining goes to dead(). With none
			// left, Fin_SMSSend(1, ...) is called and dead() is not.
			if (disp.revive > 0) {
				if (Dialog.getInstance(game).ask("您还有" + disp.revive + "次原地复活的机会，是否使用？", 0)) {
					// 确认原地复活
					disp.revive--;
					restartWithoutMoney(false);
				} else {
					dead();
				}
			} else {
				game.Fin_SMSSend(1, "", 1, -1, true);
			}
		}
	}

	/**
	 * A full revive: it does what restartWithoutMoney does, and also grants two revives and 10000
	 * money (capped at 99999999) and runs disp.AutoSave(false).
	 */
	public void restart() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], 0, false);
		game.ScreenCenter = false;
		XPlayer.game.player.unHitTime = 200;
		disp.revive += 2;
		XPlayer.game.player.nMoney += 10000;
		if (XPlayer.game.player.nMoney > 99999999)
			XPlayer.game.player.nMoney = 99999999;

		// Settings are written through a short-lived RMSMg that is dropped right after
		// saveSetting.
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;

		disp.AutoSave(false);

		// Clears pending hurt numbers and nEspecial[8..13], then refills values from their stored
		// counterparts: nByteData[75] from [31], the WhirlwindMove step nByteData[22] from [32],
		// HP nIntData[0] from [1], and MP nShortData[4] from [6].
		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++)
			nEspecial[i + 8] = 0;
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Revives the player without rewards. With pk true, the path used for a PVP loss, unHitTime is
	 * not set to 200.
	 */
	public void restartWithoutMoney(boolean pk) {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], 0, false);
		game.ScreenCenter = false;
		if (!pk) {
			XPlayer.game.player.unHitTime = 200;
		}

		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;

		nHurtNum.removeAllElements();
		for (int i = 0; i < 6; i++)
			nEspecial[i + 8] = 0;
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Sets gameOver and revives in place, then takes a tenth of the level cap from experience and
	 * a tenth of money, both floored at 0. A cap of 200 with 15 held leaves 0; money of 1234 loses
	 * 123 and becomes 1111. Transport to Village row 0 follows only when status slot 2 is
	 * non-zero.
	 */
	public void dead() {
		game.gameOver = true;
		MainDisp.showMsg("你已经死亡，将自动传送至城镇");
		restartWithoutMoney(false);

		nLevelExp[0] -= nLevelExp[1] * 10 / 100;
		if (nLevelExp[0] < 0)
			nLevelExp[0] = 0;
		nMoney -= nMoney * 10 / 100;
		if (nMoney < 0)
			nMoney = 0;
		if (XPlayer.game.getSetStatus(2, 0, false) != 0)
			game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2], Village[0][3]);
	}

	public void payForGodAngry() {
		// Spawns magic 46 at the screen centre, shifted by nWorkData[6] and [7], and attaches it
		// to this player.
		gamedata.Fin_CreatMagic(MainDisp.decWidth / 2 - game.nWorkData[6], MainDisp.decHeight / 2 - game.nWorkData[7], 0,
				46, 46, this);
	}

	// nColor: 4 金钱, 5 道具, 6 血药/魔力药, 7 宠物蛋, 8 灵魂, 其他 家具
	boolean addObj(int iObj, int nColor, int iValue, boolean view) {
		// Returns false only when GoodsCounter refuses the change, which applies to items, potions
		// and furniture; money, soul and pet eggs always succeed. Names in messages are the part
		// of the data name before the first '/', and view false adds no message at all.
		String[] strTxt1 = { "" };

		if (nColor == 4) // 增加金钱
		{
			// For money, iObj is the amount. The total is clamped to Const.MaxMoney, and title
			// checks 5 to 9 run on every change.
			nMoney += iObj;
			if (nMoney > Const.MaxMoney)
				nMoney = Const.MaxMoney;

			if (iObj < 0) {
				if (view)
					addWord("失去" + game.StrWords[41] + (-iObj));
			} else {
				if (view)
					addWord("获得" + game.StrWords[41] + iObj);
			}
			XPlayer.game.CheckTitleLevel(5, true);
			XPlayer.game.CheckTitleLevel(6, true);
			XPlayer.game.CheckTitleLevel(7, true);
			XPlayer.game.CheckTitleLevel(8, true);
			XPlayer.game.CheckTitleLevel(9, true);
		} else if (nColor == 5) // 道具
		{

			// Equipment lives in nArrayGoods at nGoodsOffset + iObj. Going over
			// Const.ArrayGoodsMaxNum sets the count to the cap without the GoodsCounter check, and
			// the call still returns true.
			if (nArrayGoods[game.player.nGoodsOffset + iObj][2] + iValue > Const.ArrayGoodsMaxNum) // 道具数量设定
			{
				nArrayGoods[game.player.nGoodsOffset + iObj][2] = Const.ArrayGoodsMaxNum;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				if (!game.gamesData.GoodsCounter(iObj + game.player.nGoodsOffset,
						this.disp.vecGetSetData(this.disp.nItemData, iObj, 2, 0, null, false), iValue, false)) {
					if (view)
						addWord(game.StrWords[39]);

					return false;
				}

				// Row layout: [0] is the row's own index, [1] the kind (1 potion, 2 item, 3 pet
				// egg), [2] the count, and [3] and [4] are copied from item data columns 2 and 6.
				nArrayGoods[game.player.nGoodsOffset + iObj][0] = (short) (game.player.nGoodsOffset + iObj);
				nArrayGoods[game.player.nGoodsOffset + iObj][1] = 2;
				nArrayGoods[game.player.nGoodsOffset + iObj][2] += iValue;
				nArrayGoods[game.player.nGoodsOffset + iObj][3] = (short) this.disp.vecGetSetData(this.disp.nItemData,
						iObj, 2, 0, null, false);
				nArrayGoods[game.player.nGoodsOffset + iObj][4] = (short) this.disp.vecGetSetData(this.disp.nItemData,
						iObj, 6, 0, null, false);

				game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					// Only gains feed task progress.
					taskGood(iObj, iValue);
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 6) // 血药,魔力药
		{

			// Potions are indexed directly by iObj, so nArrayGoods rows below nGoodsOffset hold
			// potions. drawUI sums rows 0 to 3 and rows 4 to 7 for its two potion buttons.
			if (nArrayGoods[iObj][2] + iValue > Const.ArrayGoodsMaxNum) // 道具数量设定
			{
				nArrayGoods[iObj][2] = Const.ArrayGoodsMaxNum;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				if (!game.gamesData.GoodsCounter(iObj,
						this.disp.vecGetSetData(this.disp.nPotionsData, iObj, 1, 0, null, false), iValue, false)) {
					if (view)
						addWord(game.StrWords[39]);

					return false;
				}
				nArrayGoods[iObj][0] = (short) iObj;
				nArrayGoods[iObj][1] = 1;
				nArrayGoods[iObj][2] += iValue;
				nArrayGoods[iObj][3] = (short) this.disp.vecGetSetData(this.disp.nPotionsData, iObj, 1, 0, null, false);
				nArrayGoods[iObj][4] = (short) this.disp.vecGetSetData(this.disp.nPotionsData, iObj, 14, 0, null,
						false);

				game.disp.vecGetSetData(game.disp.nPotionsData, iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 7) // 宠物蛋
		{

			// Pet eggs are capped at 999 and skip GoodsCounter, so this branch never fails.
			if (nPetGoods[iObj][2] + iValue > 999) // 道具数量设定
			{
				nPetGoods[iObj][2] = 999;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				nPetGoods[iObj][0] = (short) iObj;
				nPetGoods[iObj][1] = 3;
				nPetGoods[iObj][2] += iValue;
				nPetGoods[iObj][3] = (short) this.disp.vecGetSetData(this.disp.nPetData, iObj, 1, 0, null, false);
				nPetGoods[iObj][4] = (short) this.disp.vecGetSetData(this.disp.nPetData, iObj, 10, 0, null, false);

				game.disp.vecGetSetData(game.disp.nPetData, iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去" + strTxt1[0] + " X" + (-iValue));
				} else {
					if (view)
						addWord("获得" + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nColor == 8) // 灵魂
		{
			// Soul is capped at 99999999, and titles 18 and 19 are checked after every change.
			nSoul += iObj;
			if (nSoul > 99999999)
				nSoul = 99999999;

			if (iObj < 0) {
				if (view)
					addWord("失去 魂" + (-iObj));
			} else {
				if (view)
					addWord("获得 魂" + iObj);
			}

			XPlayer.game.CheckTitleLevel(18, true);
			XPlayer.game.CheckTitleLevel(19, true);
		} else // 家具
		{
			// Any other nColor, 0 included, is treated as furniture.
			if (!game.gamesData.GoodsCounter(iObj, 1, iValue, false)) {
				if (view)
					addWord(game.StrWords[39]);

				return false;
			}

			game.disp.vecGetSetData(game.disp.nFurnishmentData, iObj, 0, 0, strTxt1, false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

			if (iValue < 0) {
				// A negative count removes only the first entry whose [0] is iObj and whose [1]
				// equals nColor. Added entries carry 0 in [1], so only calls with nColor 0 find
				// them. One entry is removed however large the count is.
				for (int i = 0; i < nGoods.size(); i++) {
					short C_Temp[] = (short[]) nGoods.elementAt(i);
					if (iObj == C_Temp[0] && nColor == C_Temp[1]) {
						nGoods.removeElementAt(i);
						break;
					}
				}

				if (view)
					addWord("失去" + strTxt1[0] + " X" + (-iValue));
				return true;
			}
			// A gain appends one 13-short entry with count 1, whatever iValue is. [0] is the id,
			// [3] comes from data column 1, and [10] to [12] come from columns 14, 22 and 23.
			short C_Goods[] = new short[] { (short) iObj, 0, 1,
					(short) this.disp.vecGetSetData(this.disp.nFurnishmentData, iObj, 1, 0, null, false),
					0, 0, 0, 0, 0, 0,
					(short) this.disp.vecGetSetData(this.disp.nFurnishmentData, iObj, 14, 0, null, false),
					(short) this.disp.vecGetSetData(this.disp.nFurnishmentData, iObj, 22, 0, null, false),
					(short) this.disp.vecGetSetData(this.disp.nFurnishmentData, iObj, 23, 0, null, false) };

			nGoods.addElement(C_Goods);

			if (view)
				addWord("获得" + strTxt1[0] + " X" + iValue);
		}

		return true;
	}

	void addWord(String text) {
		// Clearing nDrawGetGoods lets drawUI show the queue again.
		game.nDrawGetGoods = false;
		// Index size - 2 holds the newest text, because each message adds two elements. While that
		// newest text is StrWords[39], every new message is dropped, not only a repeat of it.
		if (nGoodsWord.size() > 1) // 不同时请求2次背包空间不足
		{
			if (game.StrWords[39].equals(nGoodsWord.elementAt(nGoodsWord.size() - 2).toString()))
				return;
		}

		// Each message is placed one line below the previous one: with two messages queued (size
		// 4), y is decHeight - 30 + 2 * nLineH. drawUI draws a message only when its y is at most
		// decHeight - 30.
		int[] y = new int[] { MainDisp.decHeight - 30 + (nGoodsWord.size() / 2) * disp.nLineH, 0xffffff };

		nGoodsWord.addElement(text);
		nGoodsWord.addElement(y);
	}

	// 药剂类型: 9 恢复剂, 10 魔力水, 14 福袋, 15 传送
	boolean usedItem(int id, boolean auto) {
		// Returns false when a heal or mana potion cannot be used now, because the bar is full or
		// a cooldown is running, and true otherwise. auto suppresses only the cooldown message,
		// not the full-bar alert.
		int type = this.disp.vecGetSetData(game.disp.nPotionsData, id, Const.vg_potionsData_type, 0, null, false);
		if (type == 9) {
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("满血无法使用药剂", null, 2);
				return false;
			}
			if (useRedTime > 0) {
				if (!auto)
					Dialog.getInstance(game).alert("短时间内无法继续使用恢复剂", null, 2);
				return false;
			} else {
				// The 60-tick cooldown is not started while nSkill[39][1] is 4.
				if (XPlayer.game.player.nSkill[39][1] != 4)
					useRedTime = 60;
			}

			int nValue = this.disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);

			// Heal amount is data column 3 times 10, raised by talent 39 as a percentage, then
			// clamped at the maximum. A value of 20 with a talent of 30 gives 200 * 130 / 100 =
			// 260.
			nValue *= 10;
			nValue = (XPlayer.game.getTalentValue(39, XPlayer.game.player.nSkill[39][1], 0) + 100) * nValue / 100;
			nIntData[0] += nValue;

			if (nIntData[0] > nIntData[1])
				nIntData[0] = nIntData[1];
			XPlayer.game.useRedItemTime++;
		} else if (type == 10) {
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null, 2);
				return false;
			}

			if (useBlueTime > 0) {
				if (!auto)
					Dialog.getInstance(game).alert("短时间内无法继续使用魔力水", null, 2);
				return false;
			} else {
				if (XPlayer.game.player.nSkill[39][1] != 4)
					useBlueTime = 60;
			}

			int nValue = this.disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);

			nValue *= 10;

			nValue = (XPlayer.game.getTalentValue(39, XPlayer.game.player.nSkill[39][1], 0) + 100) * nValue / 100;
			nShortData[4] += nValue;

			if (nShortData[4] > nShortData[6])
				nShortData[4] = nShortData[6];
			XPlayer.game.useBlueItemTime++;
		} else if (type == 14) {
			Vector fd = new Vector();
			String[] strTxt1 = { "" };
			// Lucky bag: three reward slots, each with a type in column i*3+2, an id in i*3+3 and
			// a chance in i*3+4. A slot pays when its type is non-zero and getRand(100) is below
			// the chance. Counts are getRand(3) + 1, except furniture, which always gives 1.
			for (int i = 0; i < 3; i++) {
				int nType = this.disp.vecGetSetData(game.disp.nPotionsData, id, i * 3 + 2, 0, null, false);
				int nRand = this.disp.vecGetSetData(game.disp.nPotionsData, id, i * 3 + 4, 0, null, false);
				int rand = XPlayer.game.getRand(100);
				if (nType != 0 && rand < nRand) {
					int nID = this.disp.vecGetSetData(game.disp.nPotionsData, id, i * 3 + 3, 0, null, false);
					int rand2 = XPlayer.game.getRand(3) + 1;
					switch (nType) {
						case 1: { // 家具
							addObj(nID, 0, 1, false);

							game.disp.vecGetSetData(game.disp.nFurnishmentData, nID, 0, 0, strTxt1, false);
							strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

							fd.addElement(strTxt1[0] + " X1");
							break;
						}
						case 2: { // 装备道具
							Vector te = new Vector();
							// Picks a random item whose range code shares the id's tens digit, and
							// also its ones digit unless that digit is 0. If nothing matches, that
							// slot gives nothing.
							for (int j = 0; j <= this.disp.nItemData.size() / 2 - 2; j++) {
								int dc = this.disp.vecGetSetData(this.disp.nItemData, j, Const.vg_itemData_range, 0, null, false);
								if (dc / 10 == nID / 10) {
									if (nID % 10 == 0)
										te.addElement("" + j);
									else {
										if (dc % 10 == nID % 10)
											te.addElement("" + j);
									}
								}
							}

							if (te.size() > 0) {
								byte ID = (byte) XPlayer.game.getRand(te.size());
								byte iObj = (byte) Integer.parseInt(te.elementAt(ID).toString());
								addObj(iObj, 5, rand2, false); // 道具

								game.disp.vecGetSetData(game.disp.nItemData, iObj, 0, 0, strTxt1, false);
								strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
								fd.addElement(strTxt1[0] + " X" + rand2);
							}

							break;
						}
						case 3: { // 血药,魔力药
							addObj(nID, 6, rand2, false);

							game.disp.vecGetSetData(game.disp.nPotionsData, nID, 0, 0, strTxt1, false);
							strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
							fd.addElement(strTxt1[0] + " X" + rand2);
							break;
						}
						case 4: { // 金钱
							// The money reward is the id varied by getRand(41) - 20 percent: an id
							// of 500 with a roll of 10 gives 500 * 10 / 100 + 500 = 550.
							int rand3 = XPlayer.game.getRand(41) - 20;
							addObj(nID * rand3 / 100 + nID, 4, 0, false);
							fd.addElement("金钱" + (nID * rand3 / 100 + nID));
							break;
						}
						case 5: { // 宠物蛋
							addObj(nID, 7, rand2, false);

							game.disp.vecGetSetData(game.disp.nPetData, nID, 0, 0, strTxt1, false);
							strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
							fd.addElement(strTxt1[0] + " X" + rand2);
							break;
						}
						default:
							break;
					}
				}
			}

			// Up to three reward names are joined with commas into one alert.
			if (fd.size() > 0) {
				String s1, s2 = "", s3 = "";
				s1 = fd.elementAt(0).toString();
				if (fd.size() > 1)
					s2 = "," + fd.elementAt(1).toString();
				if (fd.size() > 2)
					s3 = "," + fd.elementAt(2).toString();
				Dialog.getInstance(game).alert("恭喜你获得了" + s1 + s2 + s3, null, 2);
			} else {
				Dialog.getInstance(game).alert("福袋里什么都没，祝您好运", null, 2);
			}

		} else if (type == 15) {
			// Closes the UI layer and transports to the map, position and direction stored in
			// potion columns 2 to 5.
			GameUI.nUILayer = 0;
			int map = this.disp.vecGetSetData(game.disp.nPotionsData, id, 2, 0, null, false);
			int tx = this.disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0, null, false);
			int ty = this.disp.vecGetSetData(game.disp.nPotionsData, id, 4, 0, null, false);
			int dir = this.disp.vecGetSetData(game.disp.nPotionsData, id, 5, 0, null, false);

			game.gameshare.Transport(map, tx, ty, dir);
		}

		// Titles 16 and 17 are checked after any use that was not refused, including types this
		// method does not handle.
		XPlayer.game.CheckTitleLevel(16, true);
		XPlayer.game.CheckTitleLevel(17, true);
		return true;
	}

	/**
	 * Decodes type * 1000 + id: 3012 adds one of equipment 12, with type 3 becoming colour 5.
	 * Types 1, 2 and 4 map to furniture 0, potions 6 and pet eggs 7; any other type is passed on
	 * as the colour unchanged. Returns false only for 0, even when addObj refuses.
	 */
	public boolean addItem(int ItemData) {
		boolean bconfig = true;
		if (ItemData == 0)
			bconfig = false;
		else {
			int ItemID = ItemData % 1000;
			int ItemType = ItemData / 1000;
			switch (ItemType) {
				case 1: {
					ItemType = 0;
					break;
				}
				case 2: {
					ItemType = 6;
					break;
				}
				case 3: {
					ItemType = 5;
					break;
				}
				case 4: {
					ItemType = 7;
					break;
				}
			}
			addObj(ItemID, ItemType, 1, true);
		}
		return bconfig;
	}

	/**
	 * Money is counted in hundreds: an iValue of 5 needs 500. Types 1 and 2 count potions and
	 * furniture through ItemAmount; any other type counts an equipment slot offset by
	 * nGoodsOffset.
	 */
	boolean CheckObj(int iObjType, int iObj, int iValue) {
		if (iObjType == 0) // money
			return (XPlayer.game.player.nMoney >= iValue * 100);
		else if (iObjType == 1) // potions
			return (XPlayer.game.ItemAmount(iObj, true, true) >= iValue);
		else if (iObjType == 2) // furnishment
			return (XPlayer.game.ItemAmount(iObj, false, false) >= iValue);
		else
			return (XPlayer.game.ItemAmount(game.player.nGoodsOffset + iObj, false, false) >= iValue); // item
	}

	/**
	 * Lists the skills whose cooldown is shortened by their talent. The cast paths in doKey and
	 * the cooldown arc in drawUI both subtract getTalentValue only for these ids, so the stored
	 * timer and the drawn arc use the same total.
	 */
	boolean checkSkill(int id) {
		if (id == 6 || id == 7 || id == 8 || id == 10 || id == 15 || id == 16 || id == 18 || id == 20)
			return true;
		return false;
	}

	// 设置技能键和攻击键的触摸区域，返回触摸到的按键
	public int isInUI(int x, int y) {
		// Hit areas are 68 pixels square around frames 3, 4 and 5, and 112 pixels around frame 6,
		// the attack button. A touch outside all of them falls through to move() with no inner
		// dead zone.
		short np[] = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		npTemp[0][0] = np[0] - 27;
		npTemp[0][1] = np[1] - 27;
		disp.setPointerRect(0, np[0] - 34, np[1] - 34, 68, 68, MainDisp.KEY_NUM1);
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		npTemp[1][0] = np[0] - 27;
		npTemp[1][1] = np[1] - 27;
		disp.setPointerRect(1, np[0] - 34, np[1] - 34, 68, 68, MainDisp.KEY_NUM3);
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		npTemp[2][0] = np[0] - 27;
		npTemp[2][1] = np[1] - 27;
		disp.setPointerRect(2, np[0] - 34, np[1] - 34, 68, 68, MainDisp.KEY_NUM7);
		np = disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		npTemp[7][0] = np[0] - 27;
		npTemp[7][1] = np[1] - 27;
		disp.setPointerRect(7, np[0] - 56, np[1] - 56, 112, 112, MainDisp.KEY_NUM5);
		int nKey = disp.PointerArea(x, y);
		if (nKey == 0) {
			nKey = move(x, y, true);
		}
		return nKey;
	}

	// 人物控制
	// 所有按钮分类
	@Override
	void doKey(int nKey, boolean bSet, int nPoint) {
		// Cleared on every pass. doFireAndSkill sets it again while a finger is on the fire
		// button, and drawUI picks the pressed attack image from it.
		this.disp.AttackButtonDown = false;

		// nHurtUi counts down by one per call and hides the hurt overlay when it reaches 0.
		if (nHurtUi > 0) {
			nHurtUi--;
			if (nHurtUi <= 0)
				XPlayer.game.nDrawHurtUI = false;
		}

		// A slot's skill becomes ready when its SkillTimer entry is 0: nSkill[..][4] is raised to
		// the cooldown in [2], which is what the cast checks compare against.
		for (int i = 0; i < 6; i++) {
			if (nShortcut[i] >= 0 && nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
				if (SkillTimer[i] == 0)
					nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
			}
		}

		// With no key and no touch and with bSet, any action other than 0 or 12 falls back to
		// idle: 12 while flying across maps, 0 otherwise.
		if (nKey == 0 && nPoint == 0) {
			XPlayer.game.bUpdate |= 1;

			if (bSet) {
				if (nByteData[10] != 0 && nByteData[10] != 12) {
					if (GamesData.FlyCrossMap)
						setAction(nByteData[9], nByteData[11], 12, false);
					else
						setAction(nByteData[9], nByteData[11], 0, false);
				}
			}

			// Action 11 sets stop, so WhirlwindMove drops its next step.
			if (nByteData[10] == 11)
				stop = true;

		} else if (nByteData[10] != 8 && nByteData[10] != 5) // 不是死亡
		{
			int newDir = -1;
			int newAtk = 0;

			// With a touch, the fire button wins. The joystick gives a direction only when no
			// finger is on fire, and P_other_id overrides both and is consumed. A walking player
			// (action 1) with nothing held returns to idle.
			if (nPoint != 0) {
				nKey = doFireAndSkill();
				if (nKey == 0) {
					if (P_yaogan_id != -1 && P_fire_id == -1) {
						nKey = getMoveKey(false);
					}

					if (P_other_id != -1) {
						nKey = P_other_id;
						P_other_id = -1;
					}

					if (nKey == 0) {
						if (nByteData[10] == 1) {
							if (GamesData.FlyCrossMap)
								setAction(nByteData[9], nByteData[11], 12, false);
							else
								setAction(nByteData[9], nByteData[11], 0, false);
						}
					}
				}// 不是攻击的点，看作遥杆
			}

			// Diagonal keys -13 to -10 become directions 4, 7, 6 and 5, and the orthogonal keys
			// below give 1, 3, 0 and 2. Each is taken only when Response accepts the current
			// action.
			switch (nKey) {
				case -13:
					if (Response(nByteData[10]))
						newDir = 4;
					break;

				case -12:
					if (Response(nByteData[10]))
						newDir = 7;
					break;

				case -11:
					if (Response(nByteData[10]))
						newDir = 6;
					break;

				case -10:
					if (Response(nByteData[10]))
						newDir = 5;
					break;

				case -9:
				case -6: // 菜单
					// When the menu is closed, this starts the opening animation; when it is open
					// on entry 6, it starts the closing one. Any other entry closes the menu and
					// opens status getUIindex + 6 with inUI set.
					if (!showMenu) {
						isAnimation = true;
						isTurn = true;
					} else if (getUIindex == 6) {
						isAnimation = true;
						isTurn = false;
					} else {
						showMenu = false;
						XPlayer.game.getSetStatus(0, getUIindex + 6, true);
						XPlayer.game.nother.removeAllElements();
						XPlayer.game.nother.trimToSize();
						XPlayer.game.inUI = true;
						this.disp.nSaveStatus = 4;
						XPlayer.game.player.GetsetGameTimer(true);
						GameUI.nUILayer = 1;
					}
					this.disp.clearKey();
					this.disp.clearPointer();
					break;

				case -7: // 商城
					// When the shop is open, opens status 15 with UI_SMS.returnStatus set to 1;
					// otherwise shows the closed-shop alert.
					if (nKey != 0 && !this.disp.ShopOpen) {
						Dialog.getInstance(XPlayer.game).alert("游戏商城尚未开放。", null, 2);
					} else if (nKey != 0) {
						UI_SMS.returnStatus = 1;
						XPlayer.game.getSetStatus(0, 15, true);
						XPlayer.game.nother.removeAllElements();
						XPlayer.game.nother.trimToSize();
						XPlayer.game.inUI = true;
						this.disp.nSaveStatus = 4;
						XPlayer.game.player.GetsetGameTimer(true);
					}
					this.disp.clearKey();
					this.disp.clearPointer();
					break;

				case -5:
				case 53: {
					// Looks one step ahead in the facing direction. If an object there has trigger
					// 7, a GameShare trigger is queued, the game waits in status 19, and the
					// attack is skipped.
					short np[] = XPlayer.game.getNewPos(nShortData[0], nShortData[1], nByteData[22], nByteData[9]);
					int nx = np[0];
					int ny = np[1];
					XObj obj = XPlayer.game.passAble(nx, ny, (nObjSpeed >> 16 & 0xff), (nObjSpeed >> 24 & 0xff),
							this, true, null, 3);

					if (obj != null && obj != this) // 有角色
					{
						if (obj.nDrawPos != null && obj.runTrigger(7, 0)) // 有效对象
						{
							GameShare triggerData = new GameShare(obj.nByteData[8], 7,
									XPlayer.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
							XPlayer.game.triggerVector.addElement(triggerData);
							XPlayer.game.disp.nSaveStatus = 4;
							XPlayer.game.getSetStatus(0, 19, true);
							break;
						}
					}

					// When attacking is allowed, a held direction can flip nRightTurn, but only on
					// frame 0 of action 3, so a combo already running keeps its facing.
					if (AnswerAttack()) {
						newAtk = 1;

						switch (getMoveKey(false)) {
							case -13:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 1;
								break;
							case -12:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 0;
								break;
							case -11:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 0;
								break;
							case -10:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 1;
								break;
							case -4:
							case 54:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 1;
								break;
							case -3:
							case 52:
								if (nByteData[10] == 3 && nByteData[6] == 0)
									nRightTurn = 0;
								break;
							default:
								break;
						}// 转向
					}// 可以攻击
					this.disp.ClearPointerRect();
					break;
				}

				case -4:
				case 54:
					if (Response(nByteData[10]))
						newDir = 1;
					break;
				case -3:
				case 52:
					if (Response(nByteData[10]))
						newDir = 3;
					break;
				case -2:
				case 56:
					if (Response(nByteData[10]))
						newDir = 0;
					break;
				case -1:
				case 50:
					if (Response(nByteData[10]))
						newDir = 2;
					break;

				case 42:
					// Key 42 drives slot 4 with button id 5. A pending follow-up (lastButton 5)
					// casts stage 1 first, with no MP check; then stage 0 runs if the cooldown and
					// MP allow.
					if (XPlayer.game.lastButton == 5) {
						XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 1);
					}

					if (nShortcut[4] >= 0 && nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]) {
						if (nShortData[4] >= TakeMP(nShortcut[4])) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]], nByteData[9], 5, 0)) {
								nByteData[44] = nShortcut[4];
								nShortData[4] -= TakeMP(nShortcut[4]);
								// Cooldown ticks are the cooldown [2], less any talent, times 1000
								// / 33; a cooldown of 3 gives 90. The skill's [4] stays zero until
								// doKey's ready check refills it.
								SkillTimer[4] = nSkill[nShortcut[4]][2]
										- (checkSkill(nShortcut[4]) ? XPlayer.game.getTalentValue(
												XPlayer.game.getSkillCDIndex(nShortcut[4]),
												XPlayer.game.player.nSkill[XPlayer.game.getSkillCDIndex(nShortcut[4])]
														[1],
												0) : 0);
								if (noCd || noMagic)
									SkillTimer[4] = 33;
								SkillTimer[4] = SkillTimer[4] * 1000 / 33;

								nSkill[nShortcut[4]][4] = 0;
							}// 使用结束
						}

					}

					// The pointer is cleared only when no finger holds the joystick, so movement
					// continues through a skill press.
					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					if (P_yaogan_id == -1)
						this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 48: // 飞行
					// A TryFlyTime of 10 shows the flight-locked alert. With nSMSEver[7] equal to
					// 1, flight toggles freely; otherwise toggling needs FlyCrossMap already on,
					// or both nSMSEver[6] and TryFlyTime at 0.
					if (TryFlyTime == 10) {
						Dialog.getInstance(XPlayer.game).alert("未开启飞行剧情", null, 2);
					} else if (this.disp.nSMSEver[7] != 1) {
						if (!GamesData.FlyCrossMap && (this.disp.nSMSEver[6] != 0 || TryFlyTime != 0)) {
							Dialog.getInstance(XPlayer.game).alert("没有购买飞行，请进入游戏商城进行购买", null, 2);
						} else {
							XPlayer.game.gamesData.FlyCrossMap(nByteData[9]);
						}
					} else {
						XPlayer.game.gamesData.FlyCrossMap(nByteData[9]);
					}
					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 49:
					// Slot 0 with button id 1. The QTE stage (skill game.SkillNum, MP of shortcut
					// + 2), the follow-up stage (lastButton 1, MP of shortcut + 1) and the base
					// cast are each tried in that order, so one press can fire more than one of
					// them.
					if (XPlayer.game.QTEButton == 1) {
						if (nShortData[4] >= TakeMP(nShortcut[0] + 2)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, XPlayer.game.SkillNum, nByteData[9], 1,
									2)) {
								nShortData[4] -= TakeMP(nShortcut[0] + 2);
							}
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					if (XPlayer.game.lastButton == 1) {
						if (nShortData[4] >= TakeMP(nShortcut[0] + 1)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 1)) {
								nShortData[4] -= TakeMP(nShortcut[0] + 1);

							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					if (nShortcut[0] >= 0 && nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]) {
						if (nShortData[4] >= TakeMP(nShortcut[0])) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]], nByteData[9], 1, 0)) {
								nByteData[44] = nShortcut[0];
								nShortData[4] -= TakeMP(nShortcut[0]);

								SkillTimer[0] = nSkill[nShortcut[0]][2]
										- (checkSkill(nShortcut[0]) ? XPlayer.game.getTalentValue(
												XPlayer.game.getSkillCDIndex(nShortcut[0]),
												XPlayer.game.player.nSkill[XPlayer.game.getSkillCDIndex(nShortcut[0])]
														[1],
												0) : 0);
								if (noCd || noMagic)
									SkillTimer[0] = 33;
								SkillTimer[0] = SkillTimer[0] * 1000 / 33;

								nSkill[nShortcut[0]][4] = 0;

							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					if (P_yaogan_id == -1)
						this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 51:
					// Same three stages for slot 1, with button id 2.
					if (XPlayer.game.QTEButton == 2) {
						if (nShortData[4] >= TakeMP(nShortcut[1] + 2)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, XPlayer.game.SkillNum, nByteData[9], 2,
									2)) {
								nShortData[4] -= TakeMP(nShortcut[1] + 2);
							}
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					if (XPlayer.game.lastButton == 2) {
						if (nShortData[4] >= TakeMP(nShortcut[1] + 1)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 1)) {
								nShortData[4] -= TakeMP(nShortcut[1] + 1);

							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					if (nShortcut[1] >= 0 && nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]) {
						if (nShortData[4] >= TakeMP(nShortcut[1])) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]], nByteData[9], 2, 0)) {
								nByteData[44] = nShortcut[1];
								nShortData[4] -= TakeMP(nShortcut[1]);
								SkillTimer[1] = nSkill[nShortcut[1]][2]
										- (checkSkill(nShortcut[1]) ? XPlayer.game.getTalentValue(
												XPlayer.game.getSkillCDIndex(nShortcut[1]), XPlayer.game.player.nSkill[
														XPlayer.game.getSkillCDIndex(nShortcut[1])][1],
												0) : 0);
								if (noCd || noMagic)
									SkillTimer[1] = 33;
								SkillTimer[1] = SkillTimer[1] * 1000 / 33;

								nSkill[nShortcut[1]][4] = 0;
							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					if (P_yaogan_id == -1)
						this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 55:
					// Same three stages for slot 2, with button id 3.
					if (XPlayer.game.QTEButton == 3) {
						if (nShortData[4] >= TakeMP(nShortcut[2] + 2)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, XPlayer.game.SkillNum, nByteData[9], 3,
									2)) {
								nShortData[4] -= TakeMP(nShortcut[2] + 2);
							}
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}
					if (XPlayer.game.lastButton == 3) {
						if (nShortData[4] >= TakeMP(nShortcut[2] + 1)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 1)) {
								nShortData[4] -= TakeMP(nShortcut[2] + 1);

							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}
					if (nShortcut[2] >= 0 && nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]) {
						if (nShortData[4] >= TakeMP(nShortcut[2])) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[2]], nByteData[9], 3, 0)) {
								nByteData[44] = nShortcut[2];
								nShortData[4] -= TakeMP(nShortcut[2]);
								SkillTimer[2] = nSkill[nShortcut[2]][2]
										- (checkSkill(nShortcut[2]) ? XPlayer.game.getTalentValue(
												XPlayer.game.getSkillCDIndex(nShortcut[2]),
												XPlayer.game.player.nSkill[XPlayer.game.getSkillCDIndex(nShortcut[2])]
														[1],
												0) : 0);
								if (noCd || noMagic)
									SkillTimer[2] = 33;
								SkillTimer[2] = SkillTimer[2] * 1000 / 33;

								nSkill[nShortcut[2]][4] = 0;
							}// 使用结束
						} else
							XPlayer.game.addWord2("没有足够魔法值释放技能");
					}

					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					if (P_yaogan_id == -1)
						this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 57:
					// Slot 3: the QTE stage checks QTEButton 5 and the follow-up stage checks
					// lastButton 4.
					if (XPlayer.game.QTEButton == 5) {
						if (nShortData[4] >= TakeMP(nShortcut[3] + 2)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, XPlayer.game.SkillNum, nByteData[9], 4,
									2)) {
								nShortData[4] -= TakeMP(nShortcut[3] + 2);
							}
						}
					}

					if (XPlayer.game.lastButton == 4) {
						if (nShortData[4] >= TakeMP(nShortcut[3] + 1)) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 1)) {
								nShortData[4] -= TakeMP(nShortcut[3] + 1);

							}// 使用结束
						}
					}

					if (nShortcut[3] >= 0 && nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2]) {
						if (nShortData[4] >= TakeMP(nShortcut[3])) {
							if (XPlayer.game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]], nByteData[9], 4, 0)) {
								nByteData[44] = nShortcut[3];
								nShortData[4] -= TakeMP(nShortcut[3]);
								SkillTimer[3] = nSkill[nShortcut[3]][2]
										- (checkSkill(nShortcut[3]) ? XPlayer.game.getTalentValue(
												XPlayer.game.getSkillCDIndex(nShortcut[3]),
												XPlayer.game.player.nSkill[XPlayer.game.getSkillCDIndex(nShortcut[3])]
														[1],
												0) : 0);
								if (noCd || noMagic)
									SkillTimer[3] = 33;
								SkillTimer[3] = SkillTimer[3] * 1000 / 33;

								nSkill[nShortcut[3]][4] = 0;
							}// 使用结束
						}
					}

					XPlayer.game.bUpdate |= 1;
					this.disp.clearKey();
					if (P_yaogan_id == -1)
						this.disp.clearPointer();
					this.disp.ClearPointerRect();
					break;

				case 100: // PK
					// Needs the PK button open and a logged-in GameActivity.
					if (this.disp.PKOpen && nKey != 0 && GameActivity.getInstance().isLogin) {
						// PVP ranks players by nickname: until one is set (Pk.isChangeName), the
						// nickname dialog opens instead.
						if (!Pk.isChangeName) {
							this.disp.getRect_TISHI();
							Pk.isChangeNameStatus = true;
						} else {
							XPlayer.game.pk.checkPVPLogin(XPlayer.game, true, 0);
						}
					}
					this.disp.clearKey();
					this.disp.clearPointer();
					break;

				case 101: // 返回城镇
					if (this.disp.ReturnHomeOpen) {
						// The cost is 50 per level, so level 20 pays 1000. Too little money shows
						// an alert and calls Fin_SMSSend(4, ...).
						int tempMoney = nShortData[25] * 50;
						if (Dialog.getInstance(XPlayer.game).ask("是否返回城镇？需消耗金钱" + tempMoney, 0)) {
							if (nMoney >= tempMoney) {
								nMoney -= tempMoney;
								XPlayer.game.gameshare.Transport(Village[0][0], Village[0][1], Village[0][2],
										Village[0][3]);
							} else {
								Dialog.getInstance(XPlayer.game).alert("金币不足", null, 2);
								XPlayer.game.Fin_SMSSend(4, "", 1, -1, true);
							}
						}
					}
					this.disp.clearKey();
					this.disp.clearPointer();
					break;

				case 150: // 评分
					// rateGame is posted to the Android UI thread through runOnUiThread; nothing
					// happens once hasRated is set.
					if (!GameActivity.hasRated) {
						GameActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GameActivity.getInstance().rateGame();
							}
						});
					}
					this.disp.clearKey();
					this.disp.clearPointer();
					break;

				default:
					break;
			}

			// From idle or walking, an attack starts action 3 at combo step 0. During action 3, in
			// the last four frames (a frame above length - 4, such as above 6 of 10), the step
			// advances once per nActSwit and wraps from 3 back to 0.
			if (newAtk > 0) {
				switch (nByteData[10]) {
					case 0:
					case 1:
						nByteData[12] = 0;
						nByteData[42] = 0;
						setAction(nByteData[9], nByteData[11], 3, false);
						break;
					case 3:
						if (nByteData[6] > nDrawPos[nByteData[7]].length - 4) {
							if (nActSwit) {
								nByteData[12]++;
								nActSwit = false;
							}
							if (nByteData[12] > 3)
								nByteData[12] = 0;
						}
						break;
				}
				XPlayer.game.bUpdate |= 1;
			}

			currentDirection = newDir;
			// A new direction turns the player and keeps the current action. Holding the same
			// direction either applies the facing that getDirKey left pending, or starts walking
			// at frame 1 (action 11 when flying) unless the player is already walking.
			if (newDir >= 0) {
				stop = false;
				// In a channelled skill (action 14 with SkillIndex 0), a direction only turns the
				// player.
				if (nByteData[10] == 14 && XPlayer.game.SkillIndex == 0) // 引导状态转向
				{
					setAction(newDir, newDir, nByteData[10], false);
					XPlayer.game.bUpdate |= 1;
				} else {
					if (nByteData[9] != newDir) {
						setAction(newDir, newDir, nByteData[10], false);
					} else {
						if (changeTurn) {
							nRightTurn = nTempRightTurn;
							setAction(newDir, newDir, nByteData[10], false);
							changeTurn = false;
						} else if (nByteData[10] != 1 && nByteData[10] != 11) {
							if (GamesData.FlyCrossMap)
								setAction(newDir, newDir, 11, false);
							else
								setAction(newDir, newDir, 1, false);
							nByteData[6] = 1;
							XPlayer.game.bUpdate |= 1;
						}
					}
				}
			}
		}// 不是死亡

	}

	/**
	 * Maps a touch to a direction key around joystick frame 7. Only distances between r2 and r1
	 * (300) count, where r2 is 15, or 0 when b is true. Outside that ring, or for the point (0,
	 * 0), it returns 0 and zeroes DirectButtonX/Y.
	 */
	int move(int x, int y, boolean b) {
		if (x == 0 && y == 0) {
			this.disp.DirectButtonX = 0;
			this.disp.DirectButtonY = 0;
			return 0;
		}
		short r1 = 300, r2 = 15;
		if (b)
			r2 = 0;

		short np[] = disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, MainDisp.decHeight, 0, 7);

		int dx = x - np[0];
		int dy = y - np[1];
		// dx of 0 is bumped to 1, so the division below never divides by zero.
		if (dx == 0)
			dx = 1;

		if (Math.pow(dx, 2.0) + Math.pow(dy, 2.0) < Math.pow(r1, 2.0)
				&& Math.pow(dx, 2.0) + Math.pow(dy, 2.0) > Math.pow(r2, 2.0)) {
			// dy / dx is integer division. dx 100 with dy 90 gives 0, an angle of 0, so right. dx
			// 100 with dy 150 gives 1, and atan is 0.785..., which is not below the π/4 bound, so
			// dy > 0 gives down.
			double angle = Math.atan(dy / dx);

			if (dx >= 0) {
				if (angle < 0.7853981633974483 && angle > -0.7853981633974483) {
					this.disp.DirectButtonX = x;
					this.disp.DirectButtonY = y;
					return MainDisp.KEY_NUM6;// right
				} else {
					if (dy > 0) {
						this.disp.DirectButtonX = x;
						this.disp.DirectButtonY = y;
						return MainDisp.KEY_NUM8;// down
					} else {
						this.disp.DirectButtonX = x;
						this.disp.DirectButtonY = y;
						return MainDisp.KEY_NUM2;// up
					}
				}
			} else {
				if (angle < 0.7853981633974483 && angle > -0.7853981633974483) {
					this.disp.DirectButtonX = x;
					this.disp.DirectButtonY = y;
					return MainDisp.KEY_NUM4;// left
				} else {
					if (dy > 0) {
						this.disp.DirectButtonX = x;
						this.disp.DirectButtonY = y;
						return MainDisp.KEY_NUM8;// down
					} else {
						this.disp.DirectButtonX = x;
						this.disp.DirectButtonY = y;
						return MainDisp.KEY_NUM2;// up
					}
				}
			}
		}
		this.disp.DirectButtonX = 0;
		this.disp.DirectButtonY = 0;
		return 0;
	}

	/**
	 * Actions that accept a direction: 0, 1, 11, 12, and 14 only while SkillIndex is 0, because &&
	 * binds tighter than ||.
	 */
	boolean Response(byte ns) {
		return (ns == 0 || ns == 1 || ns == 11 || ns == 12 || ns == 14 && XPlayer.game.SkillIndex == 0);
	}

	/**
	 * Moves one step along nByteData[9] at speed nByteData[22], or a step of 0 once after stop is
	 * set. Returns true only when a pushable contact fired trigger 4 or the object has no
	 * nDrawPos; otherwise returns false after moving and, in action 14, attacking.
	 */
	@Override
	boolean WhirlwindMove(int nClass, byte ns) {

		byte nspeed = (byte) (nByteData[22] * 1);
		if (stop) {
			nspeed = 0;
			stop = false;
		}// 需要中断此次移动

		short np[] = XPlayer.game.getNewPos(nShortData[0], nShortData[1], nspeed, nByteData[9]);
		int nx = np[0];
		int ny = np[1];

		// With no direction held, the target becomes (0, 0) before the passAble check.
		if (currentDirection == -1) { // 非移动状态
			nx = 0;
			ny = 0;
		}

		XObj obj = XPlayer.game.passAble(nx, ny, (nObjSpeed >> 16 & 0xff), (nObjSpeed >> 24 & 0xff), this, true,
				null, 3);

		if (obj != null && obj != this) // 有角色
		{
			if (nClass == 1) // 可推动
			{
				if (obj.nDrawPos == null)
					return true;
				if (obj.runTrigger(4, 0)) {
					GameShare triggerData = new GameShare(obj.nByteData[8], 4,
							XPlayer.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);
					XPlayer.game.triggerVector.addElement(triggerData);
					XPlayer.game.disp.nSaveStatus = 4;
					XPlayer.game.getSetStatus(0, 19, true);// 等待回复

					return true;
				}
			}
			// An object without nDrawPos does not block the move.
			if (obj.nDrawPos == null)
				obj = null;
		}

		if (obj == null) {
			// Pixel position and grid cell are updated together, and bit 2 of bUpdate flags the
			// move.
			nShortData[0] = (short) nx;
			nShortData[1] = (short) ny;
			short ps[] = XPlayer.game.posToGrid(nShortData[0], nShortData[1], null, true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];
			XPlayer.game.bUpdate |= 2;
		}

		if (ns == 14)// 引导技能
		{
			// Bit 1 of the key-frame data selects several attack rectangles, read four shorts at a
			// time from nAttRect and offset by the player position. The single-rectangle case
			// takes its box from the frame instead.
			int p = fillKeyFrameData(nByteData[7], nByteData[6], 1);
			if (((p >> 1) & 0x1) == 1) // 是否为多框
			{
				for (int i = 0; i < nAttRect.length / 4; i++) {
					short attRect[] = new short[4];
					attRect[0] = (short) (nAttRect[i * 4 + 0] + nShortData[0]);
					attRect[1] = (short) (nAttRect[i * 4 + 1] + nShortData[1]);
					attRect[2] = (short) (nAttRect[i * 4 + 2] + nShortData[0]);
					attRect[3] = (short) (nAttRect[i * 4 + 3] + nShortData[1]);
					mirrorAttRect(attRect, i, false);// 镜像

					// Hits land only every nSpeed ticks of change, where nSpeed = nByteData[75] *
					// nFreq. With 3, hits land at change 0, 3 and 6; below 2, every call hits.
					int nSpeed = nByteData[75] * nFreq; // 攻击节奏
					if (nSpeed < 2 || change % nSpeed == 0) {
						RunAttack(attRect, 14, attackType);
					}
				}
				return false;
			} else
			{
				if (XPlayer.game.disp.checkFrameRect(nDrawPos[nByteData[7]], nByteData[6])) {
					short attRect[] = new short[4];
					XPlayer.game.disp.getFrameRectSkill(nShortData[0], nShortData[1], nDrawPos[nByteData[7]],
							nByteData[6], attRect);
					mirrorAttRect(attRect, 0, true); // 镜像

					int nSpeed = nByteData[75] * nFreq; // 攻击节奏
					if (nSpeed < 2 || change % nSpeed == 0)
						RunAttack(attRect, 14, attackType);
				}
			}
		}// 是否为引导技能

		return false;
	}

	void drawAttribute(Graphics g, int px, int py, String nValue) {
		game.disp.drawString(g, px, py, nValue, false, null, 10, 12);
	}

	int AnimationIndex, AnimationTime;
	public boolean isAnimation;
	public boolean showMenu;
	public boolean isTurn;
	short np[] = new short[2];
	/**
	 * Plays the menu animation over 10 calls. The frame is (AnimationTime / 2) % 5, so each image
	 * lasts two calls, drawing 34 to 38 when turn is true and 38 back to 34 when false. The tenth
	 * call resets the timer, clears isAnimation, sets showMenu to turn and returns true.
	 */
	public boolean drawMenu(Graphics g, int x, int y, boolean turn) {
		int frameCount = 5;
		int ticksPerFrame = 2;
		AnimationIndex = (AnimationTime / ticksPerFrame) % frameCount;
		if (turn)
			disp.drawUI(g, MainDisp.uiSTRole, x, y, AnimationIndex + 34, -1, null);
		else
			disp.drawUI(g, MainDisp.uiSTRole, x, y, 38 - AnimationIndex, -1, null);
		AnimationTime++;
		if (AnimationTime == 10) {
			AnimationTime = 0;
			isAnimation = false;
			if (turn) {
				showMenu = true;
			} else {
				showMenu = false;
			}
			return true;
		}
		return false;
	}

	void drawUI(Graphics g) {
		// Draws the HUD from the same state that doKey edits. Nothing is drawn while nDrawPos is
		// null or nDrawUI is set.
		if (nDrawPos == null || nDrawUI)
			return;
		if (this.disp.bShowTouchArea) {
			for (int i = 0; i < npTemp.length; i++) {
				g.setColor(0xff0000);
				g.drawRect(npTemp[i][0], npTemp[i][1], 54, 54);
			}
		}

		// 头像
		short np[] = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 8);
		this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, game.SelectPlayer + 15, null);

		int barWidth, fullWidth = 146;

		// 顶部状态栏
		this.disp.drawUI(g, MainDisp.uiSTRole, 0, 0, 0, -1, null); // left top corner
		this.disp.drawUI(g, MainDisp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null); // left bottom corner
		// Once the game is rated and outside PVP, frames 12 and 14 replace the menu. Otherwise,
		// outside PVP, the menu is drawn closed (34), open (38) or animating.
		if(GameActivity.hasRated && !isPVPStatus){
			this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 12, null); // r
			this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 14, null); // r
		}else{
			if(!isPVPStatus)
			{
				this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, -1, null); // right
				if(!showMenu&&!isAnimation)
					this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 34, -1, null); // menu
				else if(showMenu&&!isAnimation)
					this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, 0, 38, -1, null); // menu
				else
				drawMenu(g,MainDisp.decWidth, 0,isTurn); // menu

			}
		}
		this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null); // right bottom corner

		// 遥杆
		if (GameThread.instance.RandomPoint) {
			game.drawyaogan(g);
		} else {
			np = this.disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
					7, this.disp.isAuto_Screen);
			game.drawyaogan(g, np[0], np[1]);
		}

		// 生命值
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 0);
		// Bars are 146 pixels wide when full: 750 of 1000 HP gives 109. MP and experience use the
		// same scaling.
		barWidth = nIntData[0] * fullWidth / nIntData[1];
		short HP[] = { np[0], np[1], (short) (np[0] + barWidth), (short) (np[1] + 14) };
		this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 0, HP);

		// 魔法值
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 1);
		barWidth = nShortData[4] * fullWidth / nShortData[6];

		short MP[] = new short[4];
		MP[0] = np[0];
		MP[1] = np[1];
		MP[2] = (short) (np[0] + barWidth);
		MP[3] = (short) (np[1] + 14);
		this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 1, MP);

		// 经验值
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 2);
		barWidth = nLevelExp[0] * fullWidth / nLevelExp[1];

		short EXP[] = new short[4];
		EXP[0] = np[0];
		EXP[1] = np[1];
		EXP[2] = (short) (np[0] + barWidth);
		EXP[3] = (short) (np[1] + 14);
		this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 2, EXP);

		// 技能按钮底图
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 3);
		if (this.disp.QTEButton1) {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
		} else {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		if (this.disp.QTEButton2) {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
		} else {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 5);
		if (this.disp.QTEButton3) {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 23, null);
		} else {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
		}
		// 攻击按钮
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 6);
		if (this.disp.AttackButtonDown) {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 9, null);
		} else {
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 8, null);
		}

		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 9);
		drawAttribute(g, np[0], np[1] + 1, "" + game.player.nShortData[25]);
		// 攻击加成
		{
			// Each active buff draws its icon plus an overlay that alternates between images 46
			// and 47 every 5 ticks of nGameStatus[0].
			if (addAttackTime > 0) {
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, 43, null);
				int blink = (game.nGameStatus[0] / 5) % 2;
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, blink + 46, null);
			}

			if (addCriTime > 0) {
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, 44, null);
				int blink = (game.nGameStatus[0] / 5) % 2;
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, blink + 46, null);
			}

			if (addPoJiaTime1 > 0 || addPoJiaTime2 > 0) {
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, 45, null);
				int blink = (game.nGameStatus[0] / 5) % 2;
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1] + 50, 1, blink + 46, null);
			}
		}

		// 返回城镇
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, 0, 0, 0, 16);
		if (this.disp.ReturnHomeOpen && !isPVPStatus)
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 42, null);// 返回城镇按钮

		// PK模式
		np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 15);
		int i = (game.nGameStatus[0] / 5) % 4;
		if (this.disp.PKOpen && !isPVPStatus)
			this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 48, null);// PK按钮

		this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, 0, 0, 17);

		g.setColor(0x1BE200);

		// 时钟
		if (game.drawClock) {
			int ppx = 230;
			int ppy = 165 + 5;
			// ClockTime counts 30 ticks per second: 4000 shows 02:13, since 4000 / 1800 = 2 and
			// 400 / 30 = 13.
			int min = game.ClockTime / (60 * 30);
			if (min < 10)
				game.disp.drawString(g, MainDisp.decWidth - ppx, ppy, "0" + min, false, null, 23, 25);
			else
				game.disp.drawString(g, MainDisp.decWidth - ppx, ppy, "" + min, false, null, 23, 25);
			game.disp.drawString(g, MainDisp.decWidth - ppx + 50 + 2, ppy, ":", false, null, 23, 25);
			int sec = (game.ClockTime % (60 * 30)) / 30;
			if (sec < 10)
				game.disp.drawString(g, MainDisp.decWidth - ppx + 50 + 18, ppy, "0" + sec, false, null, 23, 25);
			else
				game.disp.drawString(g, MainDisp.decWidth - ppx + 50 + 18, ppy, "" + sec, false, null, 23, 25);
		}

		int fontH = MainDisp.font.getHeight();
		int pppx = 670;
		int pppy = 170 + fontH;
		// 连击
		{
			// The combo number moves 25 pixels further left for each extra digit, so it ends just
			// before the '@' mark.
			if (Combo > 0) {
				game.disp.drawString(g, MainDisp.decWidth - pppx, pppy, "@", false, null, 23, 25);
				if (Combo < 10)
					game.disp.drawString(g, MainDisp.decWidth - pppx - 25, pppy, "" + Combo, false, null, 23, 25);
				else if (Combo < 100)
					game.disp.drawString(g, MainDisp.decWidth - pppx - 50, pppy, "" + Combo, false, null, 23, 25);
				else if (Combo < 1000)
					game.disp.drawString(g, MainDisp.decWidth - pppx - 75, pppy, "" + Combo, false, null, 23, 25);
				else
					game.disp.drawString(g, MainDisp.decWidth - pppx - 100, pppy, "" + Combo, false, null, 23, 25);
			}
		}
		int offx = -4;
		int offy = 4;
		int arc;
		// 加成药水
		if (!isPVPStatus) {
			// Two potion buttons, red for i 0 and blue for i 1, each showing the sum of four
			// nArrayGoods rows. The count text shifts 6 pixels right for each missing digit.
			for (i = 0; i < 2; i++) {
				np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0,
						(byte) (10 + i));

				this.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 1, 22, null);
				this.disp.drawUI(g, MainDisp.uiSTRole, np[0] - 6, np[1] - 6, 1, (i + 43), null);

				// 计时效果
				if (i == 0) {
					if (useRedTime > 0) {
						// A fresh 60-tick cooldown draws 60 * 33 * 360 / 2000 = 356 degrees.
						arc = useRedTime * 33 * 360 / 2000;
						g.setColor(0x1e1e1e);
						g.fillArc(np[0] - 23 + offx, np[1] - 23 - offy, 54, 54, 95, arc);
					}
				} else if (i == 1) {
					if (useBlueTime > 0) {
						arc = useBlueTime * 33 * 360 / 2000;
						g.setColor(0x1e1e1e);
						g.fillArc(np[0] - 23 + offx, np[1] - 23 - offy, 54, 54, 95, arc);
					}
				}

				short tempNum = 0;
				for (int ii = 0; ii < 4; ii++)// 个数
				{
					tempNum += nArrayGoods[i * 4 + ii][2];
				}
				if (tempNum > 999) {
					game.disp.drawString(g, np[0] + 2, np[1] + 0, "" + tempNum, false, null, 10, 12);
				} else if (tempNum > 99) {
					game.disp.drawString(g, np[0] + 2 + 6, np[1] + 0, "" + tempNum, false, null, 10, 12);
				} else if (tempNum > 9) {
					game.disp.drawString(g, np[0] + 2 + 12, np[1] + 0, "" + tempNum, false, null, 10, 12);
				} else {
					game.disp.drawString(g, np[0] + 2 + 18, np[1] + 0, "" + tempNum, false, null, 10, 12);
				}
			}
		}
		// 技能图标与冷却
		for (i = 0; i < 3; i++) {
			np = this.disp.Fin_getFrame(null, MainDisp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0,
					(byte) (i + 3));

			if (nShortcut[i] >= 0) {
				if (game.SkillShowIndex[i] == 0) {
					game.disp.drawUI(g, MainDisp.uiSTRole, np[0] + 0, np[1] + 1, 8, nShortcut[i], null);// 参考图标
					if (nShortData[4] < TakeMP(nShortcut[i])) {
						game.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 8, 27, null);// 魔法值不足
					}
				}

				if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
					// The remaining arc uses the same talent-reduced cooldown as the cast: 90
					// ticks left of a cooldown of 3 gives 90 * 33 * 360 / 3000 = 356 degrees.
					arc = SkillTimer[i] * 33 * 360 / ((nSkill[nShortcut[i]][2]
							- (checkSkill(nShortcut[i])
									? XPlayer.game.getTalentValue(XPlayer.game.getSkillCDIndex(nShortcut[i]),
											XPlayer.game.player.nSkill[XPlayer.game.getSkillCDIndex(nShortcut[i])][1],
											0)
									: 0))
							* 1000);
					g.setColor(0x1e1e1e);
					g.fillArc(np[0] - 23 + offx, np[1] - 23 - offy, 54, 54, 95, arc);
				}

				// A follow-up recorded in SkillShowIndex replaces the icon with skill shortcut +
				// index, and the low-MP mark checks that skill's cost.
				if (game.SkillShowIndex[i] != 0) {
					game.disp.drawUI(g, MainDisp.uiSTRole, np[0] + 0, np[1] + 1, 8, nShortcut[i] + game.SkillShowIndex[i], null);// 参考图标
					if (nShortData[4] < TakeMP(nShortcut[i] + game.SkillShowIndex[i])) {
						game.disp.drawUI(g, MainDisp.uiSTRole, np[0], np[1], 8, 27, null);// 魔法值不足
					}
				}
			}
		}

		// 获得物品提示
		if (!game.nDrawGetGoods) {
			// Only the first queued message is drawn.
			for (i = 0; i < nGoodsWord.size() / 2; i++) {
				if (i == 0) {
					this.disp.drawUI(g, MainDisp.uiSTRole, MainDisp.decWidth / 2, 390, 1, 3, null);
				}

				if (i > 0)
					break;
				if (((int[]) nGoodsWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30) {
					MainDisp.draw5DString(nGoodsWord.elementAt(i * 2).toString(), MainDisp.decWidth / 2,
							(30 - MainDisp.font.getHeight()) / 2 + 390, g, 0xffffff, 0, 17, true, MainDisp.font);
				}
			}
		}
		// Resets the clip to the whole screen for whatever draws next.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * Attacking is refused while status slot 2 is 4.
	 */
	boolean AnswerAttack() {
		return (game.getSetStatus(2, 0, false) != 4);
	}

	// polymerization
	void Collection() {
		// Gives CollCount of a random item whose range code matches CollRange: 30 accepts every
		// code from 30 to 39, while 32 accepts only 32. If nothing matches, nothing is added.
		Vector te = new Vector();
		for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
			int dc = disp.vecGetSetData(disp.nItemData, i, Const.vg_itemData_range, 0, null, false);
			if (dc / 10 == CollRange / 10) {
				if (CollRange % 10 == 0) // 全部掉落
					te.addElement("" + i);
				else {
					if (dc % 10 == CollRange % 10)
						te.addElement("" + i);
				}
			}
		}

		if (te.size() > 0) {
			byte ID = (byte) game.getRand(te.size());
			byte iObj = (byte) Integer.parseInt(te.elementAt(ID).toString());
			addObj(iObj, 5, game.player.CollCount, true); // 道具

		}
	}

	/**
	 * Task rows 11 to 15. The first active row (status 1) for this item adds the count, and once
	 * the count reaches the target it switches to status 2 and sets nTaskCount to 9 if that was 0.
	 * Later matching rows are not touched.
	 */
	void taskGood(int id, int nVaule) {
		for (int i = 0; i < 5; i++) {
			if (game.nGameTask[i + 11][0] != 1)
				continue;
			if (id == game.nGameTask[i + 11][2]) {
				game.nGameTask[i + 11][4] += nVaule;
				if (game.nGameTask[i + 11][4] >= game.nGameTask[i + 11][3]) {
					game.nGameTask[i + 11][0] = 2;
					if (game.nTaskCount == 0)
						game.nTaskCount = 9;
				}
				break;
			}
		}
	}

	/**
	 * The MP cost comes from the skill data column Const.vg_skillData_takeMp. Callers pass
	 * shortcut + 1 and shortcut + 2 to price follow-up and QTE stages.
	 */
	short TakeMP(int nID) {
		return (short) XPlayer.game.disp.vecGetSetData(XPlayer.game.disp.nSkillData, nID, Const.vg_skillData_takeMp, 0, null, false);// 获得需耗蓝
	}

	void GetsetGameTimer(boolean bset) {
	}

	/**
	 * Returns KEY_NUM5 and sets AttackButtonDown while a finger is on the fire button; returns 0
	 * with no touch or with only the joystick held.
	 */
	int doFireAndSkill() {
		disp.ClearPointerRect();
		int nKey = 0;
		if (disp.currentPoint == 0) // 没触屏
		{
			// null
		} else {
			if (P_fire_id != -1) {
				nKey = MainDisp.KEY_NUM5;
				disp.AttackButtonDown = true;
			} else if (P_yaogan_id != -1) {
				nKey = 0;
			}
		}
		return nKey;
	}

	/**
	 * Converts radians to degrees from 0 to 359: a positive d becomes 360 - d, and a negative one
	 * becomes -d. So π/2 gives 270, -π/2 gives 90 and π gives 180.
	 */
	public short getAngleCouvert(float radian) {
		short degrees = (short) Math.round(radian / Math.PI * 180);
		if (degrees > 0)
			return (short) (180 - degrees + 180);
		else
			return (short) -degrees;
	}

	/**
	 * Splits the circle into eight 45-degree sectors centred on 0, 45 and so on up to 315. Angles
	 * from 290 up, or at most 70, face right, and 110 to 250 face left; in between, the sector's
	 * facing or the current nRightTurn is kept. Angle 100 gives KEY_NUM2 with the facing
	 * unchanged, and 200 gives KEY_NUM4 facing left.
	 */
	public byte getDirKey(int angle) {
		byte newkey = -1;
		int tempTurn = nRightTurn;
		if ((angle < 23 && angle >= 0) || (angle >= 338 && angle < 360)) {
			newkey = MainDisp.KEY_NUM6;
			tempTurn = 1;
		} else if (23 <= angle && angle < 68) {
			newkey = MainDisp.KEY_TOPRIGHT;
			tempTurn = 1;
		} else if (angle >= 68 && angle < 113) {
			newkey = MainDisp.KEY_NUM2;
		} else if (angle >= 113 && angle < 158) {
			newkey = MainDisp.KEY_TOPLEFT;
			tempTurn = 0;
		} else if (angle >= 158 && angle < 203) {
			newkey = MainDisp.KEY_NUM4;
			tempTurn = 0;
		} else if (angle >= 203 && angle < 248) {
			newkey = MainDisp.KEY_BOTTOMLEFT;
			tempTurn = 0;
		} else if (angle >= 248 && angle < 293) {
			newkey = MainDisp.KEY_NUM8;
		} else if (angle >= 293 && angle < 338) {
			newkey = MainDisp.KEY_BOTTOMRIGHT;
		}

		if (290 <= angle || angle <= 70) {
			tempTurn = 1;
		}
		if (angle >= 110 && angle <= 250) {
			tempTurn = 0;
		}
		if (nTempRightTurn != tempTurn) {
			nTempRightTurn = tempTurn;
			changeTurn = true;
		}
		return newkey;
	}

	/**
	 * Returns -1 with no touch. Otherwise it returns the direction from the joystick base to the
	 * thumb, but drags shorter than 10 return 0 after getDirKey has already updated the pending
	 * facing. With isUi set, drags beyond the joystick range clear the pointer and also return 0.
	 */
	public byte getMoveKey(boolean isUi) {
		disp.ClearPointerRect();
		byte nKey = -1, b = 0;
		if (disp.currentPoint == 0) // 没触屏
		{
			// null
		} else {
			float radian = MathUtils.getRadian(new Point(Games.DrawYPPoint), new Point(Games.DrawYGPoint));
			short 角度 = getAngleCouvert(radian);
			int lenght = MathUtils.getLength(Games.DrawYPPoint.x, Games.DrawYPPoint.y, Games.DrawYGPoint.x,
					Games.DrawYGPoint.y);
			nKey = getDirKey(角度);

			if (lenght < 10)
				return b;

			if (isUi && (lenght > 摇杆范围)) {
				disp.clearPointer();
				return b;
			}
		}
		return nKey;
	}

	/**
	 * Checks the three skill buttons first, each mapped to KEY_NUM1, KEY_NUM3 or KEY_NUM7,
	 * returning on the first hit. It then sets rectangles for the menu (closed: id 12; open: ids
	 * 18 to 24) and ids 13 to 16, and remaps a hit to a doKey code. While the menu animates it
	 * returns 0, and in PVP the raw ids are returned unmapped.
	 */
	public byte getSkillPoint(int px, int py) {
		short np[];
		byte nKey = 0;
		disp.ClearPointerRect();
		int tempDx = 18;
		for (int i = 0; i < 3; i++) {
			np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
					(byte) (i + 3), disp.isAuto_Screen);
			this.disp.setPointerRect(i, np[0] - game.iconW2 - 5, np[1] - game.iconW2 - 5, game.iconW + 10,
					game.iconW + 10, (3 + i));
			nKey = (byte) this.disp.PointerArea(px, py); // 处理其它按钮
			switch (nKey) {
				case 3: {
					nKey = MainDisp.KEY_NUM1;
					break;
				}
				case 4: {
					nKey = MainDisp.KEY_NUM3;
					break;
				}
				case 5: {
					nKey = MainDisp.KEY_NUM7;
					break;
				}
			}
			if (nKey != 0)
				return nKey;
		}

		if (nKey == 0) {
			this.disp.ClearPointerRect();
			if (isAnimation)
				nKey = 0;
			else {
				if (!showMenu) {
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 0, (byte) (0 + 12), disp.isAuto_Screen);
					this.disp.setPointerRect(6, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (12));
				}else{
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 0), disp.isAuto_Screen);
					this.disp.setPointerRect(11, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (18));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 1), disp.isAuto_Screen);
					this.disp.setPointerRect(12, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (19));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 2), disp.isAuto_Screen);
					this.disp.setPointerRect(13, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (20));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 3), disp.isAuto_Screen);
					this.disp.setPointerRect(14, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (21));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 4), disp.isAuto_Screen);
					this.disp.setPointerRect(15, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (22));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 5), disp.isAuto_Screen);
					this.disp.setPointerRect(16, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (23));
					np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2,
							MainDisp.decHeight / 2, 38, (byte) (0 + 6), disp.isAuto_Screen);
					this.disp.setPointerRect(17, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
							game.iconW + 16, (24));
				}
				np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
						(byte) (0 + 14), disp.isAuto_Screen);
				this.disp.setPointerRect(7, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, (14));
				np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
						(byte) (0 + 13), disp.isAuto_Screen);
				this.disp.setPointerRect(8, np[0] - game.iconW2 - 8, np[1] - game.iconW2 - 8, game.iconW + 16,
						game.iconW + 16, (13));
				np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
						(byte) (0 + 15), disp.isAuto_Screen);
				this.disp.setPointerRect(9, np[0] - 31, np[1] - 44, 62, 88, (15));
				np = disp.Fin_getFrame_Auto(null, MainDisp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2, 0,
						(byte) (0 + 16), disp.isAuto_Screen);
				this.disp.setPointerRect(10, np[0] - 45, np[1] - 43, 90, 86, (16));

				nKey = (byte) this.disp.PointerArea(px, py);
				if ((nKey == 14) && (!isPVPStatus)){
					nKey = 99;
					disp.clearPointer();
				}else if (nKey == 12 && !isPVPStatus) {
					nKey = MainDisp.KEY_SOFTKEY1;
					disp.clearPointer();
				} else if(nKey >=18&& nKey <=24 && !isPVPStatus) {
					// Menu rectangles 18 to 24 become entries 0 to 6 for doKey's menu case.
					getUIindex = nKey + 0 - tempDx;
					nKey = MainDisp.KEY_SOFTKEY1;
					disp.clearPointer();
				}else if (nKey == 13 && !isPVPStatus) {
					nKey = MainDisp.KEY_SOFTKEY2;
					disp.clearPointer();
				}else if (nKey == 16 && !isPVPStatus) {// 返回城镇
					nKey = 101;
					disp.clearPointer();
				}else if (nKey == 15 && !isPVPStatus) {// PK
					nKey = 100;
					disp.clearPointer();
				}
			}
		}
		return nKey;
	}
}

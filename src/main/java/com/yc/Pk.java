/*
 * Runs the client side of online PVP: it signs in to a game server, shows a ranking list, starts a
 * fight against a downloaded opponent, spends gold and collects prizes from an online bag. Each
 * server call in checkPVPLogin only sends a request and sets isPVPLoading. The answer comes back
 * as a packet in listen, which stores the data, clears isPVPLoading and calls doPVPLogin with the
 * same type number to change the game state. doPVPDelayStatus and drawPVPDelayStatus run a waiting
 * screen with a timeout while a request is pending.
 */
package com.yc;

import android.util.Log;

import com.gametowin.gtwgamesdk.GTWGame;
import com.gametowin.part.DBG;
import com.gametowin.part.GoldPacket;
import com.gametowin.part.IUnknowType;
import com.gametowin.part.ItemInfoList;
import com.gametowin.part.PKList;
import com.gametowin.part.PacketListen;
import com.gametowin.part.PlayerInfo;
import com.gametowin.part.SystemTime;
import com.obvator.W1.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class Pk
{
	public Pk(Games g)
	{
		game = g;
		disp = g.disp;
	}

	protected Games game;
	protected MainDisp disp;

	/**
	 * Set before each request and cleared by the matching packet handler, by a failure branch, or
	 * by the 500-frame timeout in doPVPDelayStatus.
	 */
	public static boolean isPVPLoading = false;
	public static boolean TIAOZHAN_EX = false;
	
	/**
	 * One row per listed player, and one for the local player, holding rank, name, level, id and
	 * occupation as strings, sorted by updatePvpList.
	 */
	public static String[][] PVP_TOP_LIST = null;
	public static int PVP_TOP_LIST_ID = 16;
	
	public static String playerOpenID = "";
	public static String oldPlayerOpenID = "";
	
	public static boolean isChangeName = false;
	public static boolean isChangeNameStatus = false;
	
	public static String PvpPlayerName = "";
	public static String PvpMonsterName = "";
	
	/**
	 * Filled from the first item of an online-bag packet (type 7) and used by checkPVPLogin type 3
	 * to claim that item.
	 */
	static int GetItemIndex = -1;
	static int JPID = 0;
	static int PVPGOODID = 0;
	public static int CheckPVPStatus = 0;
	/**
	 * Chooses the gold request in checkPVPLogin type 2: 0 spends 100 and 1 spends 150; any other
	 * value sends nothing.
	 */
	public static int GoldType = 0;
	public boolean downLoadPvpListData()
	{
		int ret = GTWGame.DownloadPvpList();
		return ret > 0;
	}

	
	/**
	 * Called once per frame while a request is pending; it steps the game status counter and
	 * clears touch input so no taps reach the screen beneath.
	 */
	public void doPVPDelayStatus(int nKey, int nPoint)
	{
		disp.game.nGameStatus[0]++;
		disp.ClearPointerRect();
		disp.clearPointer();

		// After 501 frames in this status the wait times out and isPVPLoading is cleared; each
		// wait starts the counter again from 0.
		if(DelayTimer > 500)
		{
			Pk.isPVPLoading = false;
			DelayTimer = 0;
			MainDisp.showMsg("连接超时,请稍后再试!");
		}
		else DelayTimer++;
	}
	/**
	 * The frame is the text box padded by 10 px on the left and right and by 5 px at the top and
	 * bottom, and it is centred on the screen.
	 */
	public void drawPVPDelayStatus(Graphics g)
	{	
		disp.drawFrame(g, MainDisp.decWidth / 2 - MainDisp.font.stringWidth("联网等待中") / 2 - 10,
				MainDisp.decHeight / 2 - MainDisp.font.getHeight() / 2 - 5,
				MainDisp.font.stringWidth("联网等待中") + 20,
				MainDisp.font.getHeight() + 10, 0x130d0d, 0x10, 0x10, 1, 8, -1);
		g.setColor(0xffffff);
		g.drawString("联网等待中", MainDisp.decWidth / 2 - MainDisp.font.stringWidth("联网等待中") / 2, MainDisp.decHeight / 2
				- MainDisp.font.getHeight() / 2, 0);
	}
	int Delay_X = -1,Delay_Y = -1,Delay_W = -1,Delay_H = -1;
	int DelayTimer = 0;
	/**
	 * Type selects the request: 0 opens PVP, 1 loads the opponent for a fight, 2 spends gold, 3
	 * claims a bag item and 4 downloads opponent properties. It returns false only when a step of
	 * type 0 or type 3 fails at once. Every other path returns true, and the result of the request
	 * arrives later in listen. If the player is not logged in, nothing is sent.
	 */
	public boolean checkPVPLogin(Games game,boolean isTishi, int Type)
	{
		try
		{
			isPVPLoading = true;
			DelayTimer = 0;
			if (GameActivity.getInstance().isLogin == true)
			{
				switch (Type)
				{
				// The four requests are sent in order and the first failure stops the rest; the
				// listener is registered first so that their packets reach game.pk.
				case 0:
					if(game.pk == null)game.pk = new Pk(game);
					if(GTWGame.listen != game.pk.listen) GTWGame.listen = game.pk.listen;
					
					if (!game.pk.upLoadPvpData())
					{
						isPVPLoading = false;
						MainDisp.showMsg("上传用户属性失败！");
						return false;
					}
					if (!game.pk.getPVPTime())
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载服务器时间失败！");
						return false;
					}
					if (!game.pk.getPVPBack())
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载背包失败！");
						return false;
					}
					if (!game.pk.downLoadPvpListData())
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载PVP失败！");
						return false;
					}

					break;
				// Needs PvpUserID to be set already, or no request is sent.
				case 1:
					if (!game.pk.downLoadPvpStartData())
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载失败！");

					}
					break;
				case 2:
					switch(GoldType)
					{
					case 0:
						int ret1 = GTWGame.UseGold(100, 0);
						if (ret1 <= 0)
						{
							isPVPLoading = false;
							MainDisp.showMsg("加载失败！");
						}
						break;
					case 1:
						int ret2 = GTWGame.UseGold(150, 0);
						if (ret2 <= 0)
						{
							isPVPLoading = false;
							MainDisp.showMsg("加载失败！");
						}
						break;
					}

					break;
				// GetItemIndex must come from an earlier type 7 packet; while it is still -1 the
				// request goes out with -1.
				case 3:
					int ret = GTWGame.GetOnlineBagItem(GetItemIndex, 1);

					if (ret <= 0)
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载失败！");
						return false;
					}
					break;
				// Sent by the listener when it receives a type 11 packet.
				case 4:
					if (!game.pk.downLoadPvpData())
					{
						isPVPLoading = false;
						MainDisp.showMsg("加载失败！");
					}
					break;
				default:
					break;
				}
			}
			else
			{
				isPVPLoading = false;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			isPVPLoading = false;
			MainDisp.showMsg("网络异常!请检查网络!");
		}

		return true;
	}

	public boolean getPVPTime()
	{
		int ret = GTWGame.GetSystemTime();
		return ret > 0;
	}

	public boolean getPVPBack()
	{
		int ret = GTWGame.DownloadOnlineBag(0, 5);
		return ret > 0;
	}

	/**
	 * Returns false without contacting the server when no opponent is chosen (PvpUserID is -1). A
	 * successful request clears the extra-challenge flag.
	 */
	public boolean downLoadPvpStartData()
	{
		if (PvpUserID != -1)
		{
			int ret = GTWGame.GetUserPvpProperty(PvpUserID, 0);
			if (ret > 0)
			{
				TIAOZHAN_EX = false;
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies the result of a finished request; the types match checkPVPLogin. Type 0 saves and
	 * switches to game status 14, type 1 starts the fight, and type 2 with GoldType 1 sets the
	 * selected buff's status to 1.
	 */
	public void doPVPLogin(Games game, int Type)
	{
		switch (Type)
		{
		case 0:
			disp.AutoSave(false);
			PVPStatus = 0;
			SelectNum = 0;
			game.getSetStatus(0, 14, true);
			break;
		case 1:
			StartPVP();
			break;
		case 2:
			switch(GoldType)
			{
			case 1:
				BuffStatus[SelectBuffID] = 1;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the player to the location stored in Village[1] and spawns the opponent as an enemy;
	 * it needs PVPdata from a type 2 packet.
	 */
	public void StartPVP()
	{
		disp.game.player.isPVPStatus = true;
		game.gameshare.Transport(game.player.Village[1][0], game.player.Village[1][1], game.player.Village[1][2], game.player.Village[1][3]);
		// PVPdata[1] is the slot that upLoadPvpData fills with the occupation, so an occupation of
		// 1 gives enemy type 3.
		int enemyType = game.pk.PVPdata[1] + 2;
		game.player.setAction(game.player.nByteData[9], game.player.nByteData[11], 0, false);
		game.gamesData.createEnemy(enemyType, 2, 2, 17, 14, 126, true);
		game.player.PVPStartTime = 100;
	}

	public int[] PVPdata = null;
	public String AttackModeData = null;

	public boolean downLoadPvpData()
	{

		if (PvpUserID != -1)
		{
			int ret = GTWGame.DownloadProperty(PvpUserID);
			if (ret > 0) return true;
		}

		return false;
	}

	/**
	 * The fixed pattern ends up as "1/3/0/50/1/3/10/4/0/" once its last character is cut off.
	 */
	public String updateAttackMode()
	{
		String attack = "";
		attack = attack + "1/3/0/50/1/3/10/4/0/%";

		// drop the trailing terminator character
		if (!attack.equals("")) attack = attack.substring(0, attack.length() - 1);
		return attack;
	}

	/**
	 * Indexes into the ten-int property array that is uploaded; HeadID and ArmorID are never
	 * written, so they stay 0.
	 */
	public static final byte Occupation = 1;
	public static final byte PlayerLevel = 0;
	public static final byte Hp = 2;
	public static final byte Attack = 3;
	public static final byte Defance = 4;
	public static final byte Miss = 5;
	public static final byte Cri = 6;
	public static final byte WeaponID = 7;
	public static final byte HeadID = 8;
	public static final byte ArmorID = 9;

	/**
	 * Uses a local copy of the attack-mode string, so the AttackModeData field is left unchanged.
	 * It returns whether the upload request was accepted.
	 */
	public boolean upLoadPvpData()
	{
		String AttackModeData = updateAttackMode();

		int[] upPVPdata = new int[10];
		upPVPdata[PlayerLevel] = disp.game.player.nShortData[25];
		upPVPdata[Occupation] = disp.game.SelectPlayer;
		upPVPdata[Hp] = disp.game.player.nIntData[1];
		upPVPdata[Attack] = game.CalculationFormula(Const.cf_realAtk, game.player);
		upPVPdata[Defance] = game.CalculationFormula(Const.cf_realDef, game.player);
		upPVPdata[Miss] = game.CalculationFormula(Const.cf_miss, game.player);
		upPVPdata[Cri] = game.CalculationFormula(Const.cf_cri, game.player);
		upPVPdata[WeaponID] = disp.huanImageIndex[0];

		// getBytes uses the platform default charset.
		int ret = GTWGame.UploadProperty(upPVPdata, AttackModeData.getBytes());

		return ret > 0;
	}

	/**
	 * Builds the ranking table from the server list and adds the local player, with their own rank
	 * and with level and occupation taken from local state.
	 */
	public void updatePvpList(PKList list)
	{
		int lenght = list.GetPlayerCount();
		PVP_TOP_LIST_ID = list.GetRank();
		// one extra row for the local player
		PVP_TOP_LIST = new String[lenght + 1][5];
		for (int i = 0; i < lenght; i++)
		{
			PlayerInfo info = list.GetPlayers()[i];
			PVP_TOP_LIST[i][0] = "" + list.GetPlayersRank()[i];
			PVP_TOP_LIST[i][1] = info.GetNickName();
			PVP_TOP_LIST[i][2] = "" + info.GetProperty()[0];
			PVP_TOP_LIST[i][3] = "" + info.GetId();
			PVP_TOP_LIST[i][4] = "" + info.GetProperty()[1];
			if (GameActivity.DEBUG) Log.e("Thor5_tencent", "list.GetPlayersRank()[" + i + "] = " + PVP_TOP_LIST[i][0]);
			if (GameActivity.DEBUG) Log.e("Thor5_tencent", "info.GetNickName()[" + i + "] = " + PVP_TOP_LIST[i][1]);
			if (GameActivity.DEBUG) Log.e("Thor5_tencent", "info.GetProperty()[" + i + "] = " + PVP_TOP_LIST[i][2]);
			if (GameActivity.DEBUG) Log.e("Thor5_tencent", "info.GetId()[" + i + "] = " + PVP_TOP_LIST[i][3]);
			if (GameActivity.DEBUG) Log.e("Thor5_tencent", "info.GetProperty()[" + i + "] = " + PVP_TOP_LIST[i][4]);
		}
		// For the local row, column 2 holds the level and column 4 the selected occupation, the
		// same fields other players report as property 0 and property 1.
		PVP_TOP_LIST[lenght][0] = "" + list.GetRank();
		PVP_TOP_LIST[lenght][1] = "" + GameActivity.getInstance().UserName;
		PVP_TOP_LIST[lenght][2] = "" + disp.game.player.nShortData[25];
		PVP_TOP_LIST[lenght][3] = "" + GameActivity.getInstance().UserId;
		PVP_TOP_LIST[lenght][4] = "" + disp.game.SelectPlayer;

		// sort by rank, ascending
		for (int i = 0; i < PVP_TOP_LIST.length; i++)
		{
			// An exchange sort on the parsed ranks. For ranks 3, 1 and 2 the pass with i=0 swaps
			// to 1,3,2 and the pass with i=1 gives 1,2,3. Any rank that is not numeric makes
			// parseInt throw.
			for (int j = i + 1; j < PVP_TOP_LIST.length; j++)
			{
				if (Integer.parseInt(PVP_TOP_LIST[j][0]) < Integer.parseInt(PVP_TOP_LIST[i][0]))
				{
					String[] tempPvp = PVP_TOP_LIST[j];
					PVP_TOP_LIST[j] = PVP_TOP_LIST[i];
					PVP_TOP_LIST[i] = tempPvp;
				}
			}
		}
	}
	
	public byte PVPStatus = 0;
	public byte SelectID = 0;
	
	public byte SelectBuffID = 0 ;
	
	public final byte BuffMax = 3;
	public byte[] BuffStatus;

	public short SelectNum = 0;

	final byte startChallenge = 50;

	public byte[] PVP_Map = null;
	
	public short[][][] PVP_Goods = null;
	public String[][] PVP_Goods_Name = null;

	boolean pkKeyDown = false;

	boolean isGetItem = false;

	public int TIAOZHAN_NUM = 0;

	public short[][] PVP_TOP_Goods = null;
	public short[][] PVP_TOP_GOODS_LIST = null;
	public String[] PVP_TOP_Goods_Name = null;

	/**
	 * The opponent chosen for a fight; -1 means none, and the download methods then do nothing.
	 */
	public int PvpUserID = -1;

	public short[] Save_INTO_PVP_Map = new short[6];

	public boolean isPVPWin = false;

	/**
	 * Receives every server packet and dispatches on its type. cmd is checked only for type 26
	 * packets.
	 */
	public PacketListen listen = new PacketListen()
	{
		public void Process(int error, int cmd, IUnknowType packet)
		{
			// A null packet is taken as a failed request whatever the cmd is, so the wait ends
			// with an error message.
			if (packet == null)
			{
				switch (cmd)
				{
				default:
					Pk.isPVPLoading = false;
					MainDisp.showMsg("加载失败！");
					break;
				}
			}
			else
			{
				DBG.out("packet type=" + packet.GetType());
				switch (packet.GetType())
				{
				case 20: // server time
				{
					SystemTime time = (SystemTime) packet;

					checkData(time.GetTime());

					break;
				}
				case 2: // opponent properties
				{

					PlayerInfo opponent = (PlayerInfo) packet;
					int lenght = opponent.GetProperty().length;
					PVPdata = new int[lenght];
					for (int i = 0; i < PVPdata.length; i++)
					{

						PVPdata[i] = opponent.GetProperty()[i];
						if (GameActivity.DEBUG) Log.e("Thor5_tencent", "PVPdata[" + i + "] = " + PVPdata[i]);

					}
					// Loading is cleared before StartPVP runs, so the waiting screen stops.
					isPVPLoading = false;
					doPVPLogin(disp.game, 1);
					break;
				}
				case 14: // pvp ranking list
				{
					PKList players = (PKList) packet;
					updatePvpList(players);
					// The extra-challenge flag adds one more attempt to the count the server
					// reports.
					TIAOZHAN_NUM = players.GetStillTimers();
					if (TIAOZHAN_EX) TIAOZHAN_NUM++;
					isPVPLoading = false;
					doPVPLogin(disp.game, 0);
					break;
				}
				// Chains straight into downloading opponent properties, whose own type 2 packet
				// then starts the fight.
				case 11:
				{
					checkPVPLogin(disp.game, false, 4);
					break;
				}
				case 27: // gold
				{
					GoldPacket item = (GoldPacket) packet;
					isPVPLoading = false;
					doPVPLogin(disp.game, 2);
					break;
				}
				// Only the first item is kept; isGetItem tells callers whether there is anything
				// to claim.
				case 7: // online bag items
				{
					ItemInfoList info = (ItemInfoList) packet;
					if (info.GetCurrentCount() > 0)
					{
						GetItemIndex = info.GetItem()[0].GetIndex();
						PVPGOODID = info.GetItem()[0].GetId1();
						JPID = info.GetItem()[0].GetId2();
						isGetItem = true;
					}
					else
					{
						isGetItem = false;
					}
					break;
				}
				// Adds the prize id saved by the last type 7 packet to the inventory.
				case 28:
					isPVPLoading = false;
					disp.game.player.addItem(JPID);
					isGetItem = false;
					break;
				case 26: // result of a command
				{
					String msg = "";
					// Saves the game only after a win.
					if (cmd == 519)
					{
						if (disp.game.isWin)
						{
							disp.FastSaveGame();
							msg = "挑战成功";
						}
						else
						{
							msg = "挑战失败";
						}
					}
					// Sets the stored user name to the requested name only after the server
					// confirms the change.
					if (cmd == 13)
					{
						isChangeName = true;
						isChangeNameStatus = false;
						GameActivity.getInstance().UserName = PvpPlayerName;
						isPVPLoading = false;
						disp.FastSaveGame();
						msg = "昵称更新成功";
					}
					if (!msg.equals("")) MainDisp.showMsg(msg);
					break;
				}
				case 34: // connection closed
				{
					String msg = "游戏服务器已经断开";
					GameActivity.getInstance().isLogin = false;
					isPVPLoading = false;
					// If the PVP screen (status 14, set by doPVPLogin type 0) is showing, the game
					// leaves it for status 4.
					if (disp.game.getSetStatus(0, 0, false) == 14)
					{
						disp.game.getSetStatus(0, 4, true);
					}
					MainDisp.showMsg(msg);
					break;
				}
				default:
					break;
				}
			}
		}

	};
	
	/**
	 * Resets the daily PVP counters when the server time falls on a later day than the stored last
	 * time. The first call only records the time; either case saves the game.
	 */
	public void checkData(long nowTime)
	{
		boolean isSave = false;
		if (disp.game.PVPLastTime == -1)
		{
			disp.game.PVPLastTime = nowTime;
			isSave = true;
		}
		else
		{
			// Only a positive day count resets; 0 or a negative result, for example when the clock
			// is earlier than the stored time, leaves everything as it is.
			byte day = (byte) Games.getDaysBetween(disp.game.PVPLastTime, nowTime, true, 86400000L, true);
			if (day != 0)
			{
				if (day >= 1)
				{

					for (int i = 0; i < disp.game.getPVP.length; i++)
					{
						disp.game.getPVP[i] = 0;
					}
					disp.game.PVPLastTime = nowTime;
					TIAOZHAN_EX = false;
					 isSave = true;
				}
			}

		}
		// Saving is skipped when nothing changed, so a same-day sync writes nothing.
		if (isSave) disp.FastSaveGame();
	}
}

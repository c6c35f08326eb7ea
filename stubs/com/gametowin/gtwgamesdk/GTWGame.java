package com.gametowin.gtwgamesdk;

import java.util.ArrayList;
import java.util.TimeZone;

import com.gametowin.part.IUnknowType;
import com.gametowin.part.ItemInfo;
import com.gametowin.part.ItemInfoList;
import com.gametowin.part.PKList;
import com.gametowin.part.PacketListen;
import com.gametowin.part.PlayerInfo;
import com.gametowin.part.SystemTime;

import signin.SignIn;

/*
 * Stand-in (stubs/) for the SDK of an online game service (PVP ranking, player properties, online
 * bag, paid gold, server time, nickname); not that SDK, and no server is reached. It keeps, for this
 * run, what the game itself sent: the properties the signed-in players uploaded make the ranking
 * (in upload order, a won challenge swaps the two places), nicknames come from the sign-in stand-in
 * and UpdateNickname, and the time is this machine's clock. The ranking starts with five players of
 * the stand-in's own (not real players), ranked above anyone who uploads: the top three stronger
 * than a new character, the two below them weaker.
 *
 * Each request returns its command number (> 0, "sent") when a player is signed in, else 0, and its
 * answer reaches the one static listener at once, on the caller's thread, before the call returns:
 * the game sets its waiting flag before it asks and the answer clears it, and the game's own
 * thread then changes screens and saves, as it does everywhere else.
 */
public class GTWGame
{
	public static PacketListen listen = null;

	// commands, given back to the listener as its cmd; 13 and 519 are the ones the game tells apart
	private static final int CMD_UPLOAD_PROPERTY = 1;
	private static final int CMD_DOWNLOAD_PROPERTY = 2;
	private static final int CMD_PVP_LIST = 3;
	private static final int CMD_CHALLENGE = 4;
	private static final int CMD_SYSTEM_TIME = 5;
	private static final int CMD_ONLINE_BAG = 6;
	private static final int CMD_BAG_ITEM = 7;
	private static final int CMD_USE_GOLD = 8;
	private static final int CMD_NICKNAME = 13;
	private static final int CMD_PVP_RESULT = 519;

	// answer types without a packet class of their own
	private static final int TYPE_CHALLENGE_ACCEPTED = 11;
	private static final int TYPE_COMMAND_RESULT = 26;

	private static final int ERROR_NOT_FOUND = 1;
	private static final int ERROR_NOT_PAID = 2;

	// the game's own prompt: "是否增加挑战次数(每天最多10次)"
	private static final int CHALLENGES_PER_DAY = 10;
	private static final int LIST_SIZE = 4;

	// the ranking: index 0 is rank 1
	private static final ArrayList<PlayerInfo> ranking = new ArrayList<PlayerInfo>();
	private static final int SERVICE_PLAYER0 = 1001; // the stand-in's own players' ids; the device account is 1
	private static long challengeDay = -1;
	private static int challengesToday = 0;

	static
	{
		// in the layout Pk.upLoadPvpData sends: level, class, HP, attack, defence, dodge, critical,
		// weapon picture (class x 6 + tier), head, armour
		String[] names = { "风暴剑圣", "烈焰法尊", "暗影舞者", "见习剑士", "学徒法师" };
		int[][] properties = { { 40, 1, 6000, 400, 70, 25, 30, 11, 0, 0 }, { 35, 2, 4000, 350, 50, 20, 35, 16, 0, 0 },
				{ 25, 0, 2500, 180, 40, 30, 25, 3, 0, 0 }, { 2, 1, 150, 10, 0, 0, 0, 6, 0, 0 },
				{ 1, 2, 100, 8, 0, 0, 0, 12, 0, 0 } };
		for (int i = 0; i < names.length; i++)
			ranking.add(new PlayerInfo(SERVICE_PLAYER0 + i, names[i], properties[i]));
	}

	/** Keeps the signed-in player's properties (the attack mode is not kept: nothing asks for it). */
	public static int UploadProperty(int[] property, byte[] attackMode)
	{
		int id = SignIn.getUserId();
		if (id == 0) return 0;
		PlayerInfo info = new PlayerInfo(id, SignIn.getNickname(), property.clone());
		int index = indexOf(id);
		if (index < 0) ranking.add(info);
		else ranking.set(index, info);
		return answer(CMD_UPLOAD_PROPERTY, 0, result(TYPE_COMMAND_RESULT));
	}

	public static int UpdateNickname(String nickname)
	{
		int id = SignIn.getUserId();
		if (id == 0) return 0;
		SignIn.signIn(nickname);
		int index = indexOf(id);
		if (index >= 0) ranking.set(index, new PlayerInfo(id, nickname, ranking.get(index).GetProperty()));
		return answer(CMD_NICKNAME, 0, result(TYPE_COMMAND_RESULT));
	}

	public static int GetSystemTime()
	{
		if (SignIn.getUserId() == 0) return 0;
		return answer(CMD_SYSTEM_TIME, 0, new SystemTime(System.currentTimeMillis()));
	}

	/** The players around the asker's place (up to LIST_SIZE places, the asker's own left out). */
	public static int DownloadPvpList()
	{
		int id = SignIn.getUserId();
		if (id == 0) return 0;
		int own = indexOf(id);
		if (own < 0) return answer(CMD_PVP_LIST, ERROR_NOT_FOUND, null);
		int first = Math.max(0, Math.min(own - (LIST_SIZE - 1), ranking.size() - LIST_SIZE));
		int last = Math.min(ranking.size(), first + LIST_SIZE);
		PlayerInfo[] players = new PlayerInfo[last - first - 1];
		int[] ranks = new int[players.length];
		for (int i = first, n = 0; i < last; i++)
		{
			if (i == own) continue;
			players[n] = ranking.get(i);
			ranks[n++] = i + 1;
		}
		return answer(CMD_PVP_LIST, 0, new PKList(players, ranks, own + 1,
				Math.max(0, CHALLENGES_PER_DAY - challengesOfToday())));
	}

	/** Asks to challenge the player userId: the service counts it among today's challenges. */
	public static int GetUserPvpProperty(int userId, int unused)
	{
		if (SignIn.getUserId() == 0) return 0;
		if (indexOf(userId) < 0) return answer(CMD_CHALLENGE, ERROR_NOT_FOUND, null);
		challengesToday = challengesOfToday() + 1;
		return answer(CMD_CHALLENGE, 0, result(TYPE_CHALLENGE_ACCEPTED));
	}

	public static int DownloadProperty(int userId)
	{
		if (SignIn.getUserId() == 0) return 0;
		int index = indexOf(userId);
		if (index < 0) return answer(CMD_DOWNLOAD_PROPERTY, ERROR_NOT_FOUND, null);
		return answer(CMD_DOWNLOAD_PROPERTY, 0, ranking.get(index));
	}

	/** Keeps a challenge's result: a win (result != 0) over a higher-ranked player swaps their places. */
	public static int UploadPvpResult(int userId, int result)
	{
		int id = SignIn.getUserId();
		if (id == 0) return 0;
		int own = indexOf(id);
		int other = indexOf(userId);
		if (own < 0 || other < 0) return answer(CMD_PVP_RESULT, ERROR_NOT_FOUND, null);
		if (result != 0 && other < own)
		{
			PlayerInfo mine = ranking.get(own);
			ranking.set(own, ranking.get(other));
			ranking.set(other, mine);
		}
		return answer(CMD_PVP_RESULT, 0, result(TYPE_COMMAND_RESULT));
	}

	/** Nothing on this device puts items into the online bag, so it is empty. */
	public static int DownloadOnlineBag(int start, int count)
	{
		if (SignIn.getUserId() == 0) return 0;
		return answer(CMD_ONLINE_BAG, 0, new ItemInfoList(new ItemInfo[0]));
	}

	public static int GetOnlineBagItem(int index, int count)
	{
		if (SignIn.getUserId() == 0) return 0;
		return answer(CMD_BAG_ITEM, ERROR_NOT_FOUND, null);
	}

	/** The service's gold is bought with real money; like billing, the stand-in answers unpaid. */
	public static int UseGold(int amount, int unused)
	{
		if (SignIn.getUserId() == 0) return 0;
		return answer(CMD_USE_GOLD, ERROR_NOT_PAID, null);
	}

	private static int indexOf(int id)
	{
		for (int i = 0; i < ranking.size(); i++)
			if (ranking.get(i).GetId() == id) return i;
		return -1;
	}

	/** Challenges counted today (local calendar day); a new day starts from none. */
	private static int challengesOfToday()
	{
		long now = System.currentTimeMillis();
		long day = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
		if (day != challengeDay)
		{
			challengeDay = day;
			challengesToday = 0;
		}
		return challengesToday;
	}

	private static IUnknowType result(final int type)
	{
		return new IUnknowType()
		{
			public int GetType()
			{
				return type;
			}
		};
	}

	private static int answer(int cmd, int error, IUnknowType packet)
	{
		if (listen != null) listen.Process(error, cmd, packet);
		return cmd;
	}
}

package com.gametowin.part;

/*
 * Stand-in (stubs/) for the PVP ranking packet of an online game service's SDK; not that SDK.
 * It holds the players shown to the asking player with their ranks, the asker's own rank and the
 * challenges the asker has left today.
 */
public class PKList implements IUnknowType
{
	private final PlayerInfo[] players;
	private final int[] playersRank;
	private final int rank;
	private final int stillTimers;

	public PKList(PlayerInfo[] players, int[] playersRank, int rank, int stillTimers)
	{
		this.players = players;
		this.playersRank = playersRank;
		this.rank = rank;
		this.stillTimers = stillTimers;
	}

	public int GetType()
	{
		return 14;
	}

	public int GetPlayerCount()
	{
		return players.length;
	}

	public PlayerInfo[] GetPlayers()
	{
		return players;
	}

	public int[] GetPlayersRank()
	{
		return playersRank;
	}

	public int GetRank()
	{
		return rank;
	}

	public int GetStillTimers()
	{
		return stillTimers;
	}
}

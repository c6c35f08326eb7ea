package com.gametowin.part;

/*
 * Stand-in (stubs/) for a player record of an online game service's SDK; not that SDK.
 * The property is what the player uploaded (GTWGame.UploadProperty): [0] level, [1] class, ...
 */
public class PlayerInfo implements IUnknowType
{
	private final int id;
	private final String nickName;
	private final int[] property;

	public PlayerInfo(int id, String nickName, int[] property)
	{
		this.id = id;
		this.nickName = nickName;
		this.property = property;
	}

	public int GetType()
	{
		return 2;
	}

	public int GetId()
	{
		return id;
	}

	public String GetNickName()
	{
		return nickName;
	}

	public int[] GetProperty()
	{
		return property;
	}
}

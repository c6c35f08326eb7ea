package com.gametowin.part;

/*
 * Stand-in (stubs/) for an item of the online bag of an online game service's SDK; not that SDK.
 * index is its place in the bag, id1 and id2 the goods it stands for.
 */
public class ItemInfo
{
	private final int index;
	private final int id1;
	private final int id2;

	public ItemInfo(int index, int id1, int id2)
	{
		this.index = index;
		this.id1 = id1;
		this.id2 = id2;
	}

	public int GetIndex()
	{
		return index;
	}

	public int GetId1()
	{
		return id1;
	}

	public int GetId2()
	{
		return id2;
	}
}

package com.gametowin.part;

/*
 * Stand-in (stubs/) for the online-bag packet of an online game service's SDK; not that SDK.
 */
public class ItemInfoList implements IUnknowType
{
	private final ItemInfo[] items;

	public ItemInfoList(ItemInfo[] items)
	{
		this.items = items;
	}

	public int GetType()
	{
		return 7;
	}

	public int GetCurrentCount()
	{
		return items.length;
	}

	public ItemInfo[] GetItem()
	{
		return items;
	}
}

package com.gametowin.part;

/*
 * Stand-in (stubs/) for the packet an online game service's SDK sends when its paid currency was
 * spent; not that SDK. Like billing, the stand-in service answers unpaid, so it never sends one.
 */
public class GoldPacket implements IUnknowType
{
	public int GetType()
	{
		return 27;
	}
}

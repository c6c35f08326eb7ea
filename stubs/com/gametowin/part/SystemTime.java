package com.gametowin.part;

/*
 * Stand-in (stubs/) for the server-time packet of an online game service's SDK; not that SDK.
 * The time is in milliseconds since the epoch.
 */
public class SystemTime implements IUnknowType
{
	private final long time;

	public SystemTime(long time)
	{
		this.time = time;
	}

	public int GetType()
	{
		return 20;
	}

	public long GetTime()
	{
		return time;
	}
}

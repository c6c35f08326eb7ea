package com.gametowin.part;

import android.util.Log;

/*
 * Stand-in (stubs/) for the debug log of an online game service's SDK; not that SDK.
 */
public class DBG
{
	public static void out(String s)
	{
		Log.d("GameService", s);
	}
}

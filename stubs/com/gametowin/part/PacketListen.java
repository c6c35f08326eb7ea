package com.gametowin.part;

/*
 * Stand-in (stubs/) for the listener of an online game service's SDK; not that SDK.
 * The service answers every request through the one listener in GTWGame.listen: error 0 and a
 * packet when it succeeded, an error code and no packet when it did not.
 */
public interface PacketListen
{
	void Process(int error, int cmd, IUnknowType packet);
}

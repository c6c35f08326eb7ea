package com.gametowin.part;

/*
 * Stand-in (stubs/) for the packet base type of an online game service's SDK; not that SDK.
 * Every answer the service hands to PacketListen.Process is one of these, told apart by its type.
 */
public interface IUnknowType
{
	int GetType();
}

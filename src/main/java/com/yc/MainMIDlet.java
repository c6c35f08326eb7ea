package com.yc;

/**
 * What is left of the J2ME MIDlet: GameThread.doStart creates it and keeps the running MainDisp
 * in disp.
 */
public class MainMIDlet {
	/**
	 * Static, so every caller shares this one MainDisp until it is reassigned.
	 */
	public static MainDisp disp;
	/**
	 * Shows the "more games" entry of the main menu (a link to the operator's game portal).
	 * Nothing in this build offers the portal, so it stays false.
	 */
	public static boolean MoreGame;
}

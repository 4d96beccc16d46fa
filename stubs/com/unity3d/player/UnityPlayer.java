/*
 * Stand-in for Unity's UnityPlayer: instead of handing messages to the game's scripts, it keeps
 * and prints every message it is sent, so a person or a test can read what the game receives.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] { gameObject, method, message });
		System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}

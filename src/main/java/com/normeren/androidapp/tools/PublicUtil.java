package com.normeren.androidapp.tools;

import android.content.Intent;

import com.normeren.androidapp.GameShowApp;

/**
 * 全局广播工具
 */
public class PublicUtil {

	/**
	 * Sends a broadcast for the action with the int extra "flag", from the application context.
	 */
	public static void sendBroadcast(String action, int flag) {
		Intent intent = new Intent(action);
		intent.putExtra("flag", flag);
		// Uses the application context, so this works without an Activity at hand.
		GameShowApp.getContext().sendBroadcast(intent);
	}
}

/*
 * Stand-in for the ELva (AIHelp) support-chat SDK: not the real SDK, and no chat service is
 * reached. It keeps the keys and language it was given, and showConversation opens
 * ConversationActivity, a plain screen showing the user name, user id and server id it was given.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ELvaChatServiceSdk {
	private static Context context;
	static String appKey, domain, appId, language, userName;

	public static void init(Activity activity, String appKey, String domain, String appId) {
		context = activity.getApplicationContext();
		ELvaChatServiceSdk.appKey = appKey;
		ELvaChatServiceSdk.domain = domain;
		ELvaChatServiceSdk.appId = appId;
	}

	public static void setSDKLanguage(String language) {
		ELvaChatServiceSdk.language = language;
	}

	public static void setUserName(String userName) {
		ELvaChatServiceSdk.userName = userName;
	}

	public static void showConversation(String userId, String serverId) {
		context.startActivity(new Intent(context, ConversationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("userName", userName).putExtra("userId", userId).putExtra("serverId", serverId));
	}
}

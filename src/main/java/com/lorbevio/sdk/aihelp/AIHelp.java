/*
 * Passes stored settings and player details to the ELvaChatServiceSdk chat support. init hands
 * over the app key, domain and app id saved in PreferenceUtil. clickShow opens a conversation for
 * the stored game account and server id, and RuntimeAuthority and the two permission prompts
 * call it once storage access is granted.
 */
package com.lorbevio.sdk.aihelp;

import android.app.Activity;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class AIHelp {
	public static void init(Activity activity){
		StringUtil.showLog("AIHelp-init-aiHelpDomain:"+PreferenceUtil.getString(activity,"aiHelpDomain")
						+"------AppId:"+PreferenceUtil.getString(activity,"aiHelpAppId"));
		ELvaChatServiceSdk.init(activity,
				PreferenceUtil.getString(activity,"aiHelpAppkey"),
				PreferenceUtil.getString(activity,"aiHelpDomain"),
				PreferenceUtil.getString(activity,"aiHelpAppId"));
}
public static void clickShow(Activity activity){
	StringUtil.showLog("AIHelp-clickShow-UserName:"+PreferenceUtil.getString(activity,"userOnlineRoleName")
				  +"------------game_account:"+PreferenceUtil.getString(activity,"game_account")
				  +"--------------ServerId:"+PreferenceUtil.getString(activity,"userOnlineServerId"));
	// Set before showConversation so the conversation that opens carries the current role name.
	ELvaChatServiceSdk.setUserName(PreferenceUtil.getString(activity,"userOnlineRoleName"));
	ELvaChatServiceSdk.showConversation(
			PreferenceUtil.getString(activity,"game_account"),
			PreferenceUtil.getString(activity,"userOnlineServerId")
	);
}

}

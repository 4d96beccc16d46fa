/*
 * The conversation screen of the support-chat stand-in (see ELvaChatServiceSdk): not the real
 * SDK. It shows who the conversation is for and the settings the SDK was given; back closes it.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Support chat stand-in, no agent is reached\nuser name: " + getIntent().getStringExtra("userName")
				+ "\nuser id: " + getIntent().getStringExtra("userId") + "\nserver id: " + getIntent().getStringExtra("serverId")
				+ "\nlanguage: " + ELvaChatServiceSdk.language + "\napp id: " + ELvaChatServiceSdk.appId
				+ "\ndomain: " + ELvaChatServiceSdk.domain);
		setContentView(text);
	}
}

/*
 * Picks user-facing text and button images for the language stored under the popsdklang
 * preference, and keeps a process-wide font asset path. errorNetWork maps a numeric message id to
 * a string, and faceookLanguage sets a Button's background from a check flag and a mode number.
 * Any other or missing language value falls back to English text or the unsuffixed image. Each
 * call reads the preference again, so a language change takes effect on the next call.
 */
package com.lorbevio.sdk.util;

import android.content.Context;
import android.widget.Button;

import com.lorbevio.sdk.R;

public class FontAndLangSetUtil {

	/**
	 * Asset-relative path shared by all callers in the process; setFont replaces it for every
	 * later getFont call and does not check that the asset exists.
	 */
	private static String font = "fonts/ITCAVANTGARDESTD-DEMI.OTF";
	public static String getFont() {
		return font;
	}
	public static void setFont(String font) {
		FontAndLangSetUtil.font = font;
	}
	
	/**
	 * Returns a message for ids 1 to 9 in every language, and 10 to 12 only for zh and the default
	 * English set; an unknown id gives null. Chinese and Arabic are used only when localized is
	 * true, and otherwise fall back to English, while Russian ignores localized. Russian and Arabic
	 * have no text for 10 to 12, so those ids return null for them.
	 */
	public static String errorNetWork(Context context,int error_id,boolean localized){
		// Stays null unless a branch below matches the id, so callers get null for ids outside the
		// range the chosen language covers.
		String error = null;
		// Each test below calls equals on the literal, so a null value here cannot throw and
		// simply reaches the English branch.
		String lang = PreferenceUtil.getString(context, "popsdklang");
		// Worked example: lang "ru" with localized false and id 4 still takes this branch, while
		// lang "ru" with id 10 returns null because nothing here matches.
		if("ru".equals(lang)){
			if(error_id == 1){
				error = "\u043e\u0448\u0438\u0431\u043a\u0430 \u0441\u0435\u0442\u0438";
			}else if(error_id == 2){
				error = "\u0432\u0432\u0435\u0434\u0438 \u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u0430\u0434\u0440\u0435\u0441 \u044d\u043b\u0435\u043a\u0442\u0440\u043e\u043d\u043d\u043e\u0439 \u043f\u043e\u0447\u0442\u044b";
			}else if(error_id == 3){
				error = "\u0432\u0432\u0435\u0434\u0438 \u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c";
			}else if(error_id == 4){
				error = "\u0423\u0441\u043f\u0435\u0448\u043d\u043e\u0435";
			}else if(error_id == 5){
				error = "\u0437\u0430\u043f\u0440\u043e\u0441 \u043d\u0435 \u0443\u0434\u0430\u043b\u0441\u044f!";
			}else if(error_id == 6){
				error = "\u041d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c \u043f\u043e\u0434\u0445\u043e\u0434\u044f\u0449\u0438\u0439 \u0431\u0440\u0430\u0443\u0437\u0435\u0440";
			}else if(error_id == 7){
				error = "\u043d\u0435 \u0441\u043a\u0430\u0447\u0435\u043d\u043e";
			}else if(error_id == 8){
				error = "\u0441\u043a\u0430\u0447\u0435\u043d\u043e";
			}else if(error_id == 9){
				error = "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435...";
			}
		}else if("zh".equals(lang) && localized){
			// Reached only when lang is zh and localized is true; zh with localized false falls to
			// English, so id 11 then gives "Password cannot be less than 6 characters".
			if(error_id == 1){
				error = "\u7f51\u7edc\u5f02\u5e38";
			}else if(error_id == 2){
				error = "\u8bf7\u8f93\u5165\u683c\u5f0f\u6b63\u786e\u90ae\u4ef6\u5730\u5740";
			}else if(error_id == 3){
				error = "\u8bf7\u8f93\u5165\u683c\u5f0f\u6b63\u786e\u7684\u5bc6\u7801";
			}else if(error_id == 4){
				error = "\u6210\u529f";
			}else if(error_id == 5){
				error = "\u8bf7\u6c42\u5931\u8d25!";
			}else if(error_id == 6){
				error = "\u6ca1\u6709\u5408\u9002\u7684\u6d4f\u89c8\u5668";
			}else if(error_id == 7){
				error = "\u672a\u4e0b\u8f7d";
			}else if(error_id == 8){
				error = "\u5df2\u4e0b\u8f7d";
			}else if(error_id == 9){
				error = "\u8bf7\u7a0d\u7b49...";
			}else if(error_id == 10){
				error = "\u786e\u8ba4\u5bc6\u7801\u8ddf\u5bc6\u7801 \u4e00\u81f4";
			}else if(error_id == 11){
				error = "\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e6\u4e2a\u5b57\u7b26";
			}else if(error_id == 12){
				error = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a";
			}
		}else if("ar".equals(lang) && localized){
			// With lang ar and localized true, ids 10 to 12 match nothing here and return null,
			// whereas ar with localized false gets the English text for them.
			if(error_id == 1){
				error = "\u062e\u0637\u0623 \u0641\u064a \u0627\u0644\u0634\u0628\u0643\u0629";
			}else if(error_id == 2){
				error = "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u0628\u0631\u064a\u062f \u0627\u0644\u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a \u0627\u0644\u0635\u062d\u064a\u062d";
			}else if(error_id == 3){
				error = "\u0642\u0645 \u0628\u0625\u062f\u062e\u0627\u0644 \u0643\u0644\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631 \u0627\u0644\u0635\u062d\u064a\u062d\u0629";
			}else if(error_id == 4){
				error = "\u0646\u062c\u0627\u062d";
			}else if(error_id == 5){
				error = "\u0641\u0634\u0644 \u0627\u0644\u0637\u0644\u0628";
			}else if(error_id == 6){
				error = "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u062a\u0635\u0641\u062d \u0645\u0646\u0627\u0633\u0628 \u0645\u062b\u0628\u062a";
			}else if(error_id == 7){
				error = "\u0641\u0634\u0644 \u0627\u0644\u062a\u062d\u0645\u064a\u0644";
			}else if(error_id == 8){
				error = "\u062a\u0645 \u0627\u0644\u062a\u062d\u0645\u064a\u0644";
			}else if(error_id == 9){
				error = "\u0627\u0646\u062a\u0638\u0627\u0631";
			}
		}else{
			// Default set for en, for any unknown or missing language, and for zh or ar when
			// localized is false.
			if(error_id == 1){
				error = "network anomaly";
			}else if(error_id == 2){
				error = "please input right email address";
			}else if(error_id == 3){
				error = "please input right password";
			}else if(error_id == 4){
				error = "success";
			}else if(error_id == 5){
				error = "request fail!";
			}else if(error_id == 6){
				error = "No suitable browser installed";
			}else if(error_id == 7){
				error = "not download";
			}else if(error_id == 8){
				error = "downloaded";
			}else if(error_id == 9){
				error = "Waiting...";
			}else if(error_id == 10){
				error = "The retyped password must match the one you typed above";
			}else if(error_id == 11){
				error = "Password cannot be less than 6 characters";
			}else if(error_id == 12){
				error = "please input right verification Code";
			}			
		}
		return error;
	}
	
	/**
	 * Sets imagebutton's background resource. checkFlag true uses the check image for modes 2 and
	 * 3 and the liked image for mode 1; checkFlag false uses share_2 for mode 2 and invite for
	 * mode 3. Any other combination leaves the background untouched, for example checkFlag false
	 * with mode 1. There is no localized flag here, so the zh and ar images are chosen whenever
	 * those languages are stored.
	 */
	public static void faceookLanguage(Context context,Button imagebutton,boolean checkFlag,int facebookFlag){
		String lang = PreferenceUtil.getString(context, "popsdklang");
		if(checkFlag){
			if(facebookFlag == 2 || facebookFlag == 3){
				// zh selects the _cn variants, ru and ar select their own suffixes, and anything
				// else selects the unsuffixed drawable.
				if("zh".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.check_cn);
				}else if("ru".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.check_ru);
				}else if("ar".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.check_ar);
				}else{
					imagebutton.setBackgroundResource(R.drawable.check);
				}
			}else if(facebookFlag == 1){
				if("zh".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.liked_cn);
				}else if("ru".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.liked_ru);
				}else if("ar".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.liked_ar);
				}else{
					imagebutton.setBackgroundResource(R.drawable.liked);
				}
			}
		}else{
			if(facebookFlag == 2){
				if("zh".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.share_2_cn);
				}else if("ru".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.share_2_ru);
				}else if("ar".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.share_2_ar);
				}else{
					imagebutton.setBackgroundResource(R.drawable.share_2);
				}
			}else if(facebookFlag == 3){
				if("zh".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.invite_cn);
				}else if("ru".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.invite_ru);
				}else if("ar".equals(lang)){
					imagebutton.setBackgroundResource(R.drawable.invite_ar);
				}else{
					imagebutton.setBackgroundResource(R.drawable.invite);
				}
			}
	
		}
	}

	
}

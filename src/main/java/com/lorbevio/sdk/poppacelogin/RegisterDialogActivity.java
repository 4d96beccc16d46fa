/*
 * Shows an email-and-password registration dialog as a full-screen, non-modal window that closes
 * when the user touches outside it. setFlag must run before launch: its static mode value and
 * listeners decide whether submitting logs in (flag 0) or binds (flag 1). The same values set the
 * button text and the extra sent back to LoginDialogActivity. onCreate runs in a fixed order: it
 * finds the views, sizes them, picks text sizes from the screen density, applies strings for the
 * saved language, sets the font, and attaches listeners. Only the register button's listener talks
 * to PopApi, and only after local validation passes.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/**
 * Every view field is set from the layout in onCreate, so none may be used before setContentView
 * has run.
 */
public class RegisterDialogActivity extends Activity {
	
	private LinearLayout registerDialogLayout;
	
	private Button regBtn = null;
	private EditText reg_account = null;
	private EditText reg_passWord = null;
	private CheckBox seePassword = null;
	
	/**
	 * Right-aligned twin of seePassword, shown only in the "ar" layout; both checkboxes toggle the
	 * same password field.
	 */
	private CheckBox seePasswordar = null;
	
	/**
	 * text1 and text2 each have an "_ar" twin; the Arabic branch hides the base view and shows the
	 * twin, and every other language uses the base view.
	 */
	private TextView text1 = null;
	private TextView text1ar = null;
	
	private TextView text2ar = null;
	
	private TextView text2 = null;
	private TextView text3 = null;
	private TextView registerTitle = null;
	
	/**
	 * Hidden in Arabic mode, together with the switch of the prompt row to right gravity.
	 */
	private TextView registerEmailPromptDian = null;
	private RelativeLayout registerEmailPromptRelayout = null;
	private LinearLayout seePasswordLinearLayout = null;
	/**
	 * 綁定登入執行的動作
	 * 0：登入
	 * 1：綁定
	 */

	private static int flag = 0; 
	/**
	 * Read only when the register button is clicked, so a later setFlag call changes which
	 * listener an already open dialog uses.
	 */
	private static PopApi.LoginListener loginListener = null;
	private static BindListener bindListener = null;
	/**
	 * Must be called before this activity starts: the values are static, so they outlive any one
	 * instance and the last call wins. flag 0 means login and uses loginListener; flag 1 means
	 * bind and uses bindListener. The listener not used for that mode may be null.
	 */
	public static void setFlag(int flag,PopApi.LoginListener loginListener,BindListener bindListener){
		RegisterDialogActivity.flag = flag;
		RegisterDialogActivity.loginListener = loginListener;
		RegisterDialogActivity.bindListener = bindListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//窗口外的触摸交给后面的窗口
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		//接收窗口外的触摸事件
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		setContentView(R.layout.pop_register_dialog);
		// Registers this instance in the activity list that PopApi keeps.
		PopApi.sharedInstance().getActivityList().add(this);

		registerDialogLayout = (LinearLayout) findViewById(R.id.register_dialog_layout);

		regBtn = (Button) findViewById(R.id.reg_page_btn);
		text1 = (TextView) findViewById(R.id.register_email_prompt_text1);
		text1ar = (TextView) findViewById(R.id.register_email_prompt_text1_ar);
		text2ar = (TextView) findViewById(R.id.register_email_prompt_text2_ar);
		text2 = (TextView) findViewById(R.id.register_email_prompt_text2);
		text3 = (TextView) findViewById(R.id.register_email_prompt_text3);
		registerTitle = (TextView) findViewById(R.id.register_title);
		reg_account = (EditText) findViewById(R.id.reg_account);
		reg_passWord = (EditText) findViewById(R.id.reg_passWord);
		seePassword = (CheckBox) findViewById(R.id.seePassword);
		seePasswordar = (CheckBox) findViewById(R.id.seePassword_ar);

		registerEmailPromptDian = (TextView) findViewById(R.id.register_email_prompt_dian);
		registerEmailPromptRelayout = (RelativeLayout) findViewById(R.id.register_email_prompt_relayout);
		seePasswordLinearLayout = (LinearLayout) findViewById(R.id.seePassword_linear_layout);
		
		//显示控件
		seePasswordLinearLayout.setVisibility(View.VISIBLE);
		// These views are made visible in code whatever the layout sets; the Arabic branch below
		// hides text2 again and shows text2ar instead.
		text2.setVisibility(View.VISIBLE);
		reg_passWord.setVisibility(View.VISIBLE);
		registerDialogLayout.setPadding(0, 0, 0, DensityUtil.dip2px(this, 4));
		// Stays 0 until it is read from the configuration further down; only the 240–320 dpi
		// branch uses it.
		int smallestScreenWidth = 0;

		// Title is 36 units high with 7-unit margins above and below, each converted through
		// dip2px before use.
		RelativeLayout.LayoutParams registerTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		registerTitleParams.height = DensityUtil.dip2px(RegisterDialogActivity.this, 36);
		registerTitleParams.setMargins(0, DensityUtil.dip2px(RegisterDialogActivity.this, 7), 0,DensityUtil.dip2px(RegisterDialogActivity.this, 7));
		registerTitle.setLayoutParams(registerTitleParams);
		registerTitle.setGravity(Gravity.CENTER);
		
		//帐号
		LinearLayout.LayoutParams reg_accountParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		  reg_accountParams.height = DensityUtil.dip2px(RegisterDialogActivity.this, 40);
		  reg_accountParams.setMargins(DensityUtil.dip2px(RegisterDialogActivity.this, 8), DensityUtil.dip2px(RegisterDialogActivity.this, 10), DensityUtil.dip2px(RegisterDialogActivity.this, 8), 0);
		  reg_account.setLayoutParams(reg_accountParams);
		  reg_account.setPadding(
		  		DensityUtil.dip2px(RegisterDialogActivity.this, 4),
		  		DensityUtil.dip2px(RegisterDialogActivity.this, 4),
		  		DensityUtil.dip2px(RegisterDialogActivity.this, 4),
		  		DensityUtil.dip2px(RegisterDialogActivity.this, 4));

		// 提示欄位
		LinearLayout.LayoutParams registerEmailPromptRelayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		registerEmailPromptRelayoutParams.setMargins(
		    		DensityUtil.dip2px(RegisterDialogActivity.this, 8), DensityUtil.dip2px(RegisterDialogActivity.this, 8), DensityUtil.dip2px(RegisterDialogActivity.this, 10), 0);
		registerEmailPromptRelayout.setLayoutParams(registerEmailPromptRelayoutParams);
		
		LinearLayout.LayoutParams registerEmailPromptText2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  // text2 gets a fixed width of 340 units rather than wrap_content, so the prompt wraps at
		  // that width.
		  registerEmailPromptText2Params.width = DensityUtil.dip2px(this, 340);

	

	    	registerEmailPromptText2Params.setMargins(
	    		DensityUtil.dip2px(RegisterDialogActivity.this, 10), DensityUtil.dip2px(RegisterDialogActivity.this, 8), DensityUtil.dip2px(RegisterDialogActivity.this, 10), 0);

		text2.setLayoutParams(registerEmailPromptText2Params);
	    // 显隐密码
		LinearLayout.LayoutParams seePasswordLinearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		seePasswordLinearLayoutParams.height = DensityUtil.dip2px(RegisterDialogActivity.this, 30);
	  	seePasswordLinearLayoutParams.setMargins(DensityUtil.dip2px(RegisterDialogActivity.this, 8), DensityUtil.dip2px(RegisterDialogActivity.this, 5), DensityUtil.dip2px(RegisterDialogActivity.this, 8), 0);
	  	seePasswordLinearLayout.setLayoutParams(seePasswordLinearLayoutParams);
		// 加上显隐按钮
	    LinearLayout.LayoutParams seePasswordParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	  	// The checkbox is a 28×28 square placed inside a row 30 units high.
	  	seePasswordParams.height = DensityUtil.dip2px(RegisterDialogActivity.this, 28);
	  	seePasswordParams.width = DensityUtil.dip2px(RegisterDialogActivity.this, 28);
	  	seePassword.setLayoutParams(seePasswordParams);
		  // 注册按钮
	      LinearLayout.LayoutParams regBtnParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	      regBtnParams.height = DensityUtil.dip2px(RegisterDialogActivity.this, 35);
	      regBtnParams.setMargins(0, DensityUtil.dip2px(RegisterDialogActivity.this, 10), 0, DensityUtil.dip2px(RegisterDialogActivity.this, 10));
	      regBtn.setLayoutParams(regBtnParams);
		
		//获取dpi
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        Configuration config = getResources().getConfiguration();
        // smallestScreenWidthDp is measured in dp, so the 540 threshold below is in dp, not
        // pixels.
        smallestScreenWidth = config.smallestScreenWidthDp;
        StringUtil.showLog("smallest width : " + smallestScreenWidth);
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
		int densityDPI = getResources().getDisplayMetrics().densityDpi;
		//120<=dpi<=160
		if(densityDPI >= DisplayMetrics.DENSITY_LOW && densityDPI <= DisplayMetrics.DENSITY_MEDIUM){
			// Each bucket includes its upper bound: densityDpi 160 lands here and 161 in the next
			// branch. A density below 120 (e.g. 100) matches no branch, so the layout's own text
			// sizes stay. Each size goes through dip2px and then into the one-argument
			// setTextSize, which reads it as sp.
			registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 20));
			reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 12));
		    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 10));
		    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 10));
		    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 10));
		    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 10));
		//160<dpi<=240
		}else if(densityDPI > DisplayMetrics.DENSITY_MEDIUM && densityDPI <= DisplayMetrics.DENSITY_HIGH){
			registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 18));
			reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 10));
		    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 9));
		    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 9));
		    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 9));
		    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 9));
		//240<dpi<=320
		}else if(densityDPI > DisplayMetrics.DENSITY_HIGH && densityDPI <= DisplayMetrics.DENSITY_XHIGH){
			// Only this density bucket also looks at screen width. At 320 dpi, a 360 dp wide phone
			// gets title size 14, while a 600 dp wide tablet gets 7.
			if(smallestScreenWidth <= 540){
				registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 14));
				reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 8));
			    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
			    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
			    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
			    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
			}else if(smallestScreenWidth > 540){
				registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
				reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 7));
			    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			}
		//320<dpi<=480
		}else if(densityDPI > DisplayMetrics.DENSITY_XHIGH && densityDPI <= DisplayMetrics.DENSITY_XXHIGH){
			// From this bucket up, the title shrinks to 6 and the prompts and button to 5. Only
			// reg_account differs, taking 5 in the 480–640 bucket and 6 elsewhere.
			registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
		    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		//480<dpi<=640
		}else if(densityDPI > DisplayMetrics.DENSITY_XXHIGH && densityDPI <= DisplayMetrics.DENSITY_XXXHIGH){
			registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		//dpi>640
		}else if(densityDPI > DisplayMetrics.DENSITY_XXXHIGH){
			registerTitle.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
			reg_account.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 6));
		    text1.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text2.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    text3.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		    regBtn.setTextSize(DensityUtil.dip2px(RegisterDialogActivity.this, 5));
		}
		//多语言设置
		String popsdklang = PreferenceUtil.getString(RegisterDialogActivity.this, "popsdklang");
	    // The language code saved under "popsdklang" picks the strings. "ru" replaces every text,
	    // "ar" also mirrors the layout, and any other value, including null, keeps the layout
	    // strings. In that last case only the bind-mode button label changes.
	    if("ru".equals(popsdklang)){
			registerTitle.setText(R.string.login_bind_sing_up_ru);
			reg_account.setHint(R.string.login_bind_hint_email_ru);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ru);
			text1.setText(R.string.register_email_prompt_text1_ru);
			text2.setText(R.string.register_email_prompt_text2_ru);
			text3.setText(R.string.register_email_prompt_text3_ru);
			// Button text tracks the mode: bind wording for flag 1, play-game wording otherwise.
			if(flag == 1){
				regBtn.setText(R.string.login_bind_ru);
			}else{
				regBtn.setText(R.string.register_email_prompt_playgame_ru);
			}
		}else if("ar".equals(popsdklang)){
			//右边设置
			seePasswordar.setVisibility(View.VISIBLE);
			// Only one of the two eye checkboxes is visible at a time; both listeners are still
			// attached below.
			seePassword.setVisibility(View.GONE);
			registerEmailPromptDian.setVisibility(View.GONE);
			registerEmailPromptRelayout.setGravity(Gravity.RIGHT);
			seePasswordLinearLayout.setGravity(Gravity.RIGHT);

			registerTitle.setText(R.string.login_bind_sing_up_ar);
			// Right gravity with vertical centering, so typed text and hints start at the right
			// edge.
			reg_account.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			reg_passWord.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			reg_account.setHint(R.string.login_bind_hint_email_ar);
			reg_passWord.setHint(R.string.login_bind_hint_pwd_ar);
			// Swaps text1 for text1ar, as with text2/text2ar below. text3 has no twin and only
			// gets new text.
			text1.setVisibility(View.GONE);
		    text1ar.setVisibility(View.VISIBLE);
			text1ar.setText(R.string.register_email_prompt_text1_ar);
			text2ar.setText(R.string.register_email_prompt_text2_ar);
			text2ar.setVisibility(View.VISIBLE);
			text2.setVisibility(View.GONE);
			text3.setText(R.string.register_email_prompt_text3_ar);
			if(flag == 1){
				regBtn.setText(R.string.login_bind_ar);
			}else{
				regBtn.setText(R.string.register_email_prompt_playgame_ar);
			}
		}else{
			if(flag == 1){
				// Hard-coded English label used only in bind mode when the language is neither
				// "ru" nor "ar".
				regBtn.setText("Update");// 绑定
			}
		}
		//设置字体
		Typeface type = Typeface.createFromAsset(getAssets(),FontAndLangSetUtil.getFont());
		StringUtil.showLog("得到字体"+type);
		regBtn.setTypeface(type);
		text1.setTypeface(type);
		text2.setTypeface(type);
		text3.setTypeface(type);
		text1ar.setTypeface(type);
		//注册按钮
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reg_account_val = reg_account.getText().toString();
				String reg_passWord_val = reg_passWord.getText().toString();
				if (StringUtil.isNull(reg_account_val)) {
					UiUtil.showToast(
							RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this,
									2, true));
				} else if (!StringUtil.isEmail(reg_account_val)) {
					UiUtil.showToast(
							RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this,
									2, true));
				} else if (StringUtil.isNull(reg_passWord_val)) {
					UiUtil.showToast(
							RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this,
									3, true));
				}else if(reg_passWord_val.length() < 6){
					UiUtil.showToast(
							RegisterDialogActivity.this,
							FontAndLangSetUtil.errorNetWork(RegisterDialogActivity.this,
									3, true));
				} else {
			        // flag 0 passes loginListener and a null bind listener, and flag 1 does the
			        // reverse. Any other flag value passes validation and then sends nothing.
			        if(flag == 0){
			        	PopApi.sharedInstance().loginPlat(
								RegisterDialogActivity.this,
								reg_account_val,
								reg_passWord_val,
								2,flag,loginListener,null);
			        }else if(flag == 1){
					PopApi.sharedInstance().loginPlat(
							RegisterDialogActivity.this,
							reg_account_val,
							reg_passWord_val,
							2,flag,null,bindListener);
			        }
				}
			}
		});
		// setInputType replaces both class and variation, so toggling switches between visible and
		// masked text without keeping other input flags.
		seePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(seePassword.isChecked()){
					reg_passWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					reg_passWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Same toggle as seePassword, for the checkbox shown in the Arabic layout.
		seePasswordar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(seePasswordar.isChecked()){
					reg_passWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else {
					reg_passWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// 按返回键触发的动作
		StringUtil.showLog("onBackPressed");
		// Reuses the intent that launched this dialog, so its existing extras travel back to the
		// login screen along with the new one.
		Intent intent = getIntent();
		// CLEAR_TOP reuses a LoginDialogActivity already in the task, if one exists, and removes
		// the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		//跳回登入页面
		Bundle bundle = new Bundle();
		// The extra mirrors the current mode. For any flag other than 0 or 1 the bundle stays
		// empty, and any "bindPoPLogin" already in the reused intent stays unchanged.
		if(flag == 0){
		bundle.putString("bindPoPLogin", "0");
		}else if(flag == 1){
			bundle.putString("bindPoPLogin", "1");
		}
		intent.putExtras(bundle);
		intent.setClass(RegisterDialogActivity.this, LoginDialogActivity.class);
		startActivity(intent);
		// Finishes this dialog so it does not stay behind the login screen.
		finish();
	}
	
	// 点击窗口外关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH was set in onCreate. Unlike
		// back, this closes the dialog without opening the login screen.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		// Touches inside the window keep the default handling.
		return super.onTouchEvent(event);
	}
}

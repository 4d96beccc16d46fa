/*
 * Shows a full-screen notice that asks the user to bind an account, with two buttons: one opens
 * BindAccountActivity and one just closes the notice. onCreate registers the activity with
 * PopApi's shared instance and looks up the views. It then overrides their layout params with
 * DensityUtil.dip2px values and picks text sizes from the screen density bucket. Last, it applies
 * Russian or Arabic strings from the "popsdklang" preference and sets a font from
 * FontAndLangSetUtil. The Back key, either button, or a touch outside the window all finish the
 * activity.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class NoticeBindActivity extends Activity {

	private Button bindNow = null;
	private Button bindLater = null;
	private TextView title = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	/**
	 * Top bar that holds the title; its height and margins are set in code, not taken from the
	 * layout.
	 */
	private RelativeLayout noteiceRrelativeLayout;
	private RelativeLayout noteiceRelativelayout1;
	private RelativeLayout noteiceRelativelayout2;
	/**
	 * These three views are only made visible in the Arabic branch; for other languages their
	 * visibility is whatever the layout gives them.
	 */
	private TextView noteiceGantanhao1 = null;
	private TextView noteiceGantanhao2 = null;
	private TextView noteiceGantanhao3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏状态栏，设置全屏样式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 窗口外的触摸事件传给后面的窗口
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// 接收窗口外的触摸事件（ACTION_OUTSIDE）
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		// 设置要加载的布局
		setContentView(R.layout.pop_activity_noticebind);
		// Adds this activity to the list held by PopApi's shared instance, so code that walks that
		// list can reach it.
		PopApi.sharedInstance().getActivityList().add(this);

		// 获取控件
		noteiceRrelativeLayout = (RelativeLayout) findViewById(R.id.noteice_relativeLayout);
		// Each cast must match the view type declared for that id in pop_activity_noticebind. A
		// missing id gives null, and the setLayoutParams calls below would then throw
		// NullPointerException.
		bindNow = (Button) findViewById(R.id.bindNowBtn);
		bindLater = (Button) findViewById(R.id.bindLaterBtn);
		title = (TextView) findViewById(R.id.noteice_title);
		text1 = (TextView) findViewById(R.id.notice_text1);
		text2 = (TextView) findViewById(R.id.notice_text2);
		text3 = (TextView) findViewById(R.id.notice_text3);
		noteiceGantanhao1 = (TextView) findViewById(R.id.noteice_gantanhao1);
		noteiceGantanhao2 = (TextView) findViewById(R.id.noteice_gantanhao2);
		noteiceGantanhao3 = (TextView) findViewById(R.id.noteice_gantanhao3);
		noteiceRelativelayout1 = (RelativeLayout) findViewById(R.id.notice_relativelayout1);
		noteiceRelativelayout2 = (RelativeLayout) findViewById(R.id.notice_relativelayout2);

		// 适配
		LinearLayout.LayoutParams noteiceRrelativeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The LinearLayout params class means this bar's parent must be a LinearLayout; a
		// mismatched params type fails at layout time. The fixed 50 dip height replaces the
		// WRAP_CONTENT passed to the constructor.
		noteiceRrelativeLayoutParams.height = DensityUtil.dip2px(this, 50);
		noteiceRrelativeLayoutParams.setMargins(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4),
				DensityUtil.dip2px(this, 4), 0);
		noteiceRrelativeLayout.setLayoutParams(noteiceRrelativeLayoutParams);
		// 标题
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A new RelativeLayout.LayoutParams carries no alignment rules, so any rules the layout
		// gave the title are dropped and only this left margin remains.
		titleParams.setMargins(DensityUtil.dip2px(this, 4), 0, 0, 0);
		title.setLayoutParams(titleParams);
		// notice_1
		LinearLayout.LayoutParams noteiceRelativelayout1Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noteiceRelativelayout1Params.height = DensityUtil.dip2px(this, 22);
		noteiceRelativelayout1Params.setMargins(DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 15),
				DensityUtil.dip2px(this, 15), 0);
		noteiceRelativelayout1.setLayoutParams(noteiceRelativelayout1Params);
		// As with the title, text1's layout rules are replaced by plain WRAP_CONTENT with no rules
		// or margins.
		RelativeLayout.LayoutParams text1Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text1.setLayoutParams(text1Params);
		// notice_2
		LinearLayout.LayoutParams text2Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Unlike text1 and text3, text2 uses LinearLayout params directly, so its parent must be a
		// LinearLayout.
		text2Params.height = DensityUtil.dip2px(this, 22);
		text2Params.setMargins(0, DensityUtil.dip2px(this, 8), 0, 0);
		text2.setLayoutParams(text2Params);
		// notice_3
		LinearLayout.LayoutParams noteiceRelativelayout2Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noteiceRelativelayout2Params.height = DensityUtil.dip2px(this, 22);
		noteiceRelativelayout2Params.setMargins(DensityUtil.dip2px(this, 20),
				DensityUtil.dip2px(this, 24), DensityUtil.dip2px(this, 20), 0);
		noteiceRelativelayout2.setLayoutParams(noteiceRelativelayout2Params);
		// bindNow
		LinearLayout.LayoutParams bindNowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindNowParams.height = DensityUtil.dip2px(this, 30);
		bindNowParams.setMargins(0, DensityUtil.dip2px(this, 15), 0, DensityUtil.dip2px(this, 25));
		bindNow.setLayoutParams(bindNowParams);
		bindNow.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));
		// bindLater
		LinearLayout.LayoutParams bindLaterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bindLaterParams.height = DensityUtil.dip2px(this, 30);
		bindLaterParams.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 15), 0,
				DensityUtil.dip2px(this, 25));
		bindLater.setLayoutParams(bindLaterParams);
		bindLater.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));

		// 字体适配
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Read for the XHIGH density branch below, where it chooses between two size sets.
		int smallestScreenWidth = this.getResources().getConfiguration().smallestScreenWidthDp;
		StringUtil.showLog("smallest width : " + smallestScreenWidth);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		int densityDPI = dm.densityDpi;
		StringUtil.showLog(" densityDPI=" + densityDPI);
		// The branch is picked by densityDpi, and higher buckets pass smaller numbers through
		// dip2px. setTextSize(float) reads its argument as sp, so the system scales the result
		// again. For example, 480 dpi falls in the XHIGH-to-XXHIGH branch and all six views get
		// dip2px(this, 3). A densityDpi below DENSITY_LOW matches no branch and keeps the sizes
		// from the layout.
		if (densityDPI >= DisplayMetrics.DENSITY_LOW && densityDPI <= DisplayMetrics.DENSITY_MEDIUM) {
			title.setTextSize(DensityUtil.dip2px(this, 12));
			text1.setTextSize(DensityUtil.dip2px(this, 10));
			text2.setTextSize(DensityUtil.dip2px(this, 10));
			text3.setTextSize(DensityUtil.dip2px(this, 10));
			bindNow.setTextSize(DensityUtil.dip2px(this, 10));
			bindLater.setTextSize(DensityUtil.dip2px(this, 10));
		} else if (densityDPI > DisplayMetrics.DENSITY_MEDIUM && densityDPI <= DisplayMetrics.DENSITY_HIGH) {
			title.setTextSize(DensityUtil.dip2px(this, 9));
			text1.setTextSize(DensityUtil.dip2px(this, 8));
			text2.setTextSize(DensityUtil.dip2px(this, 8));
			text3.setTextSize(DensityUtil.dip2px(this, 8));
			bindNow.setTextSize(DensityUtil.dip2px(this, 9));
			bindLater.setTextSize(DensityUtil.dip2px(this, 9));
		} else if (densityDPI > DisplayMetrics.DENSITY_HIGH && densityDPI <= DisplayMetrics.DENSITY_XHIGH) {
			// The two conditions cover every value, so exactly one runs. A 320 dpi screen with
			// smallestScreenWidthDp 360 takes this set: title 7, the other five 6.
			if (smallestScreenWidth <= 540) {
				title.setTextSize(DensityUtil.dip2px(this, 7));
				text1.setTextSize(DensityUtil.dip2px(this, 6));
				text2.setTextSize(DensityUtil.dip2px(this, 6));
				text3.setTextSize(DensityUtil.dip2px(this, 6));
				bindNow.setTextSize(DensityUtil.dip2px(this, 6));
				bindLater.setTextSize(DensityUtil.dip2px(this, 6));
			} else if (smallestScreenWidth > 540) {
				title.setTextSize(DensityUtil.dip2px(this, 5));
				text1.setTextSize(DensityUtil.dip2px(this, 4));
				text2.setTextSize(DensityUtil.dip2px(this, 4));
				text3.setTextSize(DensityUtil.dip2px(this, 4));
				bindNow.setTextSize(DensityUtil.dip2px(this, 4));
				bindLater.setTextSize(DensityUtil.dip2px(this, 4));
			}
		} else if (densityDPI > DisplayMetrics.DENSITY_XHIGH && densityDPI <= DisplayMetrics.DENSITY_XXHIGH) {
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		} else if (densityDPI > DisplayMetrics.DENSITY_XXHIGH && densityDPI <= DisplayMetrics.DENSITY_XXXHIGH) {
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		} else if (densityDPI > DisplayMetrics.DENSITY_XXXHIGH) {
			title.setTextSize(DensityUtil.dip2px(this, 3));
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			bindNow.setTextSize(DensityUtil.dip2px(this, 3));
			bindLater.setTextSize(DensityUtil.dip2px(this, 3));
		}

			// equals is called on the literal, so a null preference goes safely to neither branch.
			// Any other value keeps the strings the layout defines.
			String popsdklang = PreferenceUtil.getString(this,"popsdklang");
			if( "ru".equals(popsdklang)){
				title.setText(R.string.notice_title_ru);
				text1.setText(R.string.notice_text1_ru);
				text2.setText(R.string.notice_text2_ru);
				text3.setText(R.string.notice_text3_ru);
				bindNow.setText(R.string.notice_bind_now_ru);
				bindLater.setText(R.string.notice_bind_later_ru);
			} else if( "ar".equals(popsdklang)){
				title.setText(R.string.notice_title_ar);
				text1.setText(R.string.notice_text1_ar);
				text2.setVisibility(View.GONE);
				noteiceGantanhao1.setVisibility(View.VISIBLE);
				noteiceGantanhao2.setVisibility(View.VISIBLE);
				noteiceGantanhao3.setVisibility(View.VISIBLE);
				text3.setText(R.string.notice_text3_ar);
				noteiceRelativelayout1.setGravity(Gravity.LEFT);
				noteiceRelativelayout2.setGravity(Gravity.LEFT);
				// These explicit sp sizes run after the density block, so for Arabic they replace
				// what that block set on title, text1 and text3. The buttons keep their
				// density-based sizes.
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				bindNow.setText(R.string.notice_bind_now_ar);
				bindLater.setText(R.string.notice_bind_later_ar);
			}
			// The typeface is applied to all six text views for every language, including the
			// default one. The asset path comes from FontAndLangSetUtil.getFont().
			Typeface type = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());
			title.setTypeface(type);
			text1.setTypeface(type);
			text2.setTypeface(type);
			text3.setTypeface(type);
			bindNow.setTypeface(type);
			bindLater.setTypeface(type);

		bindNow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts the binding screen and finishes this one, so Back from binding does not
				// return to the notice.
				Intent intent = new Intent(NoticeBindActivity.this, BindAccountActivity.class);
				startActivity(intent);
				NoticeBindActivity.this.finish();
			}
		});

		bindLater.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closes only this notice; no binding screen is started.
				NoticeBindActivity.this.finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		// Finishes without calling super; finish() already ends this single activity.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_OUTSIDE arrives only because onCreate sets FLAG_WATCH_OUTSIDE_TOUCH.
		// FLAG_NOT_TOUCH_MODAL lets those touches also reach the windows behind. Returning true
		// marks the event as handled once the notice is closing.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

}

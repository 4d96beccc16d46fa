/*
 * Shows a small dialog-style screen with the result of an account bind, picked by the
 * "bindFailFlag" intent extra: two failure texts ("1", "2"), a success image ("3"), and an
 * image-plus-text variant with no OK button ("4"). onCreate sets view sizes in dp through
 * DensityUtil, chooses text sizes by screen density bucket, then chooses strings or images by the
 * "popsdklang" preference ("ru", "ar" or default). The static flag set there is read by the OK
 * button and the back key: for a failure they relaunch BindAccountActivity with CLEAR_TOP, then
 * finish. A touch outside the window finishes the screen without that redirect.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/**
 * In onCreate each instance adds itself to PopApi's activity list; nothing in this class removes
 * it.
 */
public class UpdateFailActivity extends Activity {

	/**
	 * This is set per bindFailFlag in onCreate: true for "1" and "2", false otherwise. The OK
	 * button and back key read it to decide whether to return to the bind screen.
	 */
	private static boolean flag = false;

	/**
	 * View references, all looked up in onCreate from the pop_updatefail_dialog layout.
	 */
	private LinearLayout updateTipDialogLayout = null;
	private LinearLayout updateSuccessLayout = null;
	private ImageView updateSuccessImageView1 = null;
	private ImageView updateSuccessImageView = null;
	private LinearLayout updateFailLayout = null;
	private ImageView sorryImageView1 = null;
	private LinearLayout updateFailLayout2 = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	/**
	 * Looked up only when bindFailFlag is "4", so it stays null in every other case.
	 */
	private TextView updateSuccessTextview = null;
	private Button ok =null;
	/**
	 * Arabic text views live in updateFailLayout2ar, which is shown in place of updateFailLayout2
	 * when the language is "ar".
	 */
	private TextView text1ar = null;
	private TextView text2ar = null;
	private TextView text3ar = null;
	private LinearLayout updateFailLayout2ar;
	/**
	 * Extra Arabic views; which of them are shown depends on the failure variant.
	 */
	private TextView upatefailDian;
	private TextView upatefailGantanhao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// full screen, touches outside the dialog are reported as ACTION_OUTSIDE
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With NOT_TOUCH_MODAL, touches outside this window go to the windows behind it instead of
		// being held here.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_updatefail_dialog);
		// Registered before any extras are read, so the list gets this activity whatever
		// bindFailFlag holds.
		PopApi.sharedInstance().getActivityList().add(this);
		
		this.updateTipDialogLayout = (LinearLayout) findViewById(R.id.update_tip_dialog_layout);
		this.updateSuccessImageView1 = (ImageView) findViewById(R.id.update_success_imageView1);
		this.updateSuccessImageView = (ImageView) findViewById(R.id.update_success_imageview);
		this.updateSuccessLayout = (LinearLayout) findViewById(R.id.update_success_layout);
		this.updateFailLayout = (LinearLayout) findViewById(R.id.update_fail_layout);
		this.sorryImageView1 = (ImageView) findViewById(R.id.sorry_imageView1);
		this.text1 = (TextView) findViewById(R.id.upatefail_text1);
		this.text2 = (TextView) findViewById(R.id.upatefail_text2);
		this.text3 = (TextView) findViewById(R.id.upatefail_text3);
		this.ok = (Button) findViewById(R.id.updatesucok);
		this.text1ar = (TextView) findViewById(R.id.upatefail_text1_ar);
		this.text2ar = (TextView) findViewById(R.id.upatefail_text2_ar);
		this.text3ar = (TextView) findViewById(R.id.upatefail_text3_ar);
		
		// The font path comes from FontAndLangSetUtil; the typeface is applied near the end to the
		// button and all text views, whatever the branch.
		Typeface type = Typeface.createFromAsset(getAssets(), FontAndLangSetUtil.getFont());

		Bundle extras = getIntent().getExtras();

		// Only "1" to "4" select a branch; any other value, or no value, keeps the layout's
		// default visibility and leaves flag false.
		String bindFailFlag = extras.getString("bindFailFlag");
		// Reset here because flag is static: a true value left by an earlier instance would
		// otherwise make this screen's OK and back return to the bind screen.
		flag = false;
		
		this.updateFailLayout2 = (LinearLayout) findViewById(R.id.update_fail_layout2);
		this.updateFailLayout2ar = (LinearLayout) findViewById(R.id.update_fail_layout2_ar);
		this.upatefailDian = (TextView) findViewById(R.id.upatefail_dian_ar);
		this.upatefailGantanhao = (TextView) findViewById(R.id.upatefail_gantanhao_ar);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Every size below is given in dp and turned into pixels by DensityUtil.dip2px, so the
		// dialog keeps the same physical size across screen densities.
		params.height = DensityUtil.dip2px(this, 180);
		params.setMargins(DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 8),
				DensityUtil.dip2px(this, 15), 0);
		updateTipDialogLayout.setLayoutParams(params);

		// 一些不太不用改变的样式
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.width = DensityUtil.dip2px(this, 100);
		params1.height = DensityUtil.dip2px(this, 100);
		params1.setMargins(0, DensityUtil.dip2px(this, 4), 0, 0);
		updateSuccessImageView1.setLayoutParams(params1);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.width = DensityUtil.dip2px(this, 184);
		params1.height = DensityUtil.dip2px(this, 27);
		params1.setMargins(0, DensityUtil.dip2px(this, 4), 0, 0);
		updateSuccessImageView.setLayoutParams(params1);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.width = DensityUtil.dip2px(this, 320);
		params1.height = DensityUtil.dip2px(this, 100);
		params1.setMargins(0, DensityUtil.dip2px(this, 2), 0, 0);
		updateFailLayout.setLayoutParams(params1);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.width = DensityUtil.dip2px(this, 53);
		params1.height = DensityUtil.dip2px(this, 54);
		params1.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
		sorryImageView1.setLayoutParams(params1);
		
		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.height = DensityUtil.dip2px(this, 100);
		params1.setMargins(DensityUtil.dip2px(this, 10),
				DensityUtil.dip2px(this, 15), 0, 0);
		updateFailLayout2.setGravity(Gravity.LEFT);
		updateFailLayout2.setLayoutParams(params1);
		updateFailLayout2.setPadding(DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5),
				DensityUtil.dip2px(this, 5), DensityUtil.dip2px(this, 5));

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.height = DensityUtil.dip2px(this, 25);
		params1.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);
		text1.setLayoutParams(params1);
		text1.setGravity(Gravity.LEFT);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.height = DensityUtil.dip2px(this, 25);
		params1.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);
		text2.setLayoutParams(params1);
		text2.setGravity(Gravity.LEFT);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.height = DensityUtil.dip2px(this, 25);
		params1.setMargins(0, 0, DensityUtil.dip2px(this, 15), 0);
		text3.setLayoutParams(params1);
		text3.setGravity(Gravity.LEFT);

		params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.width = DensityUtil.dip2px(this, 125);
		params1.height = DensityUtil.dip2px(this, 35);
		params1.setMargins(0, DensityUtil.dip2px(this, 12), 0, 0);
		ok.setLayoutParams(params1);
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		 //屏幕宽度
	     getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
	     // Used only in the XHIGH density branch, where it splits text sizes at 540 dp.
	     int smallestScreenWidth = getResources().getConfiguration().smallestScreenWidthDp;
	     
	     L.i("SDK","smallest width : "+smallestScreenWidth);
	     
		 DisplayMetrics dm = new DisplayMetrics();
		 // The densityDpi taken from the resources drives the bucket choice below.
		 dm = getResources().getDisplayMetrics();		
		 int densityDPI = dm.densityDpi;	
		 StringUtil.showLog(" densityDPI="+densityDPI);	
		 
		
		// setTextSize(float) reads its value in sp, so the pixel count from dip2px is scaled
		// again; the dp constants shrink as density rises. A densityDpi below DENSITY_LOW (120)
		// matches no branch, and the XML text sizes stay.
		if (densityDPI >= DisplayMetrics.DENSITY_LOW && densityDPI <= DisplayMetrics.DENSITY_MEDIUM) {	
			text1.setTextSize(DensityUtil.dip2px(this, 10));
			text2.setTextSize(DensityUtil.dip2px(this, 10));
			text3.setTextSize(DensityUtil.dip2px(this, 10));
			ok.setTextSize(DensityUtil.dip2px(this, 12));

		} else if (densityDPI > DisplayMetrics.DENSITY_MEDIUM && densityDPI <= DisplayMetrics.DENSITY_HIGH) {		
			text1.setTextSize(DensityUtil.dip2px(this, 8));
			text2.setTextSize(DensityUtil.dip2px(this, 8));
			text3.setTextSize(DensityUtil.dip2px(this, 8));
			ok.setTextSize(DensityUtil.dip2px(this, 12));
		
		} else if (densityDPI > DisplayMetrics.DENSITY_HIGH && densityDPI <= DisplayMetrics.DENSITY_XHIGH) {
			// Example: densityDpi 320 with smallestScreenWidthDp 411 lands here, so body text gets
			// dip2px(6) and the button gets dip2px(9); the same density with 600 dp takes the
			// branch below (4 and 7).
			if( smallestScreenWidth <= 540){
				text1.setTextSize(DensityUtil.dip2px(this, 6));
				text2.setTextSize(DensityUtil.dip2px(this, 6));
				text3.setTextSize(DensityUtil.dip2px(this, 6));
				ok.setTextSize(DensityUtil.dip2px(this, 9));
			}else if( smallestScreenWidth > 540){
				text1.setTextSize(DensityUtil.dip2px(this, 4));
				text2.setTextSize(DensityUtil.dip2px(this, 4));
				text3.setTextSize(DensityUtil.dip2px(this, 4));
				ok.setTextSize(DensityUtil.dip2px(this, 7));
				
			}
			
		} else if (densityDPI > DisplayMetrics.DENSITY_XHIGH && densityDPI <= DisplayMetrics.DENSITY_XXHIGH) {	
			// From here on, all three remaining buckets (above XHIGH, above XXHIGH and above
			// XXXHIGH) use the same values, 3 for body text and 6 for the button.
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			ok.setTextSize(DensityUtil.dip2px(this, 6));
		
		} else if (densityDPI > DisplayMetrics.DENSITY_XXHIGH && densityDPI <= DisplayMetrics.DENSITY_XXXHIGH) {		
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			ok.setTextSize(DensityUtil.dip2px(this, 6));
		
		} else if (densityDPI > DisplayMetrics.DENSITY_XXXHIGH) {	
			text1.setTextSize(DensityUtil.dip2px(this, 3));
			text2.setTextSize(DensityUtil.dip2px(this, 3));
			text3.setTextSize(DensityUtil.dip2px(this, 3));
			ok.setTextSize(DensityUtil.dip2px(this, 6));
		
		}
		
		// 只有这些需要根据不同FLAG和不同语言改变样式的
		String popsdklang = PreferenceUtil.getString(this, "popsdklang");

		// Failure variant 1: the success layout is hidden and the three-line failure text is
		// shown.
		if ("1".equals(bindFailFlag)) { // 绑定失败1
			this.updateSuccessLayout.setVisibility(android.view.View.GONE);
			this.updateFailLayout.setVisibility(android.view.View.VISIBLE);
			
			if ("ru".equals(popsdklang)) {
				this.text1.setText(R.string.upatefail_bind_text1_ru);
				this.text2.setText(R.string.upatefail_bind_text2_ru);
				this.text3.setText(R.string.upatefail_bind_text3_ru);
				this.ok.setText("ok");		
			} else if ("ar".equals(popsdklang)) {
				// Arabic hides updateFailLayout2 and fills the ar views instead, so the
				// density-based text sizes set on text1 to text3 have no visible effect here.
				upatefailGantanhao.setVisibility(View.VISIBLE);
				upatefailDian.setVisibility(View.VISIBLE);
				this.updateFailLayout2.setVisibility(View.GONE);
				this.updateFailLayout2ar.setVisibility(View.VISIBLE);
				this.text1ar.setText(R.string.upatefail_bind_text1_ar);
				this.text2ar.setText(R.string.upatefail_bind_text2_ar);
				this.text3ar.setText(R.string.upatefail_bind_text3_ar);
				this.ok.setText(R.string.ok_ar);
			} else {
				this.text1.setText(R.string.upatefail_bind_text1);
				this.text2.setText(R.string.upatefail_bind_text2);
				this.text3.setText(R.string.upatefail_bind_text3);
				this.ok.setText("ok");
			}
			// Makes OK and back return to BindAccountActivity instead of only closing.
			flag = true;
		} else if ("2".equals(bindFailFlag)) {// 绑定失败2
			this.updateSuccessLayout.setVisibility(android.view.View.GONE);
			this.updateFailLayout.setVisibility(android.view.View.VISIBLE);
			
			if ("ru".equals(popsdklang)) {
				this.text1.setText(R.string.upatefailyjbd_bind_text1_ru);
				this.text2.setText(R.string.upatefailyjbd_bind_text2_ru);
				this.text3.setText(R.string.upatefailyjbd_bind_text3_ru);
				this.ok.setText("ok");			
			} else if ("ar".equals(popsdklang)) {
				// Unlike variant 1, this Arabic variant also hides the dot view and the second
				// text line, so only lines one and three show.
				this.updateFailLayout2.setVisibility(View.GONE);
				this.updateFailLayout2ar.setVisibility(View.VISIBLE);
				upatefailGantanhao.setVisibility(View.VISIBLE);
				upatefailDian.setVisibility(View.GONE);
				text2ar.setVisibility(View.GONE);
				this.text1ar.setText(R.string.upatefailyjbd_bind_text1_ar);
				this.text2ar.setText(R.string.upatefailyjbd_bind_text2_ar);
				this.text3ar.setText(R.string.upatefailyjbd_bind_text3_ar);
				this.ok.setText(R.string.ok_ar);
			} else {
				this.text1.setText(R.string.upatefailyjbd_bind_text1);
				this.text2.setText(R.string.upatefailyjbd_bind_text2);
				this.text3.setText(R.string.upatefailyjbd_bind_text3);
				this.ok.setText("ok");
			}
			flag = true;
		} else if ("3".equals(bindFailFlag)) {// 绑定成功

			// Success: flag stays false, so OK and back only close this screen.
			flag = false;
			this.updateSuccessLayout.setVisibility(android.view.View.VISIBLE);
			this.updateFailLayout.setVisibility(android.view.View.GONE);
			
			if ("ru".equals(popsdklang)) {
				// The success message is a per-language drawable set as the image's background,
				// not text.
				updateSuccessImageView.setBackgroundResource(R.drawable.suc_fonts_ru);
				this.ok.setText("ok");
			} else if ("ar".equals(popsdklang)) {
				updateSuccessImageView
						.setBackgroundResource(R.drawable.suc_fonts_ar);
				this.ok.setText(R.string.ok_ar);
			} else {
				updateSuccessImageView.setBackgroundResource(R.drawable.suc_fonts);
				this.ok.setText("ok");
			}

		} else if ("4".equals(bindFailFlag)) {
			// Variant 4 shows the success layout with a different image and the extra text view,
			// and has no language branch.
			this.updateSuccessLayout.setVisibility(android.view.View.VISIBLE);
			this.updateFailLayout.setVisibility(android.view.View.GONE);
		
			// With OK hidden, only the back key or an outside touch can close this screen; flag
			// keeps the false set above.
			this.ok.setVisibility(android.view.View.GONE);

			
			updateSuccessImageView.setBackgroundResource(R.drawable.passion_1);

			updateSuccessTextview = (TextView) findViewById(R.id.update_success_textview);
			updateSuccessTextview.setVisibility(android.view.View.VISIBLE);
			
	
		}
		
		
		// Typefaces are set even on views hidden by the branch above, so every view is ready if
		// shown.
		this.ok.setTypeface(type);
		this.text1.setTypeface(type);
		this.text2.setTypeface(type);
		this.text3.setTypeface(type);
		this.text1ar.setTypeface(type);
		this.text2ar.setTypeface(type);
		this.text3ar.setTypeface(type);
		this.upatefailDian.setTypeface(type);
		this.upatefailGantanhao.setTypeface(type);
		
		this.ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// flag is static, so it is shared by every instance; onCreate sets it for this
				// screen's bindFailFlag. True sends the user back to BindAccountActivity before
				// this screen closes.
				if (flag) {
					// Reuses the incoming intent, so its extras, bindFailFlag included, go on to
					// BindAccountActivity; CLEAR_TOP brings an existing BindAccountActivity
					// instance in the task to the top and removes the activities above it.
					Intent intent = getIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(UpdateFailActivity.this,
							BindAccountActivity.class);
					startActivity(intent);
					
				}
				// Runs in both cases, so this screen always closes after OK.
				finish();

			}
		});
	}
	
	@Override
	public void onBackPressed() {
		StringUtil.showLog("onBackPressed");
		// Same routing as the OK button; super.onBackPressed is never called, and finish closes
		// the screen instead.
		if (flag) {
			Intent intent = getIntent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(UpdateFailActivity.this,
					BindAccountActivity.class);
			startActivity(intent);
			
		}
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// ACTION_OUTSIDE arrives because of the WATCH_OUTSIDE_TOUCH flag; this path finishes
		// without the BindAccountActivity redirect, even when flag is true, and returning true
		// consumes the event.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		// Touches inside the window go to the default handling.
		return super.onTouchEvent(event);
	}

}

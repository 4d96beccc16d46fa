/*
 * Shows a popup that asks the user to link the current account either through the SDK's own login
 * dialog or through Facebook, and sizes its views and fonts in code from screen density and
 * smallest width. The listener given to setBindListener is kept in a static field and passed on
 * when a button is tapped. It goes either to LoginDialogActivity, with a "bindPoPLogin" extra of
 * "1", or to Facebook.login, so whichever path finishes the binding reports to it. Below API 15 no
 * popup is built: onCreate sends the user straight to LoginDialogActivity in bind mode and
 * finishes. The close button, Back and a touch outside the window each finish the activity, and
 * onActivityResult hands results on to Facebook.
 */
package com.lorbevio.sdk.poppacelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class BindAccountActivity extends Activity {

	private Button bindPopBtn = null;
	private Button bindFbBtn = null;
	private Button closeBindBtn = null;
	/**
	 * Static, so it is shared by every instance and keeps its value after the activity finishes
	 * until setBindListener replaces it; it is only read when a bind button is tapped or on the
	 * pre-API-15 redirect, so it must be set before then.
	 */
	private static BindListener bindListener;
	private TextView title = null;
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	private TextView text4 = null;
	private TextView bindMaohao = null;
	private RelativeLayout bindDialogLayout;
	private LinearLayout bindTitleLinearLayout1;
	private RelativeLayout bindTitleRelativeLayout1;
	
	
	public static void setBindListener(BindListener pbindListener){
		
		bindListener = pbindListener;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH makes the window receive ACTION_OUTSIDE for them, which
        // onTouchEvent uses to close the popup.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // ICE_CREAM_SANDWICH_MR1 is API 15; devices below it skip the popup and take the else
        // branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){ //START -- for API level 15 or above
				
              setContentView(R.layout.pop_activity_bind);
              // Facebook is initialised here, before the Facebook button can call Facebook.login.
              Facebook.init(BindAccountActivity.this);
              // Registers this activity in the activity list held by PopApi's shared instance.
              PopApi.sharedInstance().getActivityList().add(BindAccountActivity.this);
				
              bindPopBtn = (Button) findViewById(R.id.bindPopBtn);
              bindFbBtn = (Button) findViewById(R.id.bindFbBtn);
              closeBindBtn = (Button) findViewById(R.id.closeBindBtn);
				
              title = (TextView) findViewById(R.id.bind_title);
              text1 = (TextView) findViewById(R.id.bind_text1);
              text2 = (TextView) findViewById(R.id.bind_text2);
              text3 = (TextView) findViewById(R.id.bind_text3);
              text4 = (TextView) findViewById(R.id.bind_text4);
              bindMaohao = (TextView) findViewById(R.id.bind_maohao);
              
              bindDialogLayout =  (RelativeLayout) findViewById(R.id.bind_dialog_layout);
              bindTitleLinearLayout1 =  (LinearLayout) findViewById(R.id.bind_title_linearLayout1);
              bindTitleRelativeLayout1 =  (RelativeLayout) findViewById(R.id.bind_title_relativeLayout1);
              
        		// FrameLayout params, so this works only while bind_dialog_layout's parent is a
        		// FrameLayout; a mismatched LayoutParams type fails with a ClassCastException at
        		// layout time. The width is fixed at 360 dp converted to pixels and the height
        		// wraps the content.
        		FrameLayout.LayoutParams layoutParamsBindDialog = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsBindDialog.width = DensityUtil.dip2px(this, 360);
        		bindDialogLayout.setLayoutParams(layoutParamsBindDialog);
        		
        		
        		// Each LayoutParams type below must match the parent of the view it is set on:
        		// RelativeLayout params here, LinearLayout params for the title bar and texts.
        		RelativeLayout.LayoutParams layoutParamsbindTitleLinearLayout1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsbindTitleLinearLayout1.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12), 0);
        		bindTitleLinearLayout1.setLayoutParams(layoutParamsbindTitleLinearLayout1);
        		bindTitleLinearLayout1.setGravity(Gravity.CENTER);

        		LinearLayout.LayoutParams layoutParamsBindTitleRelativeLayout1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsBindTitleRelativeLayout1.height = DensityUtil.dip2px(this, 50);
        		layoutParamsBindTitleRelativeLayout1.setMargins(DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), DensityUtil.dip2px(this, 4), 0);
        		bindTitleRelativeLayout1.setLayoutParams(layoutParamsBindTitleRelativeLayout1);
        		
        		LinearLayout.LayoutParams layoutParamsText2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsText2.setMargins(0, DensityUtil.dip2px(this, 4), 0, 0);
        		text2.setLayoutParams(layoutParamsText2);

        		LinearLayout.LayoutParams layoutParamsText3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsText3.setMargins(0, DensityUtil.dip2px(this, 2), 0, 0);
         		text3.setLayoutParams(layoutParamsText3);

        		LinearLayout.LayoutParams layoutParamsText4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsText4.setMargins(DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 14), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 14));
         		text4.setLayoutParams(layoutParamsText4);
         		
         		// Both bind buttons are 45 by 60 dp with a 24 dp top margin; only the Facebook
         		// button gets a 50 dp left margin, which sets the gap between the two.
         		LinearLayout.LayoutParams LayoutParamsBindPopBtn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
          		LayoutParamsBindPopBtn.width = DensityUtil.dip2px(this, 45);
          		LayoutParamsBindPopBtn.height = DensityUtil.dip2px(this, 60);
          		LayoutParamsBindPopBtn.setMargins(0, DensityUtil.dip2px(this, 24), 0, 0);
          		bindPopBtn.setLayoutParams(LayoutParamsBindPopBtn);

         		LinearLayout.LayoutParams LayoutParamsBindFbBtn = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
          		LayoutParamsBindFbBtn.width = DensityUtil.dip2px(this, 45);
          		LayoutParamsBindFbBtn.height = DensityUtil.dip2px(this, 60);
          		LayoutParamsBindFbBtn.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 24), 0 ,0);
          		bindFbBtn.setLayoutParams(LayoutParamsBindFbBtn);

        		RelativeLayout.LayoutParams layoutParamsCloseBindBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        		layoutParamsCloseBindBtn.width = DensityUtil.dip2px(BindAccountActivity.this, 24);
        		layoutParamsCloseBindBtn.height = DensityUtil.dip2px(BindAccountActivity.this, 24);
        		// The negative margins move the 24 dp close button 12 dp above and 8 dp to the
        		// right of the title block's top-right corner, which it is aligned to below, so it
        		// sits over that corner.
        		layoutParamsCloseBindBtn.setMargins(0, DensityUtil.dip2px(BindAccountActivity.this, -12), DensityUtil.dip2px(BindAccountActivity.this, -8) ,0);
        		layoutParamsCloseBindBtn.addRule(RelativeLayout.ALIGN_TOP, R.id.bind_title_linearLayout1);
        		layoutParamsCloseBindBtn.addRule(RelativeLayout.ALIGN_RIGHT, R.id.bind_title_linearLayout1);
        		closeBindBtn.setLayoutParams(layoutParamsCloseBindBtn);
        		
				
//         		*********************************************** 調整字體大小 start ****************************************************
        		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        		// Smallest width in dp; it only matters in the band above DENSITY_HIGH up to
        		// DENSITY_XHIGH, where it picks between two size sets.
        		int smallestWidth = getResources().getConfiguration().smallestScreenWidthDp;
        		StringUtil.showLog("smallest width : " + smallestWidth);
				DisplayMetrics dm = new DisplayMetrics();
		        dm = getResources().getDisplayMetrics();
		        int density = dm.densityDpi;
		        StringUtil.showLog(" densityDPI="+density);
				
				// Bands run LOW 120 to MEDIUM 160, then up to HIGH 240, XHIGH 320, XXHIGH 480,
				// XXXHIGH 640 and above. For example, densityDpi 320 with a smallest width of 360
				// dp falls in the third band and its <=540 branch, so the title gets dip2px(7). A
				// densityDpi below 120 matches no band and keeps the layout's sizes.
				// setTextSize(float) reads its argument as sp, and the argument here is dip2px's
				// pixel result.
				if(density>=DisplayMetrics.DENSITY_LOW && density<=DisplayMetrics.DENSITY_MEDIUM){
					title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 14));
					text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 12));
					text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 12));
					text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 12));
					text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 10));
				}else if(density>DisplayMetrics.DENSITY_MEDIUM && density<=DisplayMetrics.DENSITY_HIGH){
					title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 10));
					text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 8));
					text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 8));
					text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 8));
					text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 6));
				}else if(density>DisplayMetrics.DENSITY_HIGH && density<=DisplayMetrics.DENSITY_XHIGH){
					// The two branches cover every smallestWidth value, so this band always sets
					// all five sizes.
					if(smallestWidth<=540){
						title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 7));
						text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 6));
						text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 6));
						text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 6));
						text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
					}else if(smallestWidth>540){
						title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 5));
						text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
						text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
						text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
						text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
					}
				}else if(density>DisplayMetrics.DENSITY_XHIGH && density<=DisplayMetrics.DENSITY_XXHIGH){
					title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
					text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
				}else if(density>DisplayMetrics.DENSITY_XXHIGH && density<=DisplayMetrics.DENSITY_XXXHIGH){
					title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
					text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 2));
				}
				else if(density>DisplayMetrics.DENSITY_XXXHIGH){
					title.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 4));
					text1.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text2.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text3.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
					text4.setTextSize(DensityUtil.dip2px(BindAccountActivity.this, 3));
				}
//         		*********************************************** 調整字體大小 end ****************************************************
				
				
				String fontlang = PreferenceUtil.getString(BindAccountActivity.this, "popsdklang");
				
				// The constant goes on the left, so a missing preference (null) matches neither
				// branch without throwing. Any value other than "ru" or "ar" keeps the texts from
				// the layout.
				if("ru".equals(fontlang)){
					title.setText(R.string.bind_title_ru);
					text1.setText(R.string.bind_text1_ru);
					text2.setText(R.string.bind_text2_ru);
					text3.setText(R.string.bind_text3_ru);
					text4.setText(R.string.bind_text4_ru);
				}else if("ar".equals(fontlang)){
					
					title.setText(R.string.bind_title_ar);
					// These Arabic sizes are in sp and run after the density block, so they
					// replace its title and text2 sizes; moving the density block below this would
					// undo them.
					title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
					// The bind_maohao view is made visible only for Arabic.
					bindMaohao.setVisibility(View.VISIBLE);
					text1.setText(R.string.bind_text1_ar);
					text2.setText(R.string.bind_text2_ar);
					text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					text3.setText(R.string.bind_text3_ar);
					text4.setText(R.string.bind_text4_ar);
				}
				// The font comes from an asset path returned by FontAndLangSetUtil.getFont();
				// Typeface.createFromAsset throws a RuntimeException if that asset cannot be
				// loaded. All six text views, including the bind_maohao view even while hidden,
				// get the same face.
				Typeface type = Typeface.createFromAsset(getAssets(),FontAndLangSetUtil.getFont());
				title.setTypeface(type);
				text1.setTypeface(type);
				text2.setTypeface(type);
				text3.setTypeface(type);
				text4.setTypeface(type);
				bindMaohao.setTypeface(type);

				
				bindPopBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					    // The static listener is copied into LoginDialogActivity before it starts,
					    // so a login finished there reports to the same listener; "bindPoPLogin" =
					    // "1" starts it in bind mode, and this popup then finishes so only the
					    // login dialog stays.
					    LoginDialogActivity.setBindListener(bindListener);
						
						
						Intent intent = new Intent(BindAccountActivity.this,
								LoginDialogActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("bindPoPLogin", "1");
						intent.putExtras(bundle);								
						BindAccountActivity.this.startActivity(intent);
						
						BindAccountActivity.this.finish();
						
					}
				});
				
				bindFbBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						StringUtil.showLog("bind---bindListener:"+String.valueOf(bindListener));
						
						// This activity stays open during the Facebook login so that the result
						// comes back through onActivityResult below.
						Facebook.login(BindAccountActivity.this, 0, 1, null ,bindListener);
						
					}
				});
				
				closeBindBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						BindAccountActivity.this.finish();
						
					}
				});
				
        } //END -- for API level 15 or above
		else{ /* Run Login Dialog Activity */
			
			// Same hand-off as the SDK-login button: copy the listener, start LoginDialogActivity
			// with "bindPoPLogin" = "1" and finish.
			LoginDialogActivity.setBindListener(bindListener);
			
			Intent intent = new Intent(BindAccountActivity.this,
					LoginDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bindPoPLogin", "1");
			intent.putExtras(bundle);								
			BindAccountActivity.this.startActivity(intent);
			
			BindAccountActivity.this.finish();
			
		}
		
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
     boolean flag=true;

     // ACTION_OUTSIDE only arrives because of FLAG_WATCH_OUTSIDE_TOUCH; it closes the popup and is
     // reported as handled, and every other action goes to the default handling.
     switch(event.getAction()){
     case MotionEvent.ACTION_OUTSIDE:
    	 
    	 this.finish();

      break;
     default:
      flag = super.onTouchEvent(event);
     }
     return flag;
    }
    
    @Override
    public void onBackPressed() {
    	StringUtil.showLog("onBackPressed");
    	
    	// Back only closes the popup; no listener is called.
    	this.finish();
    }
    
    /*
     * Facebook OnActivityResult
     */
    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
    	// Every result is forwarded whatever its request code.
    	Facebook.onActivityResult(pRequestCode, pResultCode, pData);
    	
    }
	
}

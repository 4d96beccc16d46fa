package com.lorbevio.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.StringUtil;

/**
 * Holds at most one loading dialog for the whole process in static state: each show first closes
 * any dialog still open, and hide closes the latest one. The state is used on the main thread
 * only.
 */
public class ProcessDialogUi {
	private static Dialog mDialog;
	/**
	 * Set to true by every hide path and by isShowing; the timer in show only closes its own
	 * dialog while it is still false.
	 */
	private static boolean autoHideCancelled = false;
	private static boolean googleFlag = false;
	
	public static void show(final Context context){
		// The context must be an Activity, or this cast throws; nothing is shown once the activity
		// is finishing, since showing a window then would fail.
		boolean canShow = !((Activity)context).isFinishing();
		StringUtil.showLog("ProcessDialogUi-res:"+canShow);
		if(canShow){
			hideNotime();
			mDialog = new AlertDialog.Builder(context).create();
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);

			// Back closes the dialog through hide, search is swallowed, and every other key is
			// passed on.
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = true;
					StringUtil.showLog("0");
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						StringUtil.showLog("1");
						hide();
					} else if(keyCode == KeyEvent.KEYCODE_SEARCH){
						StringUtil.showLog("2");
					} else {
						StringUtil.showLog("3");
						consumed = false;
					}
					return consumed;
				}
			});
			mDialog.show();
			// setContentView is called after show, so the custom layout replaces the default alert
			// content only once the window exists.
			mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);
			final Dialog dialog = mDialog;
			
			// hide the dialog automatically after about 10 seconds unless it was already closed
			new Thread(new Runnable(){  
	              
	            @Override
	            public void run() {
	            	int t = 10;
    				while(t >= 0){
    					try {
    						StringUtil.showLog("M-"+t);
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    					t--;
    					
    					if(t < 0){
    						// The check and the close run on the main thread, and only while this
    						// show's dialog is still the open one; closing is skipped when the
    						// activity is finishing.
    						((Activity)context).runOnUiThread(new Runnable() {
    							@Override
    							public void run() {
    								if(!autoHideCancelled && mDialog == dialog){
    									if(!((Activity)context).isFinishing()){
    										hide();
    									}
    								}
    							}
    						});
    					}
    					
    				}
	            
	            }}).start();
			
			// Reset after starting the timer, so a hide during the countdown sets it back to true
			// and the timer then leaves the dialog alone.
			autoHideCancelled = false;
		}
	}

	/**
	 * The finally block clears the reference and sets autoHideCancelled even when dismiss throws,
	 * so the dialog is never referenced after a failed close.
	 */
	public static void hide() {
		try{
			if(mDialog!=null){
				autoHideCancelled = true;
				mDialog.hide();
				mDialog.dismiss();
				mDialog = null;
			}
		}catch(Exception e){
			StringUtil.showLog("dialog hide error:"+e.getMessage());
		}finally{
			autoHideCancelled = true;
			mDialog = null;
		}
	}
	
	public static boolean isShowing(){
		boolean isShowingFlag = false;
		if(mDialog!=null){
			// Asking whether the dialog is showing also stops the timer from closing it.
			autoHideCancelled = true;
			isShowingFlag = mDialog.isShowing();
		}
		return isShowingFlag;
	}
	/**
	 * Only closes the dialog and finishes the activity when the google flag is set; with the flag
	 * false the dialog is left open, still in reach of hide.
	 */
	public static void hideAndClose(Activity activity){
		try{
			if(mDialog!=null && googleFlag){
				autoHideCancelled = true;
				mDialog.hide();
				mDialog.dismiss();
				mDialog = null;
				activity.finish();
			}
		}catch(Exception e){
			StringUtil.showLog("dialog hide error:"+e.getMessage());
		}finally{
			if(googleFlag){
				autoHideCancelled = true;
				mDialog = null;
			}
		}
	}
	public static void setGoogleFlag(boolean googleFlag) {
		ProcessDialogUi.googleFlag = googleFlag;
	}
	
	/**
	 * Same dialog as show but with no countdown, so it stays until hidden or closed with back.
	 */
	public static void showNotime(final Context context){
		boolean canShow = !((Activity)context).isFinishing();
		StringUtil.showLog("ProcessDialogUi-showNotime-res:"+canShow);
		if(canShow){
			hideNotime();
			mDialog = new AlertDialog.Builder(context).create();
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);

			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean consumed = true;
					StringUtil.showLog("0");
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						StringUtil.showLog("1");
						hide();
					} else if(keyCode == KeyEvent.KEYCODE_SEARCH){
						StringUtil.showLog("2");
					} else {
						StringUtil.showLog("3");
						consumed = false;
					}
					return consumed;
				}
			});
			mDialog.show();
			mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);
			
		}
	}
	/**
	 * Leaves autoHideCancelled untouched; a timer from an earlier show closes only its own dialog.
	 */
	public static void hideNotime() {
		try{
			if(mDialog!=null){
				mDialog.hide();
				mDialog.dismiss();
				mDialog = null;
			}
		}catch(Exception e){
			StringUtil.showLog("dialog hideNotime error:"+e.getMessage());
		}finally{
			mDialog = null;
		}
	}
}

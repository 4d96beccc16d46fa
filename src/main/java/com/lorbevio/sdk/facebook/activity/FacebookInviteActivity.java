/*
 * Shows a Facebook app-invite screen. onCreate picks a portrait or landscape layout, shows the
 * invite/share section, loads a stored logo and connects the button to an AppInviteDialog. A click
 * opens the dialog with the stored inviteURL and inviteLogo, unless the preference flag
 * facebookInviteSocailGet is already true. The dialog's outcome comes back through
 * onActivityResult, which passes it to callbackManager. That fires the callback registered in
 * onCreate, where a didComplete count of 1 or more reports the invite to PopApi and restyles the
 * button.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookInviteActivity extends Activity{
	private static final String TAG = "FacebookInviteActivity";
	
	/**
	 * Created when the activity is constructed, so the dialog callback registered in onCreate and
	 * onActivityResult share one manager. Results that are not passed through it never reach the
	 * callback.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();
	private AppInviteDialog appInviteDialog;
	
	private ImageView inviteLayoutImageview;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	/**
	 * Found in onCreate; the invite callback changes its image once the invite is sent.
	 */
	private Button facebookInviteButton = null;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringUtil.showLog(TAG);
		super.onCreate(savedInstanceState);
		// A stored gamesensor value of 1 selects the portrait layout; any other value selects the
		// default layout.
		if(PreferenceUtil.getInt( this,"gamesensor")==1){
    		 setContentView(R.layout.pop_fblike_dialog_portrait);
    	 }else{
    		 setContentView(R.layout.pop_fblike_dialog);
    	 }
		inviteLayoutImageview = (ImageView)findViewById(R.id.like_share_invite_layout_imageview);
		
		facebookInviteButton = (Button)findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout = (LinearLayout)findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout = (LinearLayout)findViewById(R.id.facebook_invite_share_linearLayout);
		
		// The shared layout holds both a like section and an invite/share section; this screen
		// hides the like section and shows the other.
		facebookLikeLinearLayout.setVisibility(View.GONE);
		facebookInviteShareLinearLayout.setVisibility(View.VISIBLE);
		
		// Loading, an empty URL and a failed load all show the stub drawable. Images are cached in
		// memory and on disk, and a corner radius of 0 keeps square corners.
		options = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.stub)
      .showImageForEmptyUri(R.drawable.stub)
      .showImageOnFail(R.drawable.stub)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .displayer(new RoundedBitmapDisplayer(0))
      .build();
		
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(this,"inviteLogo"),
          inviteLayoutImageview, options, animateFirstListener);
		//get string by Specific language
		FontAndLangSetUtil.faceookLanguage(this,facebookInviteButton,false,3);
			
		// Clicks are ignored while facebookInviteSocailGet is true. Otherwise the stored inviteURL
		// becomes the app link and inviteLogo the preview image.
		facebookInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!PreferenceUtil.getBoolean(FacebookInviteActivity.this,"facebookInviteSocailGet")){
					if(FacebookInviteActivity.this!=null){
						//start invite
						fbInvite(PreferenceUtil.getString(FacebookInviteActivity.this,"inviteURL") ,PreferenceUtil.getString(FacebookInviteActivity.this,"inviteLogo"));
					}
				}
			}
		});
		
		// The callback is registered here, before any click can show the dialog, so it is in place
		// when the dialog's result returns.
		appInviteDialog = new AppInviteDialog(this);
		appInviteDialog.registerCallback(callbackManager,
				new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				StringUtil.showLog("facebookInvite-onSuccess-result:"+result.getData());
				
				// The result bundle is read for didComplete, and that key must be present because
				// its value is converted with toString. For example, a value of "1" parses to 1,
				// passes the check below and triggers the report and button update, while "0" is
				// only logged.
				if(result.getData()!=null&&!"".equals(result.getData())){
					String didCompleteNumber = result.getData().get("didComplete").toString();
					StringUtil.showLog("facebookInvite-onSuccess-result-didCompleteNumber:"+didCompleteNumber);
					int didCompleteyInt =Integer.parseInt(didCompleteNumber);
					if(didCompleteyInt>=1){
						// Reports under the "invite" type, then calls faceookLanguage with true,
						// the same call onCreate makes when the flag is already set.
						PopApi.sharedInstance().facebookSocailSuccess(FacebookInviteActivity.this,"invite",null);
						FontAndLangSetUtil.faceookLanguage(FacebookInviteActivity.this,facebookInviteButton,true,3);
					}
				}
			}
			
			@Override
			public void onError(FacebookException error) {
				// Errors and cancellations are only logged; no flag or button state changes.
				StringUtil.showLog("facebookInvite-onError-error:"+error.getMessage());
			}
			
			@Override
			public void onCancel() {
				StringUtil.showLog("facebookInvite-onCancel");
			}
		});
		
		StringUtil.showLog("invite-init-RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(this,"facebookInviteSocailGet"));
		// When the flag was stored earlier, this gives the button the same state the success
		// callback leaves it in.
		if(PreferenceUtil.getBoolean(this,"facebookInviteSocailGet")){
			FontAndLangSetUtil.faceookLanguage(this, facebookInviteButton,true,3);
		}
	}

	/**
	 * Shows the Facebook app invite dialog with the given app link and preview image.
	 */
	private void fbInvite(String appLinkUrl,String previewImageUrl){
		StringUtil.showLog(TAG+"-fbInvite");
		// When the Facebook SDK reports that an app invite cannot be shown, the method returns
		// without showing anything.
		if (AppInviteDialog.canShow()) {
			StringUtil.showLog("fbInvite2");
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(appLinkUrl)
			.setPreviewImageUrl(previewImageUrl)
			.build();
			appInviteDialog.show(this,content);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                     Intent data) {
		StringUtil.showLog(TAG+"-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if(callbackManager!=null)
		{
			// Passes each result to callbackManager, which dispatches it to the AppInviteDialog
			// callback registered in onCreate. The returned flag is only logged.
			boolean flag=callbackManager.onActivityResult(requestCode, resultCode, data);
			StringUtil.showLog(TAG+"-onActivityResult-flag:"+flag);
		}
	}
}

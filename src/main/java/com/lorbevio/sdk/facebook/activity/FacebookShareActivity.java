/*
 * Shows the Facebook share screen: the shared layout with its invite/share section visible, the
 * stored shareLogo image, and a button that posts the stored shareURL through ShareDialog.
 * onCreate sets the button's state from the facebookShareSocailGet flag, and clicks only open the
 * dialog while that flag is false. The dialog's outcome reaches the callback registered in
 * onCreate through onActivityResult and callbackManager. Success reports a "share" to PopApi and
 * restyles the button, an error goes to PopApi.crashLog with device information, and a cancel is
 * only logged.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookShareActivity extends Activity{
	private static final String TAG = "FacebookShareActivity";
	
	private ImageView shareLayoutImageview;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	private Button facebookShareButton;
	
	/**
	 * One manager links shareDialog's callback with onActivityResult; it exists before onCreate
	 * runs.
	 */
	private CallbackManager callbackManager = CallbackManager.Factory.create();
	private ShareDialog shareDialog;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StringUtil.showLog(TAG+"-onCreate");
		super.onCreate(savedInstanceState);
		
		// A gamesensor value of 1 selects the portrait layout; any other value selects the default
		// one.
		if(PreferenceUtil.getInt( this,"gamesensor")==1){
   		 setContentView(R.layout.pop_fblike_dialog_portrait);
   	 }else{
   		 setContentView(R.layout.pop_fblike_dialog);
   	 }
		shareLayoutImageview = (ImageView)findViewById(R.id.like_share_invite_layout_imageview);
		
		facebookShareButton = (Button)findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout = (LinearLayout)findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout = (LinearLayout)findViewById(R.id.facebook_invite_share_linearLayout);
		
		// The like section is hidden and the invite/share section shown, matching the invite
		// screen.
		facebookLikeLinearLayout.setVisibility(View.GONE);
		facebookInviteShareLinearLayout.setVisibility(View.VISIBLE);
		
		// Loading, an empty URL and a failed load all show the stub drawable, with memory and disk
		// caching and square corners.
		options = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.stub)
      .showImageForEmptyUri(R.drawable.stub)
      .showImageOnFail(R.drawable.stub)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .displayer(new RoundedBitmapDisplayer(0))
      .build();
		
		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(FacebookShareActivity.this,"shareLogo"),
          shareLayoutImageview, options, animateFirstListener);
		
		//get string by Specific language
		StringUtil.showLog("invite-init-RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(this,"facebookShareSocailGet"));
		// Unlike the invite screen, both flag states go through faceookLanguage here: true after
		// an earlier success, false otherwise.
		if(PreferenceUtil.getBoolean(this,"facebookShareSocailGet")){
			FontAndLangSetUtil.faceookLanguage(this, facebookShareButton,true,2);
		}else{
			FontAndLangSetUtil.faceookLanguage(this, facebookShareButton,false,2);
		}
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						// Any success result counts; the post id is only logged, not checked.
						StringUtil.showLog(TAG+"-onSuccess-result:"+result.getPostId());
						FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this,facebookShareButton,true,2);
						if(FacebookShareActivity.this!=null){
							PopApi.sharedInstance().facebookSocailSuccess(FacebookShareActivity.this,"share",null);
							FontAndLangSetUtil.faceookLanguage(FacebookShareActivity.this,facebookShareButton,true,2);
						}
					}

					@Override
					public void onCancel() {
						StringUtil.showLog(TAG+"-onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						StringUtil.showLog(TAG+"-onError-error:"+error.getMessage());
						// The error message is prefixed with "Facebook-share-error:" and sent to
						// PopApi.crashLog with the device info, under the "FB" tag.
						PopApi.sharedInstance().crashLog(FacebookShareActivity.this,StringUtil.getDeviceInfo(FacebookShareActivity.this)
								,new StringBuffer("Facebook-share-error:"+error.getMessage()),"FB");
					}
				});
		facebookShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringUtil.showLog("share------RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(FacebookShareActivity.this,"facebookShareSocailGet"));
				if(!PreferenceUtil.getBoolean(FacebookShareActivity.this,"facebookShareSocailGet")){
					// Three gates must pass before the dialog opens: the flag is false, the SDK
					// can show link content, and StringUtil.isNull does not report shareURL as
					// empty. If any gate fails, the click has no visible effect.
					if (ShareDialog.canShow(ShareLinkContent.class)) {
						String contentUrl = PreferenceUtil.getString(FacebookShareActivity.this,"shareURL");
						StringUtil.showLog(TAG+"-show:"+contentUrl);
						if(!StringUtil.isNull(contentUrl)){
							ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(contentUrl))
							.build();
							shareDialog.show(linkContent);
						}
					}
		        }
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		// super runs first. The result then goes to callbackManager, so the ShareDialog callback
		// registered in onCreate fires. The returned flag is only logged.
		super.onActivityResult(requestCode, resultCode, data);
		StringUtil.showLog(TAG+"-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if(callbackManager!=null)
		{
			boolean flag=callbackManager.onActivityResult(requestCode, resultCode, data);
			StringUtil.showLog(TAG+"-onActivityResult-flag:"+flag);
		}
	}
}

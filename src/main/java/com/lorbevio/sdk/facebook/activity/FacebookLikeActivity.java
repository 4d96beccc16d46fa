/*
 * Shows the Facebook like screen in the shared dialog layout, with only the like section visible
 * and the stored likeLogo image. While facebookLikeSocailGet is false, the claim button opens the
 * stored likeURL through Facebook.openFacebook. It then at once reports a "like" to PopApi and
 * restyles the button. No Facebook callback is involved, so the report does not wait for any
 * confirmation from Facebook. When the flag is already true at creation, the button is restyled
 * the same way.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookLikeActivity extends Activity{
	
	
	private ImageView likeLayoutImageview;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	private Button likeClaim ;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		 // A gamesensor value of 1 selects the portrait layout, as in the invite and share
		 // screens.
		 if(PreferenceUtil.getInt( this,"gamesensor")==1){
    		 setContentView(R.layout.pop_fblike_dialog_portrait);
    	 }else{
    		 setContentView(R.layout.pop_fblike_dialog);
    	 }
		
		likeLayoutImageview = (ImageView)findViewById(R.id.like_share_invite_layout_imageview);
		
		facebookLikeLinearLayout = (LinearLayout)findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout = (LinearLayout)findViewById(R.id.facebook_invite_share_linearLayout);
		
		// This is the reverse of the invite and share screens: the like section shows and the
		// invite/share section is hidden.
		facebookLikeLinearLayout.setVisibility(View.VISIBLE);
		facebookInviteShareLinearLayout.setVisibility(View.GONE);
		
		// A stub image is shown while loading, for an empty URL and on failure. Images are cached
		// in memory and on disk, and corners stay square.
		options = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.stub)
      .showImageForEmptyUri(R.drawable.stub)
      .showImageOnFail(R.drawable.stub)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .displayer(new RoundedBitmapDisplayer(0))
      .build();

		ImageLoader.getInstance().displayImage(PreferenceUtil.getString(this,"likeLogo"),
          likeLayoutImageview, options, animateFirstListener);
		
		likeClaim = (Button)findViewById(R.id.like_claim);
		
		likeClaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored once facebookLikeSocailGet is true.
				if(!PreferenceUtil.getBoolean(FacebookLikeActivity.this,"facebookLikeSocailGet")){
					Facebook.openFacebook(FacebookLikeActivity.this,PreferenceUtil.getString(FacebookLikeActivity.this,"likeURL") );
				
					// This runs right after the page is opened, with no check of what the user did
					// there.
					PopApi.sharedInstance().facebookSocailSuccess(FacebookLikeActivity.this,"like",null);
					//get string by Specific language
					FontAndLangSetUtil.faceookLanguage(FacebookLikeActivity.this,likeClaim,true,1);
				}
			}
		});
		StringUtil.showLog("like-init------RewardToReceiveSuccessFlag:"+PreferenceUtil.getBoolean(this,"facebookLikeSocailGet"));
		// When the flag is already true, this gives the button the same state a claim click leaves
		// it in.
		if(PreferenceUtil.getBoolean(this,"facebookLikeSocailGet")){
			FontAndLangSetUtil.faceookLanguage(FacebookLikeActivity.this,likeClaim,true,1);
		}		
	}
}

/*
 * Shows a tabbed dialog-style screen whose Facebook like, share and invite tabs each host their
 * own activity. onCreate first calls isShow, which sets one flag per tab from stored preference
 * strings. If no tab is enabled, the screen shows a toast, passes each of the three actions to
 * PopApi and closes. Otherwise the flags, the stored language and the stored orientation setting
 * pick the layout, the tab labels, the number of inflated content views and the activities to add.
 * updateTab then sizes and colours every tab indicator, and runs again on each tab change. A
 * nested image-loading listener fades an image in only the first time its URI finishes loading.
 */
package com.lorbevio.sdk.facebook.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({"NewApi", "ResourceAsColor"})
public class FacebookTabActivity extends TabActivity {

    // Tab strip; fetched and given a banner background only when exactly one tab is shown.
    private TabWidget tabs;
    private TabHost tabHost;
    
    // Tab labels in display order: slot 0 holds the first visible tab, slot 1 the second and slot
    // 2 the third, so with only share and invite enabled, "Share" lands in slot 0.
    private String[] tabMenu=new String[4];
    private ImageButton fbTabClose;
    
    // Each flag starts false and is set true only by isShow; together they select every branch in
    // onCreate and updateTab.
    private boolean likeTypeShow=false;
    private boolean shareTypeShow=false;
    private boolean inviteTypeShow=false;
    
    // Language code read from the "popsdklang" preference; "zh", "ru" and "ar" get translated
    // labels and any other value gets English.
    private String lang;
    // Value 1 selects the portrait layouts and sizes; any other value selects the landscape ones.
    private int gamesensor;

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		NoDoubleClickUtil.initLastClickTime();
		StringUtil.showLog("FacebookTabActivity-onCreate");
        super.onCreate(savedInstanceState);
    	// Must run before setContentView, because the window rejects feature requests once content
    	// has been set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        //判斷顯示選項
        isShow();
        
    	// 初始化圖片下載類
		// Initial Image Configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		// Initial ImageLoader With Configuration
		ImageLoader.getInstance().init(config);
    
       //获取语言标识
   		lang =PreferenceUtil.getString(this, "popsdklang");
   		
   		//获取当前游戏横竖屏设定
   		gamesensor = PreferenceUtil.getInt(this, "gamesensor");
    	
   		// With all three flags false there is nothing to show, so each action is handed back to
   		// PopApi and the screen closes without setting any content.
   		if(!likeTypeShow&&!shareTypeShow&&!inviteTypeShow){

            UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(this, 5, true));
            PopApi.sharedInstance().gameActivty(this, "like");
            PopApi.sharedInstance().gameActivty(this, "share");
            PopApi.sharedInstance().gameActivty(this, "invite");
            this.finish();
            
    	}else{
    		
    		if (gamesensor == 1) {
    			setContentView(R.layout.pop_fb_tab_dialog_portrait);
    		}else {
    			setContentView(R.layout.pop_fb_tab_dialog);
    		}
    		
        	// Each flag combination gets its own label set, in the fixed order like, share, invite
        	// with disabled tabs skipped.
        	if(likeTypeShow&&shareTypeShow&&inviteTypeShow){
        		
                if("zh".equals(lang)){
                    
                    tabMenu[0] = "赞";
                   	tabMenu[1] = "分享";
                   	tabMenu[2] = "邀请";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Мне нравится";;
                   	tabMenu[1] = "Поделиться";
                   	tabMenu[2] = "Пригласить";
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "اعجاب";;
                   	tabMenu[1] = "شارك";
                   	tabMenu[2] = "دعوة";
                }else{
                    
                    tabMenu[0] = "Like";
                   	tabMenu[1] = "Share";
                   	tabMenu[2] = "Invite";
                }
                
        		
        	}else if((likeTypeShow&&shareTypeShow)){
        		
        		 if("zh".equals(lang)){
                     
                     tabMenu[0] = "赞";
                    	tabMenu[1] = "分享";
                 }else if("ru".equals(lang)){ //俄文
                     
                     tabMenu[0] = "Мне нравится";;
                    	tabMenu[1] = "Поделиться";
                 }else if("ar".equals(lang)){ //阿拉伯文
                     
                     tabMenu[0] = "اعجاب";;
                    	tabMenu[1] = "شارك";
                 }else{
                     
                     tabMenu[0] = "Like";
                    	tabMenu[1] = "Share";
                 }
                 
        	}else if((likeTypeShow&&inviteTypeShow)){
        		
        		if("zh".equals(lang)){
                    
                    tabMenu[0] = "赞";
                   	tabMenu[1] = "邀请";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Мне нравится";;
                   	tabMenu[1] = "Пригласить";
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "اعجاب";
                   	tabMenu[1] = "دعوة";
                }else{
                   
                    tabMenu[0] = "Like";
                   	tabMenu[1] = "Invite";
                }
       		
        	}else if(shareTypeShow&&inviteTypeShow){
        		
        		if("zh".equals(lang)){
                    
                    tabMenu[0] = "分享";
                   	tabMenu[1] = "邀请";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Поделиться";
                   	tabMenu[1] = "Пригласить";
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "شارك";
                   	tabMenu[1] = "دعوة";
                }else{
                   
                    tabMenu[0] = "Share";
                   	tabMenu[1] = "Invite";
                }
        		
        	}else if(likeTypeShow){
        		
        		if("zh".equals(lang)){
                    
                    tabMenu[0] = "赞";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Мне нравится";;
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "اعجاب";;
                }else{
                   
                    tabMenu[0] = "Like";
                }
        		
        	}else if(shareTypeShow){
        		
        		if("zh".equals(lang)){
                    
                    tabMenu[0] = "分享";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Поделиться";
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "شارك";
                }else{
                   
                    tabMenu[0] = "Share";
                }
        		
        	}else if(inviteTypeShow){
        		
        		if("zh".equals(lang)){
                    
                    tabMenu[0] = "邀请";
                }else if("ru".equals(lang)){ //俄文
                    
                    tabMenu[0] = "Пригласить";
                }else if("ar".equals(lang)){ //阿拉伯文
                    
                    tabMenu[0] = "دعوة";
                }else{
                   
                    tabMenu[0] = "Invite";
                }
        		
        	}
            
            // The TabHost comes from whichever layout was set above, so this lookup must follow
            // setContentView.
            tabHost = (TabHost)findViewById(android.R.id.tabhost);
    		tabHost.setup();
    		
            LayoutInflater inflater = LayoutInflater.from(this);   
            
            // One content view is inflated per tab, so the number of inflations matches the number
            // of tabs added below (three, two or one).
            if(likeTypeShow&&shareTypeShow&&inviteTypeShow){
            	
            	if (gamesensor == 1) {
            		inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
            	}else {
            		inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
            	}
        	}else if((likeTypeShow&&shareTypeShow)||(likeTypeShow&&inviteTypeShow)||(shareTypeShow&&inviteTypeShow)){
        		
        		if (gamesensor == 1) {
        			inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
        		}else {
        			inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
                    inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
        		}
        		 				
        	}else if(likeTypeShow||shareTypeShow||inviteTypeShow){
        		
        		if (gamesensor == 1) {
        			inflater.inflate(R.layout.pop_fblike_dialog_portrait, tabHost.getTabContentView());
        		}else {
        			inflater.inflate(R.layout.pop_fblike_dialog, tabHost.getTabContentView());
        		}
        		
        		// Only the single-tab case colours the tab strip background.
        		tabs = (TabWidget) findViewById(android.R.id.tabs);  
        		tabs.setBackgroundColor(getResources().getColor(R.color.fb_tab_banner_color)); 
            }
            // Passing the local activity manager lets the tabs host activities started from
            // intents, which every addTab call below relies on.
            tabHost.setup(getLocalActivityManager());
            
    		// In portrait the strips on either side of the tab indicators use the tab colour.
    		if (gamesensor == 1) {
				tabHost.getTabWidget().setStripEnabled(true);
				tabHost.getTabWidget().setLeftStripDrawable(R.color.fb_tab_color);
				tabHost.getTabWidget().setRightStripDrawable(R.color.fb_tab_color);
    		}

            // Tag order is always tab01, tab02, tab03 for the visible tabs, whichever activities
            // they hold; for example, share and invite become tab01 and tab02.
            Intent intent = new Intent();
            if(likeTypeShow&&shareTypeShow&&inviteTypeShow){
            	StringUtil.showLog("FacebookTabActivity-addTab-1");
                intent.setClass(this, FacebookLikeActivity.class);  
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
                Intent intent2 = new Intent();
                intent2.setClass(this, FacebookShareActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1]).setContent(intent2));
                Intent intent4 = new Intent();
                intent4.setClass(this, FacebookInviteActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab03").setIndicator(tabMenu[2]).setContent(intent4));
                
            }else if(likeTypeShow&&shareTypeShow){
    
            	StringUtil.showLog("FacebookTabActivity-addTab-2");
                intent.setClass(this, FacebookLikeActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
                intent = new Intent();
                intent.setClass(this, FacebookShareActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1]).setContent(intent));
            }else if(likeTypeShow&&inviteTypeShow){
            	
            	StringUtil.showLog("FacebookTabActivity-addTab-3");
                intent.setClass(this, FacebookLikeActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
                Intent intent2 = new Intent();        
                intent2.setClass(this, FacebookInviteActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1]).setContent(intent2));
            }else if(shareTypeShow&&inviteTypeShow){
            	
            	StringUtil.showLog("FacebookTabActivity-addTab-4");
            	Intent intent1 = new Intent();        
                intent1.setClass(this, FacebookShareActivity.class);         
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent1));
                intent = new Intent();        
                intent.setClass(this, FacebookInviteActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab02").setIndicator(tabMenu[1]).setContent(intent));
            }else if(likeTypeShow){
            	
            	StringUtil.showLog("FacebookTabActivity-addTab-5");
            	intent.setClass(this, FacebookLikeActivity.class);         
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
            }else if(shareTypeShow){
            	
            	StringUtil.showLog("FacebookTabActivity-addTab-6");
                intent.setClass(this, FacebookShareActivity.class);        
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
            }else if(inviteTypeShow){
            	
            	StringUtil.showLog("FacebookTabActivity-addTab-7");
                intent.setClass(this, FacebookInviteActivity.class);    
                tabHost.addTab(tabHost.newTabSpec("tab01").setIndicator(tabMenu[0]).setContent(intent));
            }
            // updateTab runs once here so the indicators get their size and colours before any tab
            // change happens.
            tabHost.setCurrentTabByTag(tabMenu[0]);
            updateTab(tabHost);
            
            // The listener restyles every indicator on each change, because the selected and
            // unselected backgrounds have to swap.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                        public void onTabChanged(String tabId) {        
                        	tabHost.setCurrentTabByTag(tabId);        
                        	updateTab(tabHost);      
                       }
            });
            
            fbTabClose = (ImageButton) findViewById(R.id.fb_tab_close);
            // Closing by this button goes through finish, and later onDestroy runs the reward
            // check.
            fbTabClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FacebookTabActivity.this.finish();
				}
			});
    	}
    }
    
    @Override   
    protected void onDestroy(){	
    	StringUtil.showLog("FacebookTabActivity-onDestroy");
    	// Runs the reward check with the stored server id and role id each time the screen is
    	// destroyed, whichever way it was closed.
    	if(this!=null){
    		StringUtil.rewardCheck(this, PreferenceUtil.getString(this, "userOnlineServerId"), PreferenceUtil.getString(this, "userOnlineRoleId"), null);
    	}
    	
		super.onDestroy();  
    }
    
    // Styles every tab indicator in the widget. Size depends only on the tab count and the
    // orientation setting, and colours depend on which tab is current.
    private void updateTab(final TabHost tabHost) {    
    	  
    	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)  {     
    		
    		 View view = tabHost.getTabWidget().getChildAt(i);  
    		 // Three tabs: only portrait sets a size (120 by 38 dp, converted with
    		 // DensityUtil.dip2px), so landscape keeps the size from the layout.
    		 if(likeTypeShow&&shareTypeShow&&inviteTypeShow){
    			 
    			 StringUtil.showLog("FacebookTabActivity-updateTab-3");
    			 
    			 if (gamesensor == 1) {
    				int px=DensityUtil.dip2px(this, 120);
    				int py=DensityUtil.dip2px(this, 38);
     		        view.getLayoutParams().width = px;
     		        view.getLayoutParams().height = py;
     			 }
        	 } else if((likeTypeShow&&shareTypeShow)||(likeTypeShow&&inviteTypeShow)||(shareTypeShow&&inviteTypeShow)){
        		 
        		if (gamesensor == 1) {
       				int px=DensityUtil.dip2px(this, 260);
        			int py=DensityUtil.dip2px(this, 38);
 	    	        view.getLayoutParams().width = px;
 	    	        view.getLayoutParams().height = py;
     			} else {
     				int px=DensityUtil.dip2px(this, 290);
    	    	    view.getLayoutParams().width = px;
     			}
        	    
        	}else if(likeTypeShow||shareTypeShow||inviteTypeShow){
        		
        		if (gamesensor == 1) {
       				int px=DensityUtil.dip2px(this, 360);
        			int py=DensityUtil.dip2px(this, 38);
 	    	        view.getLayoutParams().width = px;
 	    	        view.getLayoutParams().height = py;
 	    	        
     			} else {
     				int px=DensityUtil.dip2px(this, 585);
    	    	    view.getLayoutParams().width = px;
     			}
        		
        	}
    		 
    	    // The indicator's title view is looked up again by index, and this assumes each
    	    // indicator contains a TextView with the platform title id.
    	    final TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
    	    tv.setTextSize(16);
    	    // The font file named by FontAndLangSetUtil.getFont is loaded from assets once per tab
    	    // on every call.
    	    Typeface typeFace =  Typeface.createFromAsset(getAssets(),FontAndLangSetUtil.getFont());  
    	    tv.setTypeface(typeFace, Typeface.BOLD);
    	    // Clearing the transformation shows the label exactly as stored in tabMenu, with no
    	    // case change applied.
    	    tv.setTransformationMethod(null);
    	    
    	    // The selected tab gets a different background when it is the first tab (index 0) than
    	    // when it is a later one, and both use the tab colour for text; unselected tabs get
    	    // the plain background and white text.
    	    if (tabHost.getCurrentTab() == i) {//选中  
    	    	
    	    	if(i==0){
    	    	  view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_on_new));//选中后的背景  
    	    	}else{
    	    	  view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg_on));//选中后的背景
    	    	}
    	    	 	tv.setTextColor(this.getResources().getColorStateList(R.color.fb_tab_color));    
	    	} else {//不选中
	    	    
	    		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg));//非选择的背景  
	    		tv.setTextColor(this.getResources().getColorStateList(android.R.color.white)); 
	    	}
      }         
   }

    @Override
    public void finish() {
    	super.finish();
    	StringUtil.showLog("facebookTab-finish");
    }

    // Enables a tab when StringUtil.isNull says its stored logo preference ("likeLogo",
    // "shareLogo" or "inviteLogo") is not null; a flag is never reset here, so this must run
    // before any flag is read.
    private void isShow(){
    	
    	StringUtil.showLog("--------------shareLogo:"+PreferenceUtil.getString(this, "shareLogo"));
		
    	if(!StringUtil.isNull(PreferenceUtil.getString(this, "likeLogo"))){
    		likeTypeShow=true;
    	}	
    	if(!StringUtil.isNull(PreferenceUtil.getString(this, "shareLogo"))){
    		shareTypeShow=true;
    	}
    	if(!StringUtil.isNull(PreferenceUtil.getString(this, "inviteLogo"))){
    		inviteTypeShow=true;
    	}
}
   
    // Image-loading listener that animates a loaded image only on the first completed load of its
    // URI.
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static list shared by all listener instances, so the first-display record lasts for the
		 * whole process; entries are only ever added. The synchronized wrapper makes each single
		 * call thread-safe.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Assumes the view passed in is an ImageView; the cast fails for any other view
				// type.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay) {
					// Fades the image in over 500 ms; later loads of the same URI appear without
					// animation because the URI is recorded right after.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		} 
	}
}

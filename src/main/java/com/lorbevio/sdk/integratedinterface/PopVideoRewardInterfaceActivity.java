/*
 * Shows a full-screen offer for the video reward, using the logo and text that
 * PopIntegratedInterfaceActivity stored under videoLogo and videoContent. onCreate reads the
 * isshow extra, uses the vertical-screen layout when gamesensor is 1, configures the shared
 * ImageLoader and loads the logo. Yes starts PopVideoShowInterfaceActivity and finishes. No, the
 * close button and back all go through close(), which reopens the menu first when isshow is true.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class PopVideoRewardInterfaceActivity extends Activity {
    private DisplayImageOptions options;
    private EditText popVideoTextview;
    private ImageView popVideoRewardImage;
    private ImageButton popVideoClose;
    private Button popVideoNoBtn;
    private Button popVideoYesBtn;
    /**
     * The listener comes from FacebookTabActivity's nested AnimateFirstDisplayListener and is
     * passed to the logo's displayImage call.
     */
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
    /**
     * Set true when the menu opens this screen, and read by close() to decide whether to reopen
     * the menu. A missing isshow key yields false.
     */
    private boolean isshow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoDoubleClickUtil.initLastClickTime();
        // Without a window nothing is built and the activity finishes at once.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            isshow = getIntent().getExtras().getBoolean("isshow");

            // 横竖屏
            if (PreferenceUtil.getInt(PopVideoRewardInterfaceActivity.this,
                    "gamesensor") == 1) {
                // A gamesensor value of 1 selects the vertical-screen layout. Both layouts must
                // define the five view ids looked up below.
                setContentView(R.layout.pop_video_reward_dialog_vertical_screen);
            } else {
                setContentView(R.layout.pop_video_reward_dialog);
            }

            popVideoRewardImage = (ImageView) findViewById(R.id.pop_video_reward_image);
            popVideoClose = (ImageButton) findViewById(R.id.pop_video_close);
            popVideoNoBtn = (Button) findViewById(R.id.pop_video_no_btn);
            popVideoYesBtn = (Button) findViewById(R.id.pop_video_yes_btn);
            // Cast to EditText, so the layout's pop_video_textview must be an EditText or a
            // subclass of it.
            popVideoTextview = (EditText) findViewById(R.id.pop_video_textview);

            // If no stored video entry matched videoNum in the menu, these hold whatever was saved
            // for an earlier match.
            String videoContent = PreferenceUtil.getString(this, "videoContent");
            String videoLogo = PreferenceUtil.getString(this, "videoLogo");

            // Universal Image Loader 配置
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    // 文件名用MD5生成
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    // 改变加载顺序 （默认FIFO,可有用LIFO，后进者先显示）
                    .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                    .build();
            // ImageLoader is a process-wide singleton, so this configuration is shared with every
            // screen that displays through it. PopFiveStartCommentActivity builds an identical
            // one.
            ImageLoader.getInstance().init(config);
            // DisplayImageOptions 是用于设置图片显示的类
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.stub).showImageForEmptyUri(R.drawable.stub)
                    .showImageOnFail(R.drawable.stub).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
            ImageLoader.getInstance().displayImage(videoLogo, popVideoRewardImage, options,
                    animateFirstListener);
            popVideoTextview.setText(videoContent);
            // No isshow extra is passed to PopVideoShowInterfaceActivity, and this offer finishes
            // once it starts.
            popVideoYesBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent intent = new Intent(PopVideoRewardInterfaceActivity.this,
                            PopVideoShowInterfaceActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // No, the close button and back all share close(), so they behave the same way.
            popVideoNoBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    close();
                }
            });
            // 关闭
            popVideoClose.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    close();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Starts a fresh menu when isshow is true, because the menu finished itself before it opened
     * this screen; otherwise it only finishes.
     */
    private void close() {
        if (isshow) {
            Intent intent = new Intent(PopVideoRewardInterfaceActivity.this,
                    PopIntegratedInterfaceActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}

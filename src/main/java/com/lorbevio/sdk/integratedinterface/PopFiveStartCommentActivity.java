/*
 * Shows a full-screen prompt with an image, loaded from a stored URL, that sends the user to a
 * store page for a five-star rating. onCreate reads the isshow extra and uses the vertical-screen
 * layout when the gamesensor preference is 1. It then configures the shared ImageLoader and wires
 * the image and the close button. Tapping the image opens the stored URL in the Play Store app, or
 * through ViewUtil.OpenUrl when that fails, then reports a "comment" success to PopApi and
 * finishes. Close and back reopen PopIntegratedInterfaceActivity first when isshow is true.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

public class PopFiveStartCommentActivity extends Activity {
    private DisplayImageOptions options;
    private ImageView popFivestartCommtentImageview;
    private ImageButton popFivestartCommtentClose;
    /**
     * The listener comes from FacebookTabActivity's nested AnimateFirstDisplayListener and is
     * passed to the displayImage call below.
     */
    private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
    /**
     * Set true when PopIntegratedInterfaceActivity opens this screen, and decides whether close
     * and back reopen that menu. If the extras hold no isshow key, getBoolean yields false.
     */
    private boolean isshow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoDoubleClickUtil.initLastClickTime();
        // Without a window nothing is built and the activity finishes at once.
        if(getWindow()!=null){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        isshow = getIntent().getExtras().getBoolean("isshow");

        // 横竖屏
        if (PreferenceUtil.getInt(PopFiveStartCommentActivity.this,
                "gamesensor") == 1) {
            setContentView(R.layout.pop_fivestart_comment_dialog_vertical_screen);
        } else {
            setContentView(R.layout.pop_fivestart_comment_dialog);
        }

        popFivestartCommtentImageview = (ImageView) findViewById(R.id.pop_fivestart_commtent_imageview);
        popFivestartCommtentClose = (ImageButton) findViewById(R.id.pop_fivestart_commtent_close);

        // PopIntegratedInterfaceActivity checks this same key for emptiness before it launches
        // this screen.
        String fiveStartCommentResource = PreferenceUtil.getString(this,
                "fiveStartCommentResource");

        // Universal Image Loader 配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                PopFiveStartCommentActivity.this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                // 文件名用MD5生成
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                // 改变加载顺序 （默认FIFO,可有用LIFO，后进者先显示）
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // screen that displays through it. PopVideoRewardInterfaceActivity builds an identical
        // one.
        ImageLoader.getInstance().init(config);
        // DisplayImageOptions 是用于设置图片显示的类
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub).showImageForEmptyUri(R.drawable.stub)
                .showImageOnFail(R.drawable.stub).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(0)).build();
        ImageLoader.getInstance().displayImage(fiveStartCommentResource, popFivestartCommtentImageview,
                options, animateFirstListener);

        // 跳转google商店
        popFivestartCommtentImageview.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Read at tap time rather than in onCreate, so it reflects the preference as it
                // stands when the user taps.
                String fiveStartCommentURL = PreferenceUtil.getString(PopFiveStartCommentActivity.this, "fiveStartCommentURL");

                // getLaunchIntentForPackage returns null when the store package is not installed
                // or has no launch entry. That null is the test for taking the web path.
                Intent intent = getPackageManager().getLaunchIntentForPackage(
                        "com.android.vending");
                if (intent == null) {
                    // 如果没有Google Play, 就打开google play的網頁版
                    StringUtil.showLog("openGoogle-web:" + fiveStartCommentURL);
                    ViewUtil.OpenUrl(PopFiveStartCommentActivity.this, fiveStartCommentURL);
                } else {
                    // 如果有Google Play直接跳转Google Play的程式展開它
                    try {
                        StringUtil.showLog("openGoogle-app:" + fiveStartCommentURL);
                        // setPackage limits resolution to the store app. If it cannot handle the
                        // URL, startActivity throws and the catch falls back to the web path.
                        Intent gpIntent = new Intent(Intent.ACTION_VIEW);
                        gpIntent.setData(Uri.parse(fiveStartCommentURL));
                        gpIntent.setPackage("com.android.vending");
                        startActivity(gpIntent);
                    } catch (Exception e) {
                        StringUtil.showLog("openGoogle-web:" + fiveStartCommentURL);
                        ViewUtil.OpenUrl(PopFiveStartCommentActivity.this, fiveStartCommentURL);
                    }
                }
                // Reported after either branch, on the tap itself, whatever the outcome of opening
                // the store.
                PopApi.sharedInstance().facebookSocailSuccess(PopFiveStartCommentActivity.this,
                        "comment",
                        PopApi.getPopIntergratedListener());
                // Finishing here does not reopen the menu even when isshow is true; only close and
                // back do that.
                finish();

            }
        });

        // 关闭
        popFivestartCommtentClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts a fresh menu instance because the menu finished itself when it launched
                // this screen.
                if (isshow) {
                    Intent intent = new Intent(PopFiveStartCommentActivity.this,
                            PopIntegratedInterfaceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
} else {
    finish();
}
    }

    /**
     * Mirrors the close button. super.onBackPressed is not called, so both branches finish
     * explicitly.
     */
    @Override
    public void onBackPressed() {
        if (isshow) {
            Intent intent = new Intent(PopFiveStartCommentActivity.this,
                    PopIntegratedInterfaceActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

}

/*
 * Builds the SDK's full-screen menu, which routes the player to payment, a five-star rating
 * prompt, a video reward offer, customer service, a social page or account switching. Static init
 * stores the login and change-account listeners that the switch-account button later uses.
 * onCreate reads most state from PreferenceUtil: roleVIP gates the payment, rating and video
 * entries, and claimed-reward flags hide their red markers. It also searches the stored video list
 * for the entry matching videoNum and copies that entry's fields to preferences for
 * PopVideoRewardInterfaceActivity. Each route except payment finishes the menu, and the rating and
 * video screens get isshow=true so they reopen it on close.
 */
package com.lorbevio.sdk.integratedinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.poppacelogin.ChangeAccountListener;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PopIntegratedInterfaceActivity extends Activity {
    private Button popSdkIntegratedInterfaceDiscounts;
    private Button popSdkIntegratedInterfaceFivestar;
    private Button popSdkIntegratedInterfaceVideo;
    private Button popSdkIntegratedInterfaceService;
    private Button popSdkIntegratedInterfaceFacebook;
    private Button popSdkIntegratedInterfaceSwitchacc;
    private Button popSdkIntegratedInterfaceBindAcc;

    private ImageButton popSdkIntegratedInterfaceClose;
    private ImageButton popSdkIntegratedInterfaceRred;
    private ImageButton popSdkIntegratedInterfaceFivestarRed;
    private ImageButton popSdkIntegratedInterfaceVideoRed;

    private RelativeLayout popSdkIntegratedInterfaceRelativeLayout;
    private RelativeLayout popSdkIntegratedInterfaceFivestarRelativeLayout;
    private RelativeLayout popSdkIntegratedInterfaceVideoRelativeLayout;
    /**
     * Static, so values set by init outlive any one activity instance and are shared by all of
     * them. Both stay null until init is called.
     */
    private static PopApi.LoginListener loginListener;
    private static ChangeAccountListener changeAccountListener;

    /**
     * Leaves changeAccountListener as it was, so an earlier two-argument call still takes effect.
     */
    public static void init(PopApi.LoginListener loginListener_) {
        loginListener = loginListener_;
    }

    /**
     * With a non-null changeAccountListener, switch-account hands control to that listener instead
     * of starting the SDK login.
     */
    public static void init(PopApi.LoginListener loginListener_, ChangeAccountListener changeAccountListener_) {
        loginListener = loginListener_;
        changeAccountListener = changeAccountListener_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoDoubleClickUtil.initLastClickTime();
        // Read once; the video click handler captures this local, so a later change to the
        // preference is not seen while this instance is open. A value of -1 hides the video red
        // marker and makes the video tap show only a limit toast.
        int videoNum = PreferenceUtil.getInt(this, "videoNum");

        // Without a window nothing is built and the activity finishes at once.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.pop_sdk_integrated_interface);
            popSdkIntegratedInterfaceDiscounts = (Button) findViewById(R.id.pop_sdk_integrated_interface_discounts);
            popSdkIntegratedInterfaceFivestar = (Button) findViewById(R.id.pop_sdk_integrated_interface_fivestar);
            popSdkIntegratedInterfaceVideo = (Button) findViewById(R.id.pop_sdk_integrated_interface_video);
            popSdkIntegratedInterfaceService = (Button) findViewById(R.id.pop_sdk_integrated_interface_service);
            popSdkIntegratedInterfaceFacebook = (Button) findViewById(R.id.pop_sdk_integrated_interface_facebook);
            popSdkIntegratedInterfaceSwitchacc = (Button) findViewById(R.id.pop_sdk_integrated_interface_switchacc);
            popSdkIntegratedInterfaceBindAcc = (Button) findViewById(R.id.pop_sdk_integrated_interface_bindAcc);

            popSdkIntegratedInterfaceFivestarRed = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_fivestar_red);
            popSdkIntegratedInterfaceVideoRed = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_video_red);
            popSdkIntegratedInterfaceClose = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_close);
            popSdkIntegratedInterfaceRred = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_red);

            popSdkIntegratedInterfaceRelativeLayout = (RelativeLayout) findViewById(R.id.pop_sdk_integrated_interface_relativeLayout);
            popSdkIntegratedInterfaceFivestarRelativeLayout = (RelativeLayout) findViewById(R.id.pop_sdk_integrated_interface_fivestar_relativeLayout);
            popSdkIntegratedInterfaceVideoRelativeLayout = (RelativeLayout) findViewById(R.id.pop_sdk_integrated_interface_video_relativeLayout);

            // Only a non-zero roleVIP shows and wires the payment, rating and video entries; with
            // 0 those three buttons get no click listeners here. Service, social, switch-account,
            // bind and close are wired in every case.
            if (PreferenceUtil.getInt(PopIntegratedInterfaceActivity.this, "roleVIP") != 0) {
                // 默认免费金币也是显示
                popSdkIntegratedInterfaceRelativeLayout.setVisibility(View.VISIBLE);
                // The rating entry is made visible only while poppacefiveStartGet is false; when
                // it is true, the rating red marker is hidden below.
                if (!PreferenceUtil.getBoolean(PopIntegratedInterfaceActivity.this, "poppacefiveStartGet")) {
                    popSdkIntegratedInterfaceFivestarRelativeLayout.setVisibility(View.VISIBLE);
                }
                // When videoShow is false, the video entry keeps its layout visibility and a
                // "video" game activity is reported to PopApi instead.
                if (PreferenceUtil.getBoolean(PopIntegratedInterfaceActivity.this, "videoShow")) {
                    popSdkIntegratedInterfaceVideoRelativeLayout.setVisibility(View.VISIBLE);
                    if (videoNum == -1) {
                        popSdkIntegratedInterfaceVideoRed.setVisibility(View.GONE);
                    }
                } else {
                    //当免费广告关闭的时候
                    PopApi.sharedInstance().gameActivty(PopIntegratedInterfaceActivity.this, "video");
                }
                // 去除按钮的按压动画效果
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setStateListAnimator exists only from API 21, so the version check keeps
                    // these calls off older devices.
                    popSdkIntegratedInterfaceDiscounts.setStateListAnimator(null);
                    popSdkIntegratedInterfaceFivestar.setStateListAnimator(null);
                    popSdkIntegratedInterfaceVideo.setStateListAnimator(null);
                }
                // 设置免费金币提示
                if (PreferenceUtil.getBoolean(PopIntegratedInterfaceActivity.this, "lorbevioPayGet")) {
                    // A true lorbevioPayGet hides the payment entry's red marker; otherwise the
                    // marker keeps its layout visibility.
                    popSdkIntegratedInterfaceRred.setVisibility(View.GONE);
                }
                // 设置五星评论提示
                if (PreferenceUtil.getBoolean(PopIntegratedInterfaceActivity.this,
                        "poppacefiveStartGet")) {
                    popSdkIntegratedInterfaceFivestarRed.setVisibility(View.GONE);
                }

                popSdkIntegratedInterfaceDiscounts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringUtil.showLog(
                                "PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceDiscounts:" +
                                        PreferenceUtil.getString(PopIntegratedInterfaceActivity.this, "newpopcountryen"));

                        // The progress dialog and payment call run only when isDoubleClick returns
                        // false.
                        if (!NoDoubleClickUtil.isDoubleClick()) {
                            // 跳转至支付界面
                            ProcessDialogUi.show(PopIntegratedInterfaceActivity.this);
                            // "".equals never throws on null. An empty newpopcountryen sends
                            // popcountry, and any other value, null included, sends newcountry.
                            // Both calls pass "-1" and leave the menu open.
                            if ("".equals(PreferenceUtil.getString(PopIntegratedInterfaceActivity.this, "newpopcountryen"))) {
                                PopApi.sharedInstance().payOtherChannel(
                                        PopIntegratedInterfaceActivity.this,
                                        PreferenceUtil.getString(PopIntegratedInterfaceActivity.this, "popcountry"),
                                        "-1");
                            } else {
                                PopApi.sharedInstance().payOtherChannel(
                                        PopIntegratedInterfaceActivity.this,
                                        PreferenceUtil.getString(PopIntegratedInterfaceActivity.this, "newcountry"),
                                        "-1");
                            }
                        }
                    }
                });

                popSdkIntegratedInterfaceFivestar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fiveStartCommentResource = PreferenceUtil.getString(
                                PopIntegratedInterfaceActivity.this,
                                "fiveStartCommentResource");
                        String fiveStartCommentURL = PreferenceUtil.getString(
                                PopIntegratedInterfaceActivity.this,
                                "fiveStartCommentURL");

                        // PopFiveStartCommentActivity needs both the image and the store URL. If
                        // either is missing, the user gets an error toast, a "comment" activity is
                        // reported and the menu stays open.
                        if (StringUtil.isNull(fiveStartCommentResource)
                                || StringUtil.isNull(fiveStartCommentURL)) {
                            // 提示服务端配置错误
                            UiUtil.showToast(
                                    PopIntegratedInterfaceActivity.this,
                                    FontAndLangSetUtil.errorNetWork(PopIntegratedInterfaceActivity.this, 5, true));
                            PopApi.sharedInstance().gameActivty(PopIntegratedInterfaceActivity.this, "comment");
                            return;
                        }
                        // 五星评论
                        Intent intent = new Intent(
                                PopIntegratedInterfaceActivity.this,
                                PopFiveStartCommentActivity.class);
                        Bundle bundle = new Bundle();
                        // isshow=true makes the rating screen start a new menu on close, since
                        // this instance finishes right after.
                        bundle.putBoolean("isshow", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                });

                StringUtil.showLog("----------PopIntegratedInterfaceActivity-videoNum:" + videoNum);
                // 保存与videoNum对应的视频信息
                String videoAll = PreferenceUtil.getString(PopIntegratedInterfaceActivity.this, "videoAll");
                // Example: with videoNum 3 and a list holding ids 1 and 3, the second entry
                // matches, and its logo, resource, content and url are copied to the video
                // preferences before the loop stops. Without a match nothing is written and
                // earlier stored values remain. Each id goes through Integer.parseInt, and a
                // matched entry needs all four keys because toString is called on each value.
                List<Map<String, Object>> videoAllList = StringUtil.stringToMap(videoAll);
                if (videoAllList != null && videoAllList.size() > 0) {
                    for (int i = 0; i < videoAllList.size(); i++) {
                        if (videoNum == Integer.parseInt((videoAllList.get(i).get("id")).toString())) {
                            PreferenceUtil.pubString(PopIntegratedInterfaceActivity.this, "videoLogo", videoAllList.get(i).get("logo").toString());
                            PreferenceUtil.pubString(PopIntegratedInterfaceActivity.this, "videoResource", videoAllList.get(i).get("resource").toString());
                            PreferenceUtil.pubString(PopIntegratedInterfaceActivity.this, "videoContent", videoAllList.get(i).get("content").toString());
                            PreferenceUtil.pubString(PopIntegratedInterfaceActivity.this, "videoContentUrl", videoAllList.get(i).get("url").toString());
                            break;
                        }
                    }
                }
                popSdkIntegratedInterfaceVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the videoNum read in onCreate. Any value other than -1 opens the
                        // reward screen with isshow=true and closes the menu.
                        if (videoNum == -1) {
                            UiUtil.showToast(PopIntegratedInterfaceActivity.this,
                                    "The free rewards have reached the limits today. Please watch the video tomorrow");
                        } else {
                            Intent intent = new Intent(PopIntegratedInterfaceActivity.this, PopVideoRewardInterfaceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isshow", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }

            // 客服中心
            popSdkIntegratedInterfaceService.setVisibility(View.VISIBLE);
            // Shown and wired regardless of roleVIP. It passes 2 to sdkOpenSDKSocail, the next
            // button passes 1, and the menu finishes afterwards.
            popSdkIntegratedInterfaceService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceService");
                    PopSDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 2);
                    NoDoubleClickUtil.initLastClickTime();
                    finish();
                }
            });

            // facebook
            popSdkIntegratedInterfaceFacebook.setVisibility(View.VISIBLE);
            // facebook
            popSdkIntegratedInterfaceFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceFacebook");
                    PopSDKApi.sdkOpenSDKSocail(PopIntegratedInterfaceActivity.this, 1);
                    NoDoubleClickUtil.initLastClickTime();
                    finish();
                }
            });

            // 切换账号
            popSdkIntegratedInterfaceSwitchacc.setVisibility(View.VISIBLE);
            popSdkIntegratedInterfaceSwitchacc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceSwitchacc-changeAccountListener:" +
                            String.valueOf(changeAccountListener));
                    // Checked at tap time, so an init call made while the menu is open still
                    // counts.
                    if (changeAccountListener != null) {
                        //游戏主动回调
                        changeAccountListener.onClick();
                        finish();
                    } else {
                        // Falls back to sdkLogin with 1 and the stored loginListener, which stays
                        // null if init was never called.
                        PopSDKApi.sdkLogin(
                                PopIntegratedInterfaceActivity.this,
                                1,
                                loginListener);
                        NoDoubleClickUtil.initLastClickTime();
                        finish();
                    }
                }
            });

            // Only logs the tap, and unlike the buttons above, its visibility is not changed here.
            popSdkIntegratedInterfaceBindAcc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringUtil.showLog("PopIntegratedInterfaceActivity-popSdkIntegratedInterfaceBindAcc");
                }
            });
            // Closes the menu without opening anything else.
            popSdkIntegratedInterfaceClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NoDoubleClickUtil.initLastClickTime();
                    finish();
                }
            });
        } else {
            // Without a window nothing is built and the activity finishes at once.
            finish();
        }

    }

    /**
     * Back only finishes, unlike the child screens, which may reopen this menu. It calls
     * initLastClickTime as the close button does.
     */
    @Override
    public void onBackPressed() {
        NoDoubleClickUtil.initLastClickTime();
        finish();
    }
}

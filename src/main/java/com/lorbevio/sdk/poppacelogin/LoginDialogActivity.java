/*
 * Shows the SDK's account-login dialog: it sizes its views in code, relabels them for the stored
 * language, and sends each button to a password login, registration, password reset, Facebook
 * login or Google Sign-In flow. The launching intent's "bindPoPLogin" extra picks the mode. "0" is
 * a plain login. "1" turns the dialog into a binding form: it hides the guest and other-login
 * rows, relabels the login button, uses the bind listener, and closes on an outside touch. The
 * listeners live in static fields that callers set before starting the activity; the buttons hand
 * them on to PopApi, Facebook, RegisterDialogActivity, ForgotPwDialogActivity or
 * GoogleLoginActivityApi. Moves to sibling dialogs reuse this activity's own intent with
 * FLAG_ACTIVITY_CLEAR_TOP and then finish this one.
 */
package com.lorbevio.sdk.poppacelogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

/**
 * All setup happens in onCreate, which is long but runs in a fixed order: find views, apply
 * dp-based layout params, pick text sizes by density bucket, apply language strings, apply
 * bind-mode changes, set the font, prefill saved credentials, then attach click handlers. Later
 * steps overwrite texts set by earlier ones, so keep this order when editing.
 */
public class LoginDialogActivity extends Activity {
    private LinearLayout loginDialogLayout = null;
    private RelativeLayout loginDialogRelativeLayout1 = null;
    private ImageView loginDialogImage1 = null;
    private TextView loginDialogTitle = null;
    private EditText loginAccount = null;
    private EditText loginPassWord = null;
    private Button forgotPasswordTextAr = null;
    private TextView forgetPasswordBtn = null;

    private LinearLayout popLoginDialogKongbai = null;

    private Button loginBtn = null;
    private Button regBtn = null;

    private Button btnLoginGuest = null;

    private ImageView popLoginDialogGuestLogo = null;
    private ImageView popLoginDialogGuestFengexian = null;
    private LinearLayout popLoginDialogOther = null;
    private RelativeLayout popLoginDialogGuest = null;
    private RelativeLayout popLoginDialogGuestFB = null;
    private Button loginFacebookBtn = null;

    private ImageView popLoginDialogFBLogo = null;
    private ImageView popLoginDialogFBFengexian = null;
    private View popLoginDialogView = null;
    private TextView textgg = null;
    private TextView textfb = null;
    private PopupWindow popupWindow;
    /**
     * Holds the mode string read from the intent in onCreate. It is compared against "0" and "1"
     * and parsed with Integer.parseInt when forwarded to the register and forgot-password screens,
     * so it is expected to hold a decimal digit string.
     */
    private String bindPoPLogin = "0";
    /**
     * Static, so every instance shares it. A caller must set it before launching the activity, and
     * a later call replaces it for any dialog that is already open. Register, Facebook, Google and
     * forgot-password flows all receive this same reference.
     */
    private static PopApi.LoginListener loginListener = null;
    /**
     * Only used in bind mode: it is passed to loginPlat and to RegisterDialogActivity, never to
     * the Facebook or Google flows.
     */
    private static BindListener bindListener = null;

    public static void setLoginListener(PopApi.LoginListener loginListener_) {
        loginListener = loginListener_;
    }

    public static void setBindListener(BindListener bindListener_) {
        bindListener = bindListener_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the double-click guard's state before the Facebook and Google handlers below
        // consult NoDoubleClickUtil.isDoubleClick.
        NoDoubleClickUtil.initLastClickTime();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.pop_login_dialog);
        // Initialises the Facebook wrapper before its button handler can run; results of that flow
        // come back through onActivityResult below.
        Facebook.init(this);
        // Adds this instance to the SDK-wide activity list kept by PopApi, so code holding that
        // list can reach this dialog.
        PopApi.sharedInstance().getActivityList().add(this);

        Bundle bundle = getIntent().getExtras();

        // The login button only acts when this is "0" or "1"; any other value passes validation
        // and then does nothing.
        bindPoPLogin = bundle.getString("bindPoPLogin");

        loginDialogLayout = (LinearLayout) findViewById(R.id.login_dialog_layout);
        loginDialogRelativeLayout1 = (RelativeLayout) findViewById(R.id.login_dialog_relativeLayout1);

        loginDialogImage1 = (ImageView) findViewById(R.id.login_dialog_image1);
        loginDialogTitle = (TextView) findViewById(R.id.login_dialog_title);

        loginAccount = (EditText) findViewById(R.id.login_text_account);

        forgotPasswordTextAr = (Button) findViewById(R.id.forgot_password_text_ar);
        forgetPasswordBtn = (Button) findViewById(R.id.forgot_password_text);

        loginBtn = (Button) findViewById(R.id.loginInBtn);
        regBtn = (Button) findViewById(R.id.signUpBtn);

        popLoginDialogGuest = (RelativeLayout) findViewById(R.id.pop_login_dialog_guest);
        popLoginDialogView = findViewById(R.id.pop_login_dialog_view);
        btnLoginGuest = (Button) findViewById(R.id.btn_login_guest);

        popLoginDialogGuestLogo = (ImageView) findViewById(R.id.pop_login_dialog_guest_logo);
        popLoginDialogGuestFengexian = (ImageView) findViewById(R.id.pop_login_dialog_guest_fengexian);
        popLoginDialogOther = (LinearLayout) findViewById(R.id.pop_login_dialog_other);
        popLoginDialogGuestFB = (RelativeLayout) findViewById(R.id.pop_login_dialog_fb);
        loginFacebookBtn = (Button) findViewById(R.id.btn_login_fb);

        popLoginDialogFBLogo = (ImageView) findViewById(R.id.pop_login_dialog_fb_logo);
        popLoginDialogFBFengexian = (ImageView) findViewById(R.id.pop_login_dialog_fb_fengexian);

        loginPassWord = (EditText) findViewById(R.id.login_text_pw);
        textgg = (TextView) findViewById(R.id.textgg);
        textfb = (TextView) findViewById(R.id.textfb);

        popLoginDialogKongbai = (LinearLayout) findViewById(R.id.pop_login_dialog_kongbai);

        // On devices below API 15 the Facebook row is hidden entirely, so its button can never be
        // tapped there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            popLoginDialogGuestFB.setVisibility(View.GONE);
        }


        // Every fixed size in this block is given in dp and converted with DensityUtil.dip2px
        // before being stored as a pixel layout size.
        loginDialogLayout.getLayoutParams().width = DensityUtil.dip2px(LoginDialogActivity.this, 360);
        loginDialogRelativeLayout1.getLayoutParams().width = DensityUtil.dip2px(LoginDialogActivity.this, 70);


        // These new params replace the header's params outright, so the 70 dp width assigned just
        // above is superseded by 353 dp wide and 70 dp high with small side and top margins.
        LinearLayout.LayoutParams loginDialogRelativeLayout1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginDialogRelativeLayout1Params.width = DensityUtil.dip2px(LoginDialogActivity.this, 353);
        loginDialogRelativeLayout1Params.height = DensityUtil.dip2px(LoginDialogActivity.this, 70);
        loginDialogRelativeLayout1Params.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 5), DensityUtil.dip2px(LoginDialogActivity.this, 4), DensityUtil.dip2px(LoginDialogActivity.this, 5), 0);
        loginDialogRelativeLayout1.setLayoutParams(loginDialogRelativeLayout1Params);

        RelativeLayout.LayoutParams loginDialogImage1lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginDialogImage1lp.width = DensityUtil.dip2px(LoginDialogActivity.this, 50);
        loginDialogImage1lp.height = DensityUtil.dip2px(LoginDialogActivity.this, 50);
        loginDialogImage1lp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 90), DensityUtil.dip2px(LoginDialogActivity.this, 10), 0, DensityUtil.dip2px(LoginDialogActivity.this, 10));
        loginDialogImage1.setLayoutParams(loginDialogImage1lp);

        RelativeLayout.LayoutParams loginDialogTitlelp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginDialogTitlelp.width = DensityUtil.dip2px(LoginDialogActivity.this, 200);
        loginDialogTitlelp.height = DensityUtil.dip2px(LoginDialogActivity.this, 50);
        // The title is aligned to the icon's left edge and then pushed 60 dp right, which clears
        // the 50 dp icon with 10 dp to spare.
        loginDialogTitlelp.addRule(RelativeLayout.ALIGN_LEFT, R.id.login_dialog_image1);
        loginDialogTitlelp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 60), DensityUtil.dip2px(LoginDialogActivity.this, 17), 0, DensityUtil.dip2px(LoginDialogActivity.this, 20));
        loginDialogTitle.setLayoutParams(loginDialogTitlelp);
        TextPaint tp = loginDialogTitle.getPaint();
        // Bold is faked through the paint rather than through a typeface, so the custom font set
        // later keeps the bold stroke.
        tp.setFakeBoldText(true);

        LinearLayout.LayoutParams loginAccountlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginAccountlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
        loginAccountlp.height = DensityUtil.dip2px(LoginDialogActivity.this, 40);
        loginAccountlp.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 5), 0, 0);
        loginAccount.setLayoutParams(loginAccountlp);
        loginAccount.setPadding(DensityUtil.dip2px(LoginDialogActivity.this, 4), DensityUtil.dip2px(LoginDialogActivity.this, 4), DensityUtil.dip2px(LoginDialogActivity.this, 4), DensityUtil.dip2px(LoginDialogActivity.this, 4));

        // The Arabic variant of the forgot-password button gets only width and margins, with no
        // alignment rules, unlike the left-to-right button below.
        RelativeLayout.LayoutParams forgotPasswordTextArlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forgotPasswordTextArlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 24);
        forgotPasswordTextArlp.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 5), DensityUtil.dip2px(LoginDialogActivity.this, 8), DensityUtil.dip2px(LoginDialogActivity.this, 8));
        forgotPasswordTextAr.setLayoutParams(forgotPasswordTextArlp);

        RelativeLayout.LayoutParams forgetPasswordBtnlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forgetPasswordBtnlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 24);
        forgetPasswordBtnlp.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 8), DensityUtil.dip2px(LoginDialogActivity.this, 8), DensityUtil.dip2px(LoginDialogActivity.this, 8));
        // Matching the password field's top, bottom and right edges places this 24 dp button
        // inside the right end of the field, with its height following the field's height.
        forgetPasswordBtnlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.login_text_pw);
        forgetPasswordBtnlp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.login_text_pw);
        forgetPasswordBtnlp.addRule(RelativeLayout.ALIGN_TOP, R.id.login_text_pw);
        forgetPasswordBtn.setLayoutParams(forgetPasswordBtnlp);

        LinearLayout.LayoutParams loginBtnlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loginBtnlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 165);
        loginBtnlp.height = DensityUtil.dip2px(LoginDialogActivity.this, 30);
        loginBtnlp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 10), DensityUtil.dip2px(LoginDialogActivity.this, 5), 0, 0);
        loginBtn.setLayoutParams(loginBtnlp);

        LinearLayout.LayoutParams regBtnlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        regBtnlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 165);
        regBtnlp.height = DensityUtil.dip2px(LoginDialogActivity.this, 30);
        regBtnlp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 5), DensityUtil.dip2px(LoginDialogActivity.this, 5), 0, 0);
        regBtn.setLayoutParams(regBtnlp);

        // A 340 dp by 1 dp view, used as a horizontal divider under the two main buttons.
        LinearLayout.LayoutParams popLoginDialogViewlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogViewlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
        popLoginDialogViewlp.height = DensityUtil.dip2px(LoginDialogActivity.this, 1);
        popLoginDialogViewlp.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 8), 0, 0);
        popLoginDialogView.setLayoutParams(popLoginDialogViewlp);

        RelativeLayout.LayoutParams popLoginDialogGuestLogolp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogGuestLogolp.width = DensityUtil.dip2px(LoginDialogActivity.this, 23);
        popLoginDialogGuestLogolp.height = DensityUtil.dip2px(LoginDialogActivity.this, 23);
        popLoginDialogGuestLogolp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 7), DensityUtil.dip2px(LoginDialogActivity.this, 7), 0, DensityUtil.dip2px(LoginDialogActivity.this, 7));
        popLoginDialogGuestLogo.setLayoutParams(popLoginDialogGuestLogolp);

        RelativeLayout.LayoutParams popLoginDialogGuestFengexianlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogGuestFengexianlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 8);
        popLoginDialogGuestFengexianlp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 39), 0, 0, 0);
        popLoginDialogGuestFengexian.setLayoutParams(popLoginDialogGuestFengexianlp);

        // Only margins are set here; width and height wrap the content.
        LinearLayout.LayoutParams popLoginDialogOtherlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogOtherlp.setMargins(0, DensityUtil.dip2px(LoginDialogActivity.this, 8), 0, DensityUtil.dip2px(LoginDialogActivity.this, 10));
        popLoginDialogOther.setLayoutParams(popLoginDialogOtherlp);

        LinearLayout.LayoutParams popLoginDialogGuestFBlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogGuestFBlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 340);
        popLoginDialogGuestFBlp.height = DensityUtil.dip2px(LoginDialogActivity.this, 35);
        popLoginDialogGuestFBlp.setMargins(0, 0, 0, 0);
        popLoginDialogGuestFB.setLayoutParams(popLoginDialogGuestFBlp);

        RelativeLayout.LayoutParams popLoginDialogFBLogolp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogFBLogolp.width = DensityUtil.dip2px(LoginDialogActivity.this, 23);
        popLoginDialogFBLogolp.height = DensityUtil.dip2px(LoginDialogActivity.this, 23);
        popLoginDialogFBLogolp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 7), DensityUtil.dip2px(LoginDialogActivity.this, 7), 0, DensityUtil.dip2px(LoginDialogActivity.this, 7));
        popLoginDialogFBLogo.setLayoutParams(popLoginDialogFBLogolp);

        RelativeLayout.LayoutParams popLoginDialogFBFengexianlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popLoginDialogFBFengexianlp.width = DensityUtil.dip2px(LoginDialogActivity.this, 8);
        popLoginDialogFBFengexianlp.setMargins(DensityUtil.dip2px(LoginDialogActivity.this, 39), 0, 0, 0);
        popLoginDialogFBFengexian.setLayoutParams(popLoginDialogFBFengexianlp);

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // The smallest screen width in dp, used only inside the xhdpi bucket below to choose
        // between two size sets.
        int smallestScreenWidth = getResources().getConfiguration().smallestScreenWidthDp;

        StringUtil.showLog("smallest width : " + smallestScreenWidth);

        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        // The new instance created on the previous line is replaced at once by the resources' own
        // metrics; only densityDpi is read from it.
        dm = this.getResources().getDisplayMetrics();
        int densityDPI = dm.densityDpi;
        StringUtil.showLog(" densityDPI=" + densityDPI);

        // setTextSize(float) reads its argument in sp, and each argument here has already been
        // scaled by dip2px, so the base numbers shrink as density rises to offset that scaling.
        // Buckets are low..medium (120–160), (160,240], (240,320], (320,480], (480,640] and above
        // 640. For example, a 420 dpi device falls in (320,480] and gets 8 for the title and 5 for
        // the rest. Devices below 120 dpi match no branch and keep the sizes from the layout XML.
        if (densityDPI >= DisplayMetrics.DENSITY_LOW && densityDPI <= DisplayMetrics.DENSITY_MEDIUM) {
            loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 22));
            loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 10));
            loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 10));
            loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 14));
            regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 14));
            loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 14));
            btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 14));
        } else if (densityDPI > DisplayMetrics.DENSITY_MEDIUM && densityDPI <= DisplayMetrics.DENSITY_HIGH) {
            loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 20));
            loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 8));
            loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 8));
            loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 12));
            regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 12));
            loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 12));
            btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 12));
        } else if (densityDPI > DisplayMetrics.DENSITY_HIGH && densityDPI <= DisplayMetrics.DENSITY_XHIGH) {
            // Within the xhdpi bucket, narrower screens (smallest width up to 540 dp) get the
            // larger set. The second condition is the exact complement, so exactly one set
            // applies.
            if (smallestScreenWidth <= 540) {
                loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 15));
                loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 9));
                regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 9));
                loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 9));
                btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 9));
            } else if (smallestScreenWidth > 540) {
                loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 9));
                loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
                btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 6));
            }
        } else if (densityDPI > DisplayMetrics.DENSITY_XHIGH && densityDPI <= DisplayMetrics.DENSITY_XXHIGH) {
            loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 8));
            loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
        } else if (densityDPI > DisplayMetrics.DENSITY_XXHIGH && densityDPI <= DisplayMetrics.DENSITY_XXXHIGH) {
            loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 8));
            loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
        } else if (densityDPI > DisplayMetrics.DENSITY_XXXHIGH) {
            loginDialogTitle.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 8));
            loginAccount.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginPassWord.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            regBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            loginFacebookBtn.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
            btnLoginGuest.setTextSize(DensityUtil.dip2px(LoginDialogActivity.this, 5));
        }


        // Only "ru" and "ar" override the layout's strings; any other stored language, or none,
        // keeps the defaults.
        String popsdklang = PreferenceUtil.getString(LoginDialogActivity.this, "popsdklang");
        if ("ru".equals(popsdklang)) {
            loginAccount.setHint(R.string.login_bind_hint_email_ru);
            loginPassWord.setHint(R.string.login_bind_hint_pwd_ru);
            loginBtn.setText(R.string.login_ru);
            regBtn.setText(R.string.login_bind_sing_up_ru);
            btnLoginGuest.setText(R.string.login_guest_ru);
        } else if ("ar".equals(popsdklang)) {
            loginAccount.setHint(R.string.login_bind_hint_email_ar);
            loginPassWord.setHint(R.string.login_bind_hint_pwd_ar);
            // Arabic input is right-aligned and vertically centred, to match right-to-left text.
            loginAccount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            loginPassWord.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            loginBtn.setText(R.string.login_ar);
            regBtn.setText(R.string.login_bind_sing_up_ar);
            btnLoginGuest.setText(R.string.login_guest_ar);

            // In Arabic the in-field forgot-password button is hidden and the standalone one is
            // shown instead. Its background is the wenhao bitmap passed through
            // ViewUtil.reverseBitmap with argument 0.
            forgetPasswordBtn.setVisibility(View.GONE);
            forgotPasswordTextAr.setVisibility(View.VISIBLE);
            forgotPasswordTextAr.setBackgroundDrawable(new BitmapDrawable(ViewUtil.reverseBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.wenhao), 0)));
        }

        // This block runs after the language block, so in bind mode the login button's label is
        // replaced again by the bind label for the same language.
        if ("1".equals(bindPoPLogin)) {
            if ("ru".equals(popsdklang)) {
                loginBtn.setText(R.string.login_bind_ru);
            } else if ("ar".equals(popsdklang)) {
                loginBtn.setText(R.string.login_bind_ar);
            } else {
                loginBtn.setText(R.string.login_bind);
            }

            // Bind mode hides the alternative-login area, the guest row and the divider, and shows
            // the kongbai spacer in their place.
            popLoginDialogOther.setVisibility(View.GONE);
            popLoginDialogGuest.setVisibility(View.GONE);
            popLoginDialogView.setVisibility(View.GONE);

            popLoginDialogKongbai.setVisibility(View.VISIBLE);
        }


        // The asset font applies to buttons and labels only; the two input fields keep their
        // default typeface.
        String fontFamily = FontAndLangSetUtil.getFont();
        Typeface type = Typeface.createFromAsset(getAssets(), fontFamily);
        regBtn.setTypeface(type);
        loginBtn.setTypeface(type);
        btnLoginGuest.setTypeface(type);
        textgg.setTypeface(type);
        textfb.setTypeface(type);
        loginDialogTitle.setTypeface(type);
        loginFacebookBtn.setTypeface(type);
        //设置已保存的登录用户名等信息
        String oldUserName = PreferenceUtil.getString(LoginDialogActivity.this, "popusername");
        String oldPassWord = PreferenceUtil.getString(LoginDialogActivity.this, "popuserpwd");

        // The fields are prefilled only when both stored values are non-null; a stored empty
        // string still passes this check and is set.
        if (oldPassWord != null && oldUserName != null) {
            loginAccount.setText(oldUserName);
            loginPassWord.setText(oldPassWord);
        }
        /**
         * 注册按钮事件
         */
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing this activity's intent carries the "bindPoPLogin" extra over to the
                // register screen. Calling finish() afterwards removes this dialog from the stack,
                // so Back from the register screen does not return here.
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The mode is handed over as an int together with both listeners, so registration
                // can finish either as a login or as a bind.
                final int regBindFlag = Integer.parseInt(bindPoPLogin);

                RegisterDialogActivity.setFlag(regBindFlag, loginListener, bindListener);
                intent.setClass(LoginDialogActivity.this, RegisterDialogActivity.class);
                startActivity(intent);
                finish();
            }
        });

		/**
         * 登录提交事件
		 */
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account is checked before the password, so only one error toast appears.
                // FontAndLangSetUtil.errorNetWork is passed 2 for an empty account and 3 for an
                // empty password.
                String loginAccountVal = loginAccount.getText().toString();
                String loginPassWordVal = loginPassWord.getText().toString();

                if (StringUtil.isNull(loginAccountVal)) {//账号为null
                    UiUtil.showToast(LoginDialogActivity.this, FontAndLangSetUtil.errorNetWork(LoginDialogActivity.this, 2, true));
                } else if (StringUtil.isNull(loginPassWordVal)) {//密码为null
                    UiUtil.showToast(LoginDialogActivity.this, FontAndLangSetUtil.errorNetWork(LoginDialogActivity.this, 3, true));
                } else if ("0".equals(bindPoPLogin)) {
                    PopApi.sharedInstance().loginPlat(LoginDialogActivity.this, loginAccountVal, loginPassWordVal, 1, 0, loginListener, null);
                } else if ("1".equals(bindPoPLogin)) {
                    PopApi.sharedInstance().loginPlat(LoginDialogActivity.this, loginAccountVal, loginPassWordVal, 1, 1, null, bindListener);
                }

            }
        });

        loginFacebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtil.showLog("XXXXLOGIN-2");
                // Taps that NoDoubleClickUtil reports as a double click are dropped. The Facebook
                // call always passes loginListener and no bind listener, whatever the mode.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Facebook.login(LoginDialogActivity.this, 1, 0, loginListener, null);
                }
            }
        });
		/**
		 * 忘记密码
		 */
        forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the mode and loginListener are forwarded; the password-reset screen never
                // receives bindListener.
                ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
                ForgotPwDialogActivity.setLoginListener(loginListener);
                // Like registration, this reuses the launching intent so the mode extra travels
                // along, then finishes this dialog.
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
                startActivity(intent);
                finish();
            }
        });
        forgotPasswordTextAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handler as the in-field button above, for the Arabic-layout button; a
                // change to one should be made to both.
                ForgotPwDialogActivity.setFlag(Integer.parseInt(bindPoPLogin));
                ForgotPwDialogActivity.setLoginListener(loginListener);
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(LoginDialogActivity.this, ForgotPwDialogActivity.class);
                startActivity(intent);
                finish();
            }
        });
		/*
         * google登录
		 */
        btnLoginGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Double taps are ignored. If any Google id is stored ("ggid" is anything but the
                // empty string, null included), the account is signed out first and signOut then
                // starts the login itself; otherwise the login starts at once.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    if (!"".equals(PreferenceUtil.getString(LoginDialogActivity.this, "ggid"))) {
                        signOut();
                    } else {
                        // The Google activity reads its flag and listener from static setters, so
                        // both must be set before startActivity.
                        GoogleLoginActivityApi.setLoginFlag(1);
                        GoogleLoginActivityApi.setLoginListener_(loginListener);
                        Intent intent = new Intent(LoginDialogActivity.this, GoogleLoginActivityApi.class);
                        Bundle bundle = new Bundle();
                        // This bundle is the same as the one built in signOut's callback; keep the
                        // two in step.
                        bundle.putInt("gooleLoginRequestCode", 1000);
                        bundle.putString("id", "0");
                        bundle.putLong("score", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only in bind mode does a touch outside the dialog close it; every other event goes to
        // the default handling.
        if ("1".equals(bindPoPLogin) && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    //当用户点击android自带的退回按钮时候如何销毁自己？finish();至于回到哪里？看manifest文件的配置
    @Override
    public void onBackPressed() {
        StringUtil.showLog("onBackPressed");
        // In bind mode Back returns to BindAccountActivity, again reusing this intent with
        // CLEAR_TOP so the mode extra is kept. In login mode it simply closes the dialog.
        if ("1".equals(bindPoPLogin)) {
            Intent intent = getIntent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(LoginDialogActivity.this, BindAccountActivity.class);
            startActivity(intent);
        }
        //无论如何都要finish一下的
        finish();
    }

    /**
     * Facebook需要这个回调
     *
     * @param requestCode  请求值
     * @param resultCode   返回结果
     * @param data         返回的内容
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Every result is forwarded to the Facebook wrapper. The Google flow is started with
        // startActivity, so it sends no result here.
        Facebook.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Signs out of the default games sign-in client, then clears the stored Google id and email
     * and starts a fresh Google login with the same extras as the button handler. The completion
     * listener runs whether or not sign-out succeeds, and it is bound to this activity's
     * lifecycle.
     */
    private void signOut() {
        GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        client.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The id is cleared to the empty string, which is the exact value the
                        // Google button handler treats as no stored account.
                        PreferenceUtil.pubString(LoginDialogActivity.this, "ggid", "");
                        PreferenceUtil.pubString(LoginDialogActivity.this, "ggemail", "");
                        GoogleLoginActivityApi.setLoginFlag(1);
                        GoogleLoginActivityApi.setLoginListener_(loginListener);
                        Intent intent = new Intent(LoginDialogActivity.this, GoogleLoginActivityApi.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("gooleLoginRequestCode", 1000);
                        bundle.putString("id", "0");
                        bundle.putLong("score", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
    }

}

/*
 * Wraps Facebook SDK login and sharing behind static methods that share one CallbackManager. init
 * must run first, with an Activity as the context: it logs the app's key hashes, creates the
 * callback manager, registers a login callback on the LoginManager singleton, and builds the
 * ShareDialog on the same manager. The host Activity must forward its results through
 * onActivityResult, or neither callback fires. login and the two share methods store listeners and
 * photoFlag in static fields, and the callbacks registered in init read them later. openFacebook
 * opens a URL in the Facebook app if it is installed, and in the browser otherwise.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.LoginAuthorizationType;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.poppacelogin.BindListener;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class Facebook {

    /**
     * Set to true only by openFacebookSharePhoto. Set to false by fbShare and after a photo
     * success has been reported. The share success callback reads it to decide whether to notify
     * facebookListener.
     */
    private static boolean photoFlag = false;
    /**
     * Each share call replaces this listener, so any share result goes to the listener of the
     * latest call.
     */
    private static FacebookListener facebookListener;
    /**
     * Created in init and null before it. While it is null, onActivityResult forwards nothing. A
     * second init replaces it, and later results go to the new manager.
     */
    private static CallbackManager callbackManager;
    /**
     * Each login call sets both listeners. When both are non-null, the login success callback uses
     * this one and ignores bindListener.
     */
    private static PopApi.LoginListener loginListener = null;
    private static BindListener bindListener = null;
    /**
     * Cached on first use by getLoginManager.
     */
    private static LoginManager loginManager;
    /**
     * Bound in init to the Activity passed there. The share methods call show on it, so calling
     * them before init throws a NullPointerException.
     */
    private static ShareDialog shareDialog;

    /**
     * The context is cast to Activity for the ShareDialog, so any other Context fails with a
     * ClassCastException. The callbacks capture this context and use it for all later login and
     * share results.
     */
    public static void init(final Context context) {

        StringUtil.showLog("Facebook");
        try {
            // Log the key hashes of the configured package's signatures
            PackageInfo info = context.getPackageManager().getPackageInfo(PreferenceUtil.getString(context,"fbapp_pack"), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Each signature gets its own digest and its own Base64 log line.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                StringUtil.showLog("Facebook-KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            StringUtil.showLog("Facebook-init-NoSuchAlgorithmException:" + e.getMessage());
            PopApi.sharedInstance().crashLog(context,StringUtil.getDeviceInfo(context),new StringBuffer("Facebook-init-NoSuchAlgorithmException:"+e.getMessage()),"FB");
        } catch (PackageManager.NameNotFoundException e) {
            StringUtil.showLog("Facebook-init-NameNotFoundException:" + e.getMessage());
            PopApi.sharedInstance().crashLog(context,StringUtil.getDeviceInfo(context),new StringBuffer("Facebook-init-NameNotFoundException:"+e.getMessage()),"FB");
        }


        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                AccessToken accessToken = loginResult.getAccessToken();
                String uid = accessToken.getUserId();
                StringUtil.showLog("facebook-LoginManager-onSuccess-uid:"+uid);
                if (loginListener != null) {
                    // Passes 12, an empty string, the bind argument 0 and the login listener, the
                    // same call that login makes when it already has a token.
                    PopApi.sharedInstance().otherLoginPlat(context, 12, uid, "", 0, loginListener, null);
                } else if (bindListener != null) {
                    // Passes bind argument 1 and the bind listener. If neither listener is set,
                    // the uid is only logged.
                    PopApi.sharedInstance().otherLoginPlat(context, 12, uid, "", 1, null, bindListener);
                }

            }

            @Override
            public void onCancel() {
                StringUtil.showLog("facebookLogin-onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                StringUtil.showLog("facebookLogin-onError-exception:"+exception);
                UiUtil.showToast(context,"facebook login fail:"+exception);
                PopApi.sharedInstance().crashLog(context,StringUtil.getDeviceInfo(context),new StringBuffer("Facebook-login-onError:"+exception),"FB");
                // Runs only on error, not on cancel or success.
                NoDoubleClickUtil.initLastClickTime();
            }
        });

        shareDialog = new ShareDialog((Activity)context);

        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        StringUtil.showLog("facebookShare-onSuccess-result:"+result.getPostId());
                        // Only a photo share reports success to the listener; a link share
                        // succeeds silently here. Each share call sets the flag for its own kind.
                        if(facebookListener!=null&&photoFlag) {
                            facebookListener.onSuccess("sharephoto");
                            photoFlag = false;
                        }
                        // Both link and photo successes are reported to PopApi, whatever the value
                        // of photoFlag.
                        if(context!=null){
                         PopApi.sharedInstance().facebookSocailSuccess(context,"share",null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        StringUtil.showLog("facebookShare-onCancel");
                        // Reports the tag "share" for link and photo shares alike. photoFlag keeps
                        // its value until the next share call sets it.
                        if(facebookListener!=null) {
                            facebookListener.onFailed("share", "facebook share cancel");
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        StringUtil.showLog("facebookShare-onError-error:" + error.getMessage());
                        // crashLog runs only when a listener is set, so an error with no listener
                        // is only logged.
                        if(facebookListener!=null) {
                            facebookListener.onFailed("share", error.getMessage());
                            PopApi.sharedInstance().crashLog(context,StringUtil.getDeviceInfo(context),new StringBuffer("Facebook-share-error:"+error.getMessage()),"FB");
                        }
                    }
                }
        );
    }

    /**
     * Must be called from the host Activity's onActivityResult. Results that arrive before init
     * are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        StringUtil.showLog("FaceBook-onActivityResult-requestCode:"+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The listeners are stored before any branch, so the asynchronous success callback registered
     * in init can find them. A flag of 1 clears the cached token and profile, which always forces
     * the SDK login flow.
     */
    public static void login(Context callctx, int flag, int isBind, PopApi.LoginListener loginListener_, BindListener bindListener_) {
        StringUtil.showLog("FaceBook-login-LoginListener:"+loginListener_+"----bindListener_:"+bindListener_);
        loginListener = loginListener_;
        bindListener = bindListener_;
        if (flag == 1) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
        // With a cached token, the SDK dialog is skipped. The uid goes straight to PopApi with the
        // caller's isBind and listeners, not through the callback.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        StringUtil.showLog("FaceBook-login-accessToken:"+accessToken);
        if (accessToken == null) {
            StringUtil.showLog("FaceBook-login--accessToken == null");
            LoginManager loginManager = getLoginManager();

            // Applies the current LoginButtonProperties settings on every login, so changes made
            // between calls take effect.
            loginManager.setDefaultAudience(LoginButtonProperties.getDefaultAudience());
            loginManager.setLoginBehavior(LoginButtonProperties.getLoginBehavior());
            // The publish path is taken only after setPublishPermissions. A READ or null type uses
            // read permissions with the stored list, which is empty by default.
            if (LoginAuthorizationType.PUBLISH.equals(LoginButtonProperties.authorizationType)) {
                StringUtil.showLog("aLoginAuthorizationType.PUBLISH.equals(LoginButtonProperties.authorizationType)");
                if (callctx != null) {
                    // A null callctx skips the login here without calling any listener.
                    loginManager.logInWithPublishPermissions((Activity) callctx, LoginButtonProperties.permissions);
                }
            } else {
                // Here callctx is cast without a null check, so it must be an Activity.
                loginManager.logInWithReadPermissions((Activity) callctx, LoginButtonProperties.permissions);
            }
        } else {
            String uid = accessToken.getUserId();
            StringUtil.showLog("facebook-uid:"+uid);
            PopApi.sharedInstance().otherLoginPlat(callctx, 12, uid, "", isBind, loginListener_, bindListener_);
        }
    }

    /**
     * Package-private and lazy. The first call caches LoginManager.getInstance() for later calls.
     */
    static LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    /**
     * Static login settings that login applies on every call. Read and publish permissions exclude
     * each other: once one setter has run, the other throws until clearPermissions resets the
     * type.
     */
    static class LoginButtonProperties {

        private static DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private static List<String> permissions = Collections.emptyList();
        private static LoginAuthorizationType authorizationType = null;
        private static LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

        public static void setDefaultAudience(DefaultAudience da) {
            defaultAudience = da;
        }

        public static DefaultAudience getDefaultAudience() {
            return defaultAudience;
        }

        /**
         * Throws if publish permissions were set, and otherwise stores the list and marks the type
         * READ. Unlike the publish setter, it does not check for an empty list.
         */
        public static void setReadPermissions(List<String> permission) {
            if (LoginAuthorizationType.PUBLISH.equals(authorizationType)) {
                throw new UnsupportedOperationException(
                        "Cannot call setReadPermissions after setPublishPermissions " +
                                "has been called.");
            }
            permissions = permission;
            authorizationType = LoginAuthorizationType.READ;
        }

        public static void setPublishPermissions(List<String> permission) {
            if (LoginAuthorizationType.READ.equals(authorizationType)) {
                throw new UnsupportedOperationException(
                        "Cannot call setPublishPermissions after setReadPermissions " +
                                "has been called.");
            }

            // Publish permissions must be non-empty, checked after the type check. For example, an
            // empty list with the type null throws IllegalArgumentException and leaves the state
            // unchanged.
            if (Utility.isNullOrEmpty(permission)) {
                throw new IllegalArgumentException(
                        "Permissions for publish actions cannot be null or empty.");
            }

            permissions = permission;
            authorizationType = LoginAuthorizationType.PUBLISH;
        }

        static List<String> getPermissions() {
            return permissions;
        }

        /**
         * Resets both fields, after which either setter is accepted again.
         */
        public static void clearPermissions() {
            permissions = null;
            authorizationType = null;
        }

        public static void setLoginBehavior(LoginBehavior lb) {
            loginBehavior = lb;
        }

        public static LoginBehavior getLoginBehavior() {
            return loginBehavior;
        }
    }


    /**
     * The dialog is shown on the UI thread. If link content cannot be shown, nothing happens and
     * the listener gets no callback. Because photoFlag is cleared, a link success is not passed to
     * the listener.
     */
    public static void fbShare(Activity activity, final String contentUrl, FacebookListener mfacebookListener) {

        StringUtil.showLog("fbShare-----contentUrl:" + contentUrl);
        facebookListener = mfacebookListener;
        photoFlag = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    StringUtil.showLog("fbShare-show:");
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();
                    shareDialog.show(linkContent);
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike fbShare. If photo content cannot be shown, nothing
     * happens and no callback fires, yet photoFlag stays true.
     */
    public static void openFacebookSharePhoto(Bitmap image, FacebookListener mfacebookListener) {

        StringUtil.showLog("openFacebookSharePhoto-----image:" + image);
        facebookListener = mfacebookListener;
        photoFlag = true;
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(image)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(content);
        }
    }

    public static void openFacebook(Activity activity,String url) {
        final String appName = "com.facebook.katana";
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appName);
        if (intent == null) {
            StringUtil.showLog("openFacebook-web:" + url);
            ViewUtil.OpenUrl(activity, url);
        } else {
            try{
                StringUtil.showLog("openFacebook-app:" + url);
                Uri content_url = Uri.parse("fb://facewebmodal/f?href=" + url);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, content_url));
            }catch (Exception e){
                StringUtil.showLog("openFacebook-web:" + url);
                ViewUtil.OpenUrl(activity, url);
            }

        }
    }


}

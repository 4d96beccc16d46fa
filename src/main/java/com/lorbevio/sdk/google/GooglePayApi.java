/*
 * A static wrapper around IabHelper that handles Google Play in-app billing: setup, buying, and
 * consuming purchases that are owned but not yet consumed. initSDKGoogle creates the helper and
 * starts setup; on success it sets iap_is_ok and queries the inventory so leftover purchases get
 * consumed. payGameCoin first consumes any pending purchase of the product, then launches the
 * purchase flow. A finished purchase triggers another inventory query, that query consumes the
 * purchase, and the consume result reaches onPaySuccessed, which reports to PopApi. productId,
 * productPrice, type and context are static fields set by showSDKGameCoin and read later by the
 * shared listeners, so each call affects the order handled next. The host activity must forward
 * its onActivityResult to handleActivityResult so the helper receives purchase results.
 */
package com.lorbevio.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.poppacelogin.NoticeBindActivity;
import com.lorbevio.sdk.trivialdrivesample.util.IabHelper;
import com.lorbevio.sdk.trivialdrivesample.util.IabResult;
import com.lorbevio.sdk.trivialdrivesample.util.Inventory;
import com.lorbevio.sdk.trivialdrivesample.util.Purchase;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.StringUtil;

public class GooglePayApi {
    /**
     * Reset by every initSDKGoogle call and set true only when setup succeeds; while false,
     * payGameCoin refuses to pay and shows a toast.
     */
    private static boolean iap_is_ok = false;
    /**
     * Created in initSDKGoogle. showSDKGameCoin, payGameCoin and handleActivityResult dereference
     * it without a check, so initialisation must come first.
     */
    private static IabHelper mHelper;
    /**
     * Set per order by showSDKGameCoin; mGotInventoryListener consumes any unconsumed purchase of
     * this sku before scanning google_skus.
     */
    private static String productId = "";
    /**
     * Parsed with Float.parseFloat in onPaySuccessed, so it must be numeric, such as "4.99". An
     * empty or non-numeric value throws inside that method's try block, which skips the success
     * report, the bind prompt and the follow-up query.
     */
    private static String productPrice = "";
    /**
     * Set true by payGameCoin and read through isGooglePayFlag; nothing in this class sets it back
     * to false.
     */
    private static boolean googlePayFlag = false;//Google支付中判断是否为Google支付
    /**
     * Stored by initSDKGoogle; every successful inventory query consumes a pending purchase for
     * each entry.
     */
    private static String[] google_skus;//谷歌商品ID数组
    /**
     * Set by showSDKGameCoin and used by mConsumeFinishedListener when it reports a payment, so it
     * refers to the latest order's context.
     */
    private static Context context;
    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    /**
     * Either "inapp" or "subs", chosen per order by showSDKGameCoin; the startup query in
     * initSDKGoogle always uses "inapp" regardless of this value.
     */
    private static String type = "inapp";
    /**
     * 登录写死的码值
     */
    public static final int REQUEST_CODE_SIGN_IN = 1;
    public static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;

    public static void setGooglePayFlag(boolean flag) {
        googlePayFlag = flag;
    }

    public static boolean isGooglePayFlag() {
        return googlePayFlag;
    }

    public static IabHelper getIabHelper() {
        return mHelper;
    }

    /**
     * IabHelper QueryInventoryFinish监听
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Used after setup, by showSDKGameCoin, after a purchase and after each successful
        // consume. It starts an asynchronous consume for every pending purchase it finds.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            StringUtil.showLog("Query inventory finished-result" + result);
            // Is it a failure?
            if (result.isFailure()) {
                return;
            } else {
                StringUtil.showLog("mGotInventoryListener-productId： " + productId);
                if (productId != null) {
                    // hasPurchase is true when the account owns the sku but it has not been
                    // consumed yet.
                    if (inventory.hasPurchase(productId)) {//查到含有指定sku的未消耗订单，则执行一次消耗
                        StringUtil.showLog("查询到有未完成订单，商品sku2： " + productId);
                        try {
                            // The consume result goes to mConsumeFinishedListener, which reports
                            // the payment and queries the inventory again.
                            mHelper.consumeAsync(inventory.getPurchase(productId), mConsumeFinishedListener);
                        } catch (MyIllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
                StringUtil.showLog("Query inventory was successful.:" + google_skus.toString() + "------length:" + google_skus.length);
                // For example, with skus {"a","b"} and only "b" owned, exactly one consume is
                // started, for "b".
                if (google_skus != null && google_skus.length > 0) {
                    for (String sku : google_skus) {
                        if (inventory.hasPurchase(sku)) {
                            StringUtil.showLog("查询到有未完成订单，商品sku3： " + sku);

                            try {
                                mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                            } catch (MyIllegalStateException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                for (int i = 0; i < google_skus.length; i++) {
                    StringUtil.showLog("i:" + i + "Query inventory was successful-id.:" + google_skus[i]);
                }
                StringUtil.showLog("查询完成; 接下来可以操作UI线程了..");
            }
        }
    };

    /**
     * 支付完成监听
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            StringUtil.showLog("Purchase finished: " + result + ", purchase: " + purchase);

            // A failed or cancelled purchase stops here, with nothing reported and nothing
            // consumed.
            if (result.isFailure()) {
                StringUtil.showLog("Error purchasing: " + result);
                return;
            } else {
                StringUtil.showLog("Purchase successful!!!.");
                //查询库存，消耗已购买的商品
                try {
                    // Rather than consuming the purchase directly, it queries the inventory again,
                    // so consumption goes through mGotInventoryListener using the static productId
                    // and type.
                    mHelper.queryInventoryAsync(type, mGotInventoryListener);
                } catch (MyIllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * IabHelper Purchase consumeAsync 监听
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            StringUtil.showLog("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // A successful consume counts as a payment. Passing isRun as true makes onPaySuccessed
            // query again, which drains any remaining unconsumed purchases through this same
            // listener.
            if (result.isSuccess()) {
                StringUtil.showLog("支付成功");
                onPaySuccessed(context, purchase, true);

            } else {
                // handle error
                StringUtil.showLog("Error while consuming: " + result);
                // For subscriptions, a failed consume is still reported as paid, with isRun false
                // so no further query follows; a failed "inapp" consume is only logged.
                if ("subs".equals(type)) {
                    onPaySuccessed(context, purchase, false);
                }

            }
        }
    };

    /**
     * 初始化Google
     */
    public static void initSDKGoogle(Context c, String packageName, String googlePublicKey, String[] skus) {
        // skus must be non-null, because its length is read straight away.
        google_skus = skus;
        for (int i = 0; i < google_skus.length; i++) {
            StringUtil.showLog("i:" + i + "initSDKGoogle inventory was successful-id.:" + google_skus[i]);
        }
        // Each call builds a new helper and clears iap_is_ok, so payments are refused until this
        // setup reports success.
        mHelper = new IabHelper(c, googlePublicKey);
        iap_is_ok = false;

        try {
            mHelper.enableDebugLogging(false);
            mHelper.startSetup(packageName, null, null, new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    StringUtil.showLog("Setup finished.");
                    if (!result.isSuccess()) {
                        // Google Play is not available
                        StringUtil.showLog("Error Problem setting up in-app billing: " + result);
                        return;
                    } else {
                        // Google Play is available
                        iap_is_ok = true;
                        StringUtil.showLog("Setup successful. Querying inventory.");
                        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                        try {
                            // Consumes purchases left over from earlier sessions as soon as
                            // billing becomes available.
                            mHelper.queryInventoryAsync("inapp", mGotInventoryListener);
                        } catch (MyIllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (MyIllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询未完成订单并创建计费订单
     *
     * @param context      actvitiy Context
     * @param productid    计费代码
     * @param productPrice 商品价格
     * @param type         inapp--消耗性商品 ;subs--订阅性商品
     */
    public static void showSDKGameCoin(final Context context, String productid, String productPrice, String cpOrderId, String type) {
        // Blocks a new order while the helper is busy with another asynchronous operation; the
        // return below then also skips the order registration at the end.
        boolean fag = mHelper.ismAsyncInProgress();
        StringUtil.showLog("showGameCoin2-ismAsyncInProgress:" + fag);

        if (fag) {
            UiUtil.showToast(context, "Operate too frequently, please try later");
            return;
        } else {
            // These statics are overwritten on every call, so the shared listeners always act on
            // the most recent order.
            GooglePayApi.context = context;
            GooglePayApi.productId = productid;
            GooglePayApi.productPrice = productPrice;
            GooglePayApi.type = type;
            StringUtil.showLog("showGameCoin2");
            try {
                mHelper.queryInventoryAsync(type, mGotInventoryListener);
            } catch (MyIllegalStateException e) {
                e.printStackTrace();
            }
        }


        // Registers the order with PopApi, passing the given arguments as they are; this line is
        // reached only when the helper was not busy.
        PopApi.sharedInstance().initSDKPayOrder(context, 9, productid, productPrice, cpOrderId, 0, "", "", Float.parseFloat("0"));
    }

    /*调用并显示Google支付弹框
     * ProductID 商品ID
     * orderId 订单号
     */
    public static void payGameCoin(final Activity a, final String productid, final String orderId) {
        //定义 Google 回调标示
        setGooglePayFlag(true);
        // The inventory query and the purchase flow are started on the activity's UI thread.
        a.runOnUiThread(new Runnable() {
            public void run() {
                StringUtil.showLog("showGameCoin-productID=" + productid);
                //如果Google商店是可以使用的
                if (iap_is_ok) {
                    StringUtil.showLog("showGameCoin-iap_is_ok");
                    //查询当前google账户中的所有订单
                    try {
                        mHelper.queryInventoryAsync(type, new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                                StringUtil.showLog("result:" + result.getMessage());
                                //没有订单和查询失败，则支付
                                if (result.isFailure()) {
                                    //没有未完成订单，直接拉起支付弹框，有则先消耗，消耗成功后再拉起支付弹框
                                    try {
                                        // If the query fails, the purchase is launched directly,
                                        // without checking for leftover purchases.
                                        mHelper.launchPurchaseFlow(a, productid, RC_REQUEST, type,
                                                mPurchaseFinishedListener, orderId);
                                    } catch (MyIllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (inv.hasPurchase(productid)) {
                                        StringUtil.showLog("payGameCoin-查询到有未完成订单，商品sku1： " + inv);
                                        try {
                                            // A pending purchase of the same product is consumed
                                            // first, because Google Play refuses to sell an item
                                            // the account already owns.
                                            mHelper.consumeAsync(inv.getPurchase(productid), new IabHelper.OnConsumeFinishedListener() {
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    if (result.isSuccess()) {
                                                        StringUtil.showLog("支付成功");
                                                        // Reported with isRun false, so no extra query runs.
                                                        // The new purchase is launched afterwards whether or
                                                        // not the consume succeeded.
                                                        onPaySuccessed(a, purchase, false);

                                                    } else {
                                                        StringUtil.showLog("Error while consuming: " + result);

                                                    }
                                                    //消耗结束后，拉起支付
                                                    try {
                                                        mHelper.launchPurchaseFlow(a, productid, RC_REQUEST, type,
                                                                mPurchaseFinishedListener, orderId);
                                                    } catch (MyIllegalStateException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (MyIllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    } else {

                                        //没有未完成订单，直接拉起支付弹框，有则先消耗，消耗成功后再拉起支付弹框
                                        try {
                                            mHelper.launchPurchaseFlow(a, productid, RC_REQUEST, type,
                                                    mPurchaseFinishedListener, orderId);
                                        } catch (MyIllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                        // The checkout event with "0" is logged only here and when
                                        // billing is unavailable; onPaySuccessed logs "1".
                                        FacebookLog.showInitiatedCheckout(orderId, productid, "0");

                                    }
                                }
                            }
                        });
                    } catch (MyIllegalStateException e) {
                        e.printStackTrace();
                    }

                } else {
                    StringUtil.showLog("showGameCoin-else:Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试");
                    UiUtil.showToast(a, "Google Play failed to initialize and is currently unable to pay. Please make sure your region supports Google Play payments or restart the game.");
                    FacebookLog.showInitiatedCheckout(orderId, productid, "0");

                }
            }
        });
    }

    /**
     * 支付成功
     */
    private static void onPaySuccessed(final Context c, final Purchase purchase, boolean isRun) {
        // The local named price holds the purchase signature, and orderId comes from the developer
        // payload; both are passed to lorbevioSDKPaySuccess as they are.
        String str = purchase.getOriginalJson();
        String price = purchase.getSignature();
        String orderId = purchase.getDeveloperPayload();
        String productId = purchase.getSku();
        StringUtil.showLog("gg-orderId：" + orderId + "----productId:" + productId);

        try {
            FacebookLog.showInitiatedCheckout(orderId, productId, "1");
            PopApi.sharedInstance().lorbevioSDKPaySuccess(c, 9, productId, "", str, price, Float.parseFloat(productPrice), "", orderId, 0);
            // After each reported payment, an account that is not bound is sent to
            // NoticeBindActivity.
            if (!PopApi.sharedInstance().isBindStatus()) {
                Intent intent = new Intent(c, NoticeBindActivity.class);
                c.startActivity(intent);
            }
            if (isRun) {
                // Only the shared consume listener passes true, so the chain of query, consume,
                // report and query again runs until no purchase is left to consume.
                mHelper.queryInventoryAsync(type, mGotInventoryListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放谷歌支付资源
     */
    public static void onDestroy() {
        // Releases the helper's resources when the host is finished with billing.
        if (mHelper != null) mHelper.dispose();
    }

    /**
     * 请求回调处理
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns false when the helper throws; otherwise returns the helper's answer about
        // whether it handled this request code, such as a purchase started with RC_REQUEST.
        boolean hah = false;
        try {
            hah = GooglePayApi.getIabHelper().handleActivityResult(requestCode,
                    resultCode, data);
        } catch (MyIllegalStateException e) {
            e.printStackTrace();
        }
        return hah;

    }


}

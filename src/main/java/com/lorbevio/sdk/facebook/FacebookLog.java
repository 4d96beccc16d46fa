/*
 * Sends analytics app events to Facebook through a single static AppEventsLogger. init must run
 * first with an Activity. Until then, every show method skips its logging, and all but
 * showUnlockedAchievement skip their debug log too. Each show method builds a Bundle of named
 * parameters and logs one standard event. showPurchased can log up to three. onResume and onPause
 * do nothing.
 */
package com.lorbevio.sdk.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.lorbevio.sdk.util.StringUtil;

public class FacebookLog {

    /**
     * Each init call replaces it, and later events go to the newest logger.
     */
    private static AppEventsLogger logger;


    public static void init(Activity context) {
        logger = AppEventsLogger.newLogger(context);
    }

    public static void onResume(Activity context) {
    }

    public static void onPause(Activity context) {
    }


    /**
     * orderId goes under fb_num_items, totalPrice under both fb_content_type and fb_content_id,
     * and flag under fb_payment_info_available. The currency is always USD.
     */
    public static void showInitiatedCheckout(String orderId, String totalPrice, String flag) {
        if (logger != null) {
            StringUtil.showLog("showInitiatedCheckout-Fackebook");
            Bundle parameters = new Bundle();
            parameters.putString("fb_num_items", orderId);
            parameters.putString("fb_content_type", totalPrice);
            parameters.putString("fb_content_id",totalPrice);
            parameters.putString("fb_currency", "USD");
            parameters.putString("fb_payment_info_available", flag);

            logger.logEvent("fb_mobile_initiated_checkout", parameters);
        }
    }

    public static void showCompletedTutorial(String description) {
        if (logger != null) {
            StringUtil.showLog("showCompletedTutorial-Fackebook-description:"+description);
            Bundle parameters = new Bundle();
            parameters.putString("fb_content_id", description);
            // Always sends 1 as an int, whatever the description.
            parameters.putInt("fb_success", 1);

            logger.logEvent("fb_mobile_tutorial_completion", parameters);
        }

    }


    public static void showAchievedLevel(String level) {
        if (logger != null) {
            StringUtil.showLog("showAchievedLevel-Fackebook-level:"+level);
            Bundle parameters = new Bundle();
            parameters.putString("fb_level", level);
            logger.logEvent("fb_mobile_level_achieved", parameters);
        }


    }

    /**
     * Logs the event with an empty parameter Bundle.
     */
    public static void showViewedContent() {
        if (logger != null) {
            StringUtil.showLog("showViewedContent-Fackebook");
            Bundle parameters = new Bundle();
            logger.logEvent("fb_mobile_content_view", parameters);
        }

    }

    /**
     * Logs up to three events. A flag of "1" adds a purchase, and a googleFlag of "google" adds
     * spent credits. The payment-info event is always logged. For example, flag "1" with "google"
     * logs three events, and flag "0" with any other googleFlag logs one.
     */
    public static void showPurchased(String prodId, String price, String flag, String googleFlag) {
        if (logger != null) {
            StringUtil.showLog("showPurchased-facebook-amount:"+prodId+"   price:"+price+"  flag:"+flag+" googleFlag:"+googleFlag);

            if ("1".equals(flag)) {
                StringUtil.showLog("showPurchased-facebook-1");
                Bundle parameters = new Bundle();
                parameters.putString("fb_num_items", price);
                parameters.putString("fb_content_type", "product");
                parameters.putString("fb_content_id", prodId);
                parameters.putString("fb_currency", "USD");
                // The price is parsed as the event value, so a non-numeric or null price throws
                // before the other events are logged. The same price string is also stored under
                // fb_num_items.
                logger.logEvent("fb_mobile_purchase", Double.parseDouble(price), parameters);
            }
            if ("google".equals(googleFlag)) {
                StringUtil.showLog("showPurchased-facebook-google");
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", "product");
                parameters.putString("fb_content_id", prodId);
                logger.logEvent("fb_mobile_spent_credits", parameters);
            }


            // Logged for every call that reaches this point, with the raw flag string as
            // fb_success.
            Bundle parametersPay = new Bundle();
            parametersPay.putString("fb_success", flag);
            logger.logEvent("fb_mobile_add_payment_info", parametersPay);
        }
    }

    public static void showRegistration(String method) {
        if (logger != null) {
            StringUtil.showLog("showRegistration-method:"+method);
            Bundle parameters = new Bundle();
            parameters.putString("fb_registration_method", method);
            logger.logEvent("fb_mobile_complete_registration", parameters);
        }

    }

    /**
     * Logs the bare event name, with no parameters.
     */
    public static void showActivatedApp() {
        if (logger != null) {
            StringUtil.showLog("showActivatedApp");
            logger.logEvent("fb_mobile_activate_app");
        }
    }


    public static void showUnlockedAchievement(String description) {
        // Unlike the other methods, this logs before the null check, so it prints even before
        // init.
        StringUtil.showLog("showUnlockedAchievement-method:"+description);
        if (logger != null) {
            Bundle parameters = new Bundle();
            parameters.putString("fb_description", description);
            logger.logEvent("fb_mobile_achievement_unlocked", parameters);
        }
    }

}

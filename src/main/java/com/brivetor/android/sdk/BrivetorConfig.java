package com.brivetor.android.sdk;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.brivetor.android.sdk.util.ListUtils;

/**
 * All settings are static, so they are shared process-wide and persist across payments until
 * changed.
 */
public class BrivetorConfig {
    /**
     * Show alert dialog after payment, disabled by defaults
     */
    private static boolean showAlertDialog = false;

    /**
     * The PaymentMethod to set
     */
    private static String paymentMethod;
    /**
     * The Country to set
     */
    private static String enableCountry;
    /**
     * The Country to disable
     */
    private static String disableCountry;
    /**
     * The PaymentMethod to disable
     */
    private static String disablePM;
    /**
     * The language, two letters
     */
    private static String language;

    /**
     * defaultCountry
     */
    private static String defaultCountry;
    /**
     * Set theme color
     */
    @ColorInt
    private static int widgetColor = Color.WHITE;

    public static int getThemeColor() {
        return widgetColor;
    }

    /**
     * Set theme color
     *
     * @param color theme color
     */
    public static void setThemeColor(@ColorInt int color) {
        widgetColor = color;
    }

    /**
     * Set default country provide to select on the payment list
     *
     * @param country country code
     */
    public static void setDefaultCountry(String country) {
        defaultCountry = country;
    }

    public static String getDefaultCountry() {
        return defaultCountry;
    }


    /**
     * Show payment list by enabling a group of countries
     *
     * @param country country code
     */
    private static void enableCountry(String country) {
        enableCountry = country;
    }

    /**
     * Show alert dialog after a payment.
     */
    public static void enableAlertDialogAfterPayment() {
        showAlertDialog = true;
    }

    /**
     * Disable alert dialog after a payment.
     */
    public static void disableAlertDialogAfterPayment() {
        showAlertDialog = false;
    }

    public static boolean isAlertDialogAfterPaymentEnabled() {
        return showAlertDialog;
    }

    /**
     * Disable a country from showing on the payment list
     *
     * @param country country code
     */
    public static void disableCountry(String country) {
        disableCountry = country;
    }

    /**
     * Disable a pm from showing on the payment list
     *
     * @param pm payment method name
     */
    public static void disablePM(String pm) {
        disablePM = pm;
    }

    /**
     * Set PM to payment list
     *
     * @param pm payment method name
     */
    public static void setPM(String pm) {
        paymentMethod = pm;
    }

    /**
     * Set language, only accepted when it has two letters
     *
     * @param language text language
     */
    public static void setLanguage(String language) {
        // Values that are empty or not exactly two characters are ignored and the previous
        // language is kept; no case or letter check is made.
        if (!ListUtils.isEmpty(language) && 2 == language.length())
            BrivetorConfig.language = language;
    }

    public static String getLanguage() {
        return language;
    }

    public static String getEnableCountry() {
        return enableCountry;
    }

    public static String getDisableCountry() {
        return disableCountry;
    }

    public static String getDisablePM() {
        return disablePM;
    }

    /**
     * Returns the value stored by setPM, or null if it was never called.
     */
    public static String getPaymentMethodets() {
        return paymentMethod;
    }
}

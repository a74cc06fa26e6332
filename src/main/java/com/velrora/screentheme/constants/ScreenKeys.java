/*
 * Holds the SharedPrefs keys, the stored marker values and the default asset URLs used across the
 * app.
 */
package com.velrora.screentheme.constants;

public class ScreenKeys {
    public static String blockNumberKey = "BlockNumber";
    public static String flashKey = "isFlash";
    public static String answerKey = "answer";
    public static String rejectKey = "reject";
    public static String checkKey = "check";
    /**
     * Used as a stored value, not a key. A phone number maps to this or to blockNumberKey, and a
     * missing entry counts as this value.
     */
    public static String unblockNumberKey = "UnBlockNumber";
    public static String vibrateKey = "isVibrate";
    public static String answerImagePath = "file:///android_asset/answer_image/1_answer.png";
    public static String rejectImagePath = "file:///android_asset/reject_image/2_reject.png";
    public static String serviceKey = "mainService";
    public static String selectedVideoKey = "selectedVideo";
}

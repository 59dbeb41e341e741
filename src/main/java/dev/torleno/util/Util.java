/*
 * Answers device questions and keeps the notification reply setting. API-level checks read
 * Build.VERSION. The lock-screen check, the screen-width check and every preference method use the
 * context held by Contextor, so that context must be set before they are called. All preference
 * reads and writes go through the app's default SharedPreferences, and the reply status is a
 * string stored under REPLY_KEY.
 */
package dev.torleno.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import dev.torleno.model.Contextor;

public class Util {

    /**
     * REPLY_ON and REPLY_OFF are the values written under REPLY_KEY, and isNotificationReplyOn
     * tests only for REPLY_ON.
     */
    public static String REPLY_ON = "On";
    public static String REPLY_OFF = "Off";
    public static String REPLY_KEY = "replyStatus";
    /**
     * Set only in initNotificationReplyStatus; setNotificationReply leaves it unchanged.
     */
    private static String REPLY_STATUS;
    private static String TAG = Util.class.getSimpleName();
    public static String PREF_CLOSE_DIALOG = "closeDialog";

    /**
     * True from API level N on, where notifications take a typed reply.
     */
    public static boolean isAndroidVersionN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Same test as isAndroidGreaterOrEqualVersionM; true on M and every later level.
     */
    public static boolean isAndroidVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidGreaterOrEqualVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Inclusive bound, so on M itself both this and the greater-or-equal check return true.
     */
    public static boolean isAndroidLessthenOrEqualVersionM() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.M;
    }

    /**
     * True while the keyguard holds the device in restricted input mode.
     */
    public static boolean isLockScreen() {
        KeyguardManager myKM = (KeyguardManager) Contextor.getInstance().getContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }


    /**
     * A missing key reads as the empty string and gives false; the comparison is case-sensitive,
     * so "on" also gives false.
     */
    public static boolean isNotificationReplyOn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        String replyStatus = preferences.getString(REPLY_KEY, "");
        return replyStatus.equals(REPLY_ON);
    }

    public static void setPreferenceString(@NonNull String key, @NonNull String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putString(key, String.valueOf(value));
        mEditor.apply();
    }

    public static void setPrefrenceBoolean(@NonNull String key, @NonNull Boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    /**
     * The given default is returned only when the key has never been stored.
     */
    public static boolean getNotificationBoolean(@NonNull String key, @NonNull Boolean defaule) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        return preferences.getBoolean(key, defaule);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so the
     * getNotificationReply call in the log already sees the new status.
     */
    public static void setNotificationReply(String status) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putString(REPLY_KEY, status);
        mEditor.apply();
        Log.d(TAG, "Notification Status : " + getNotificationReply());
    }


    public static String getNotificationReply() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        return preferences.getString(REPLY_KEY, "");
    }

    /**
     * Keeps any stored status and falls back to replyDefault only when none exists. For example,
     * with "Off" stored and "On" passed in, "Off" is written back and cached.
     */
    public static void initNotificationReplyStatus(String replyDefault) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
        String replyStatus = preferences.getString(REPLY_KEY, replyDefault);
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putString(REPLY_KEY, replyStatus);
        mEditor.apply();
        REPLY_STATUS = replyStatus;
        Log.d(TAG, "Notification Status : " + getNotificationReply());
    }

    public static String getInternalStoragePath() {
        return null;
    }

    /**
     * Matches the service's fully qualified class name against the component class name of each
     * running service and stops at the first match.
     */
    public static boolean isReplyDialogServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                LogUtil.LogD(Util.class, "running");
                return true;
            }

        }
        LogUtil.LogD(Util.class, "running");
        return false;
    }

    /**
     * Gives the default display's width in pixels, read through the window service.
     */
    public static int getScreenWidth() {
        Context context = Contextor.getInstance().getContext();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Returns the same default preferences that the getters and setters above read and write.
     */
    public static SharedPreferences getSharedPreferences() {

        return PreferenceManager.getDefaultSharedPreferences(Contextor.getInstance().getContext());
    }
}

/*
 * Static helpers for Android screens: a time-based click guard, recursive cache deletion,
 * secure-window and recents checks, and device and version lookups combined into the AI
 * identification string. Other helpers run WebView scripts and hand URLs to external apps, with
 * failures logged to Crashlytics. The only shared mutable state is the click timestamp used by
 * isPreventBtn.
 */
package com.valmefen.book.nbook.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valmefen.debugtool.log.TimberUtil;
import com.valmefen.widget.util.DeviceUtil;
import com.valmefen.widget.util.ExternalIntentUtil;
import com.valmefen.widget.util.security.SecurityType;

import java.io.File;

public class AppUtil {
    /**
     * Key name passed to DeviceUtil when reading the device id.
     */
    public static String UUID = "DEVICE_UUID";

    private static final long BTN_DEFAULT_PREVENT_TIME = 3000;
    private static long btnClickTime;
    private static long preventTime = BTN_DEFAULT_PREVENT_TIME;

    /**
     * Returns true within preventTime (3000 ms) of the last accepted click, and only an accepted
     * click moves btnClickTime. Example: accepted at t=0, a tap at 3000 is blocked and a tap at
     * 3500 is accepted and becomes the new base.
     */
    public static boolean isPreventBtn() {
        long thisClickTime = System.currentTimeMillis();
        if ( thisClickTime - btnClickTime <= preventTime ) {
            return true;
        }
        btnClickTime = thisClickTime;
        return false;
    }

    /**
     * Deletes depth-first and stops at the first failure, leaving the remaining entries in place;
     * a null or missing path returns false.
     */
    private static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if(!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }

    }

    public static void deleteCache(Activity activity){
        try{
            // Exceptions are logged and swallowed, so callers get no result.
            deleteDir(activity.getBaseContext().getCacheDir());
        }catch(Exception e){
            TimberUtil.w(e);
        }
    }

    public static boolean launchedFromRecents(Activity activity) {
        // Tests the recents-history flag bit in the intent that started the activity.
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    public static void setSecureFlag(Activity activity, boolean isSecure) {
        // Finishing activities are skipped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isSecure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Joins six fields with '@@' when isItpk is true and with '|' otherwise: app name, version
     * name, platform, hashed device id, OS release and device model.
     */
    public static String getAI(Context context, boolean isItpk) {
        String via = isItpk ? "@@" : "|";

        return new StringBuilder()
                .append("nbook").append(via)
                .append(AppUtil.getAppVersionName(context)).append(via)
                .append("Android").append(via)
                .append(AppUtil.getEncryptedDeviceId(context)).append(via)
                .append(Build.VERSION.RELEASE).append(via)
                .append(Build.MODEL).toString();
    }

    public static String getDeviceID(Context context) {
        return DeviceUtil.getDeviceId(context, "", UUID, SecurityType.NONE);
    }

    public static String getEncryptedDeviceId(Context context) {
        // getAI uses this hashed form rather than the raw device id.
        return DeviceUtil.encryptedMd5DeviceId(getDeviceID(context));
    }

    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void evaluteScript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }

    //앱버전명 리턴
    public static String getAppVersionName(Context context) {
        // The same fixed fallback name is returned for a null context, a failed lookup or an empty
        // version name.
        if(context == null) {
            return "3.7.6";
        }

        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return (TextUtils.isEmpty(versionName)) ? "3.7.6" : versionName;
        } catch (PackageManager.NameNotFoundException e) {

            return "3.7.6";
        }
    }

    //앱버전코드 리턴
    public static int getAppVersionCode(Context context) {
        if(context == null) {
            return 250;
        }

        // Stays at the fallback code when the package lookup throws.
        int versionCode = 250;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionCode;
    }

    public static void sendOtherApp(Context context, String url){
        // Failure messages from ExternalIntentUtil go to the Crashlytics log; the callback has to
        // return a value, hence null.
        ExternalIntentUtil.startExternalApp(context, url, "", true, false, message -> {
            FirebaseCrashlytics.getInstance().log(message);
            return null;
        });
    }

    public static void sendOtherAppForPaid(Context context, String url, WebView webView){
        // The result URL is loaded into the WebView only when one was given.
        ExternalIntentUtil.startExternalAppForPaid(context, url, true, result -> {
            if (webView != null) {
                webView.loadUrl(result);
            }
            return null;
        }, message -> {
            FirebaseCrashlytics.getInstance().log(message);
            return null;
        });
    }

    /**
     * 빈 스트링 여부 체크
     *
     * @param param 체크할 스트링
     * @return [true: 빈문자열, false: 문자열이 있음]
     */
    public static boolean isBlankString(String param) {
        // Whitespace-only strings also count as blank.
        if (param == null || param.trim().isEmpty()) {
            return true;
        }
        return false;
    }


}

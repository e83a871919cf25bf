/*
 * Names the custom keys attached to Crashlytics crash reports and records the last clicked view
 * under one of them, so a report shows which control was touched most recently.
 */
package com.valmefen.book.nbook.utility;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsLog {

    public static final String SEPARATOR = " : ";
    public static final String IS_TEST = "IS_TEST";
    public static final String API_URL = "API_URL";
    public static final String API_RES_CODE = "API_SUCCESS";
    public static final String VIEW = "VIEW";
    public static final String CLICK_EVENT = "CLICK_EVENT";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String LOGIN = "LOGIN";
    public static final String CONSOLE_MSG = "CONSOLE_MSG";
    /**
     * Each click overwrites the same key. A view with no resource id is logged by its number.
     */
    public static void clickEvent(Context context, View view) {
        String key = CLICK_EVENT;
        String id;
        try {
            // getResourceEntryName gives the bare id name, the part after "@+id/"; a view with no
            // id, or an id that is not a resource, throws NotFoundException, so the raw integer is
            // logged instead.
            id = context.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        // The value stays on every later crash report until the next click replaces it.
        FirebaseCrashlytics.getInstance().setCustomKey(key, id);
    }
}

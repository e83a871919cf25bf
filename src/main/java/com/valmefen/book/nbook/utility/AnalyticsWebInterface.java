/*
 * Gives page JavaScript two calls into the FirebaseAnalytics instance obtained once from the
 * constructor's context. logEvent takes its parameters as a JSON object string and turns them into
 * a Bundle; setUserProperty passes its values on as is.
 */
package com.valmefen.book.nbook.utility;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valmefen.debugtool.log.TimberUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 웹 페이지가 남기는 Firebase Analytics 이벤트와 사용자 속성을 앱의 FirebaseAnalytics 로 넘기는 자바스크립트 브리지.
 */
public class AnalyticsWebInterface {

    private final FirebaseAnalytics mAnalytics;

    public AnalyticsWebInterface(Context context) {
        mAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * JavaScript bridge calls run on a background thread of the WebView, not on the main thread.
     */
    @JavascriptInterface
    public void logEvent(String name, String jsonParams) {
        mAnalytics.logEvent(name, bundleFromJson(jsonParams));
    }

    @JavascriptInterface
    public void setUserProperty(String name, String value) {
        mAnalytics.setUserProperty(name, value);
    }

    /**
     * Only string, int, long and double values are copied; booleans, nulls, objects and arrays are
     * dropped. Example: {"qty":2,"price":9.5,"ok":true} gives qty as an int and price as a double,
     * with no ok key.
     */
    private Bundle bundleFromJson(String json) {
        Bundle result = new Bundle();
        if (json == null || json.isEmpty()) return result;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    result.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    result.putInt(key, (Integer) value);
                } else if (value instanceof Double) {
                    result.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    result.putLong(key, (Long) value);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is logged, and the event is still sent with an empty Bundle.
            TimberUtil.e(e);
        }
        return result;
    }
}

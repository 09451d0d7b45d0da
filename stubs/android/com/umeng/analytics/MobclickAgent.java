package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Umeng's analytics (com.umeng.umsdk:common): its classes carry no stack map frames,
 * so the JVM refuses to load them under Robolectric. It records each event in the log under the
 * tag "MobclickAgent" instead of sending it to the analytics service.
 */
public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (context == null || eventId == null || eventId.isEmpty()) return;
        Log.i(TAG, eventId + " " + new TreeMap<>(map) + (UMConfigure.isInit() ? "" : " (before init)"));
    }
}

package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's configuration (com.umeng.umsdk:common), whose classes the JVM refuses to
 * load: it remembers the app key and channel that MyAPP passes and that initialisation ran.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;
    private static String channel;
    private static boolean initialised;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialised = true;
        Log.i("UMConfigure", "init " + appKey + " channel " + channel);
    }

    public static boolean isInit() {
        return initialised;
    }
}

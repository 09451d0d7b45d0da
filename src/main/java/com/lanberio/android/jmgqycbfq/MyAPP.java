package com.lanberio.android.jmgqycbfq;

import android.app.Application;

import com.kongzue.dialogx.DialogX;
import com.lanberio.android.jmgqycbfq.ad.AdManager;
import com.lanberio.android.jmgqycbfq.umeng.UMContents;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

/**
 * The Application: starts the key-value store, the dialogs, Umeng analytics and the ad SDK, and
 * reads the shipped ad switch.
 */
public class MyAPP extends Application {
    /** Set while ScanActivity's gallery picker is open. */
    public static boolean isSelectImg = false;
    /** The channel the analytics events are reported under. */
    public static String CHANNEL = "official";
    /** The device's advertising id, empty until one is known. */
    public static String oaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        DialogX.init(this);
        UMConfigure.preInit(this, UMContents.APP_KEY, CHANNEL);
        UMConfigure.init(this, UMContents.APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        AdManager.adSwitch = getResources().getBoolean(R.bool.ad_switch);
        AdManager.init(this);
    }
}

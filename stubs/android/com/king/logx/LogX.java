package com.king.logx;

import android.util.Log;

/** Stand-in for com.github.jenly1314:logx (not served): only the calls camera-scan and zxing-lite make. */
public final class LogX {
    private LogX() {}
    public static void d(String msg, Object... args) { Log.d("LogX", args.length == 0 ? msg : String.format(msg, args)); }
    public static void w(Throwable t) { Log.w("LogX", t); }
    public static void e(Throwable t) { Log.e("LogX", "", t); }
    public static void e(Throwable t, String msg, Object... args) { Log.e("LogX", args.length == 0 ? msg : String.format(msg, args), t); }
}

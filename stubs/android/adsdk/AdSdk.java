package adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network's SDK, which is not rebuilt here: it answers every request at once
 * on the main thread. An interstitial loads, shows and closes; a rewarded video loads, shows, plays
 * to the end, has its reward verified and closes. No ad is fetched or drawn.
 */
public final class AdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean ready;

    private AdSdk() {}

    public interface InitCallback {
        void onSuccess();
        void onFail(int code, String msg);
    }

    public interface InterstitialListener {
        void onLoaded();
        void onLoadFailed(int code, String msg);
        void onShow(String ecpm);
        void onClick();
        void onClose();
    }

    public interface RewardVideoListener extends InterstitialListener {
        void onSkip();
        void onVideoComplete();
        void onRewardVerify(boolean rewardValid);
    }

    public static void init(Context context, String appId, InitCallback callback) {
        MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                callback.onFail(1, "no app id");
            } else {
                ready = true;
                callback.onSuccess();
            }
        });
    }

    public static void loadInterstitial(Activity activity, String slotId, InterstitialListener listener) {
        load(activity, listener, listener::onClose);
    }

    public static void loadRewardVideo(Activity activity, String slotId, RewardVideoListener listener) {
        load(activity, listener, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true);
            listener.onClose();
        });
    }

    /** Loads and shows an ad, then runs what follows its showing. */
    private static void load(Activity activity, InterstitialListener listener, Runnable afterShow) {
        MAIN.post(() -> {
            if (!ready || activity.isFinishing()) {
                listener.onLoadFailed(2, ready ? "activity finishing" : "sdk not initialised");
                return;
            }
            listener.onLoaded();
            listener.onShow("0");
            afterShow.run();
        });
    }
}

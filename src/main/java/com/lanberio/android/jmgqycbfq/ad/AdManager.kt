/*
 * Each load first reports the load event, then hands the SDK a Reporter that reports load results,
 * show, click, close and the time from show to close. The rewarded load subclasses Reporter to add
 * skip and completion, keeps the latest reward verdict, and gives it to the caller on close.
 * Caller callbacks are posted to the main looper, whatever thread the SDK answers on. MyAPP calls
 * init at startup, before any screen can load an ad.
 */
package com.lanberio.android.jmgqycbfq.ad

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import adsdk.AdSdk
import com.lanberio.android.jmgqycbfq.umeng.UMReporter

/**
 * Asks the ad network for interstitials and rewarded videos, reports each ad event through
 * UMReporter with the ad's type, and answers its callers on the main thread.
 */
object AdManager {
    const val AD_APP_ID = "YOUR_AD_APP_ID"
    const val INTERSTITIAL_SLOT_ID = "YOUR_INTERSTITIAL_SLOT_ID"
    const val REWARD_SLOT_ID = "YOUR_REWARD_SLOT_ID"
    const val TYPE_INTERSTITIAL = "interstitial_full"
    const val TYPE_REWARD_VIDEO = "reward_video"

    /** On: the ad-gated zones show; read at start from the shipped setting R.bool.ad_switch. */
    @JvmField
    var adSwitch = false

    /**
     * Posting through this handler puts caller callbacks on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    interface RewardAdCallback {
        fun onVideoComplete()
        fun onAdClosed(rewardValid: Boolean)
    }

    @JvmStatic
    fun init(context: Context) {
        // The application context outlives any activity that triggered the init.
        val app = context.applicationContext
        UMReporter.reportInitAdSDK(app)
        AdSdk.init(app, AD_APP_ID, object : AdSdk.InitCallback {
            override fun onSuccess() = UMReporter.reportInitAdSDKSuccess(app)
            override fun onFail(code: Int, msg: String) = UMReporter.reportInitAdSDKFail(app)
        })
    }

    @JvmStatic
    fun loadInterstitialFullAd(activity: Activity?) {
        // A null activity loads and reports nothing.
        activity ?: return
        UMReporter.reportLoadAdEvent(activity, TYPE_INTERSTITIAL)
        AdSdk.loadInterstitial(activity, INTERSTITIAL_SLOT_ID, Reporter(activity, TYPE_INTERSTITIAL))
    }

    @JvmStatic
    fun loadRewardVideoAd(activity: Activity?, callback: RewardAdCallback) {
        activity ?: return
        UMReporter.reportLoadAdEvent(activity, TYPE_REWARD_VIDEO)
        AdSdk.loadRewardVideo(activity, REWARD_SLOT_ID, object : Reporter(activity, TYPE_REWARD_VIDEO), AdSdk.RewardVideoListener {
            // Stays false unless the SDK reports a verdict, so a close without one tells the
            // caller the reward is not valid.
            private var rewardValid = false

            override fun onSkip() = UMReporter.reportAdSkip(activity, TYPE_REWARD_VIDEO)

            override fun onVideoComplete() {
                mainHandler.post { callback.onVideoComplete() }
            }

            override fun onRewardVerify(rewardValid: Boolean) {
                this.rewardValid = rewardValid
            }

            override fun onClose() {
                // The shared close and duration reports go out before the caller hears of it.
                super.onClose()
                // The verdict is copied so the posted callback gets the value held at close time.
                val valid = rewardValid
                mainHandler.post { callback.onAdClosed(valid) }
            }
        })
    }

    /** Reports the events every ad type shares; the duration runs from show to close. */
    private open class Reporter(val context: Context, val adType: String) : AdSdk.InterstitialListener {
        /**
         * Duration is close time minus this: shown at 10 000 ms and closed at 25 000 ms of elapsed
         * realtime reports 15 000 ms.
         */
        private var shownAt = 0L

        override fun onLoaded() = UMReporter.reportLoadAdSuccess(context, adType)

        override fun onLoadFailed(code: Int, msg: String) = UMReporter.reportLoadAdFail(context, adType)

        override fun onShow(ecpm: String) {
            shownAt = SystemClock.elapsedRealtime()
            UMReporter.reportAdShow(context, adType, ecpm)
        }

        override fun onClick() = UMReporter.reportAdClick(context, adType)

        override fun onClose() {
            UMReporter.reportAdClose(context, adType)
            UMReporter.reportAdDuration(context, adType, SystemClock.elapsedRealtime() - shownAt)
        }
    }
}

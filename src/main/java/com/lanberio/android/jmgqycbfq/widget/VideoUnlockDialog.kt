/*
 * Shows a full-width, untitled dialog with a close icon and a watch-ad button, and counts down
 * while relabelling that button each second. Builder stores the confirm and finish callbacks, and
 * build starts the countdown and returns the dialog without showing it. btnWatchAd is set only in
 * onCreate, so any countdown updates that come earlier are skipped by the safe calls.
 */
package com.lanberio.android.jmgqycbfq.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.lanberio.android.jmgqycbfq.R

class VideoUnlockDialog(context: Context) : Dialog(context) {


    private var countDownTimer: CountDownTimer? = null
    private var onConfirmClickListener: (() -> Unit)? = null
    private var onCountDownFinishListener: (() -> Unit)? = null
    private var btnWatchAd: TextView? = null
    private  var defaultText:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come before setContentView, because window features can only be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = context.resources.displayMetrics.widthPixels
        window?.attributes = params
        setContentView(R.layout.dialog_video_unlock)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            stopCountDown()
        }

        btnWatchAd = findViewById<TextView>(R.id.btn_watch_ad)
        // Keeps the button label from the layout so that onFinish can put it back after the
        // countdown text has replaced it.
        defaultText=btnWatchAd?.text.toString()?:"观看广告解锁"
        btnWatchAd?.setOnClickListener {
            // The dismiss that follows cancels the timer, so the finish callback does not also
            // fire.
            onConfirmClickListener?.invoke()
            dismiss()
        }
    }
    fun startCountDown(seconds: Int) {
        // Cancels any earlier timer so that only one countdown drives the button.
        stopCountDown()

        // 禁用按钮
        btnWatchAd?.isEnabled = false

        // The Long literal makes the product a Long, so it cannot overflow Int; 30 seconds gives
        // 30000 ms, ticking every 1000 ms.
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 2999 ms left shows 2.
                val secondsRemaining = (millisUntilFinished / 1000).toInt()
                btnWatchAd?.text = "观看广告解锁（ $secondsRemaining ）秒"
            }

            override fun onFinish() {
                // 倒计时结束，恢复按钮状态
                btnWatchAd?.text = defaultText
                btnWatchAd?.isEnabled = true
                onCountDownFinishListener?.invoke()

                dismiss()
            }
        }.start()
    }

    /**
     * Cancels and clears the timer, and does nothing when no timer is set.
     */
    private fun stopCountDown() {
        if(context==null)
            return
        if (countDownTimer != null) {
            try {
                countDownTimer?.cancel()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            countDownTimer = null
        }
    }


    /**
     * Every dismiss stops the countdown, whichever path triggered it.
     */
    override fun dismiss() {
        super.dismiss()
        try {

            stopCountDown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class Builder(private val context: Context) {
        private val dialog: VideoUnlockDialog = VideoUnlockDialog(context)

        fun setOnConfirmClickListener(listener: () -> Unit): Builder {
            dialog.onConfirmClickListener = listener
            return this
        }

        /**
         * The Runnable overloads let Java callers pass listeners, and each setter replaces the
         * previous listener.
         */
        fun setOnConfirmClickListener(listener: Runnable): Builder {
            dialog.onConfirmClickListener = { listener.run() }
            return this
        }

        fun setOnCountDownFinishListener(listener: Runnable): Builder {
            dialog.onCountDownFinishListener = { listener.run() }
            return this
        }

        fun setOnCountDownFinishListener(listener: () -> Unit): Builder {
            dialog.onCountDownFinishListener = listener
            return this
        }

        fun build(): VideoUnlockDialog {
            // The countdown starts here, before show or onCreate has run.
            dialog.startCountDown(CountDownUnlockDialog.COUNT_DOWN_SECONDS)
            return dialog
        }
    }
}

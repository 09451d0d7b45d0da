/*
 * Fills the shared countdown dialog's message with how many rewarded ads are still needed, given
 * as ready-made text.
 */
package com.lanberio.android.jmgqycbfq.widget

import android.content.Context
import android.widget.TextView

/** Shows how many rewarded ads are left ("四", "三", ...) before 更多精彩 opens. */
class UnlockDialogIndexFragment(
    context: Context,
    private val progress: String,
    onUnlockClickListener: OnUnlockClickListener,
    countDownFinishListener: onCountDownFinishListener
) : CountDownUnlockDialog(context, onUnlockClickListener::onUnlock, countDownFinishListener::onUnlock) {
    interface OnUnlockClickListener {
        fun onUnlock()
    }

    interface onCountDownFinishListener {
        fun onUnlock()
    }

    override fun showProgress(textView: TextView) {
        // progress is inserted exactly as passed, so "0" gives "还需观看0个广告…".
        textView.text = "还需观看${progress}个广告，即可解锁更多精彩"
    }
}

/*
 * Feeds a numeric unlock progress into the shared countdown dialog, formatted by
 * PercentageTextHelper.
 */
package com.lanberio.android.jmgqycbfq.widget

import android.content.Context
import android.widget.TextView
import com.lanberio.android.jmgqycbfq.utils.PercentageTextHelper

/** Shows the percentage of a zone's unlock reached so far. */
class UnlockDialog(
    context: Context,
    private val progress: Double,
    onUnlockClickListener: OnUnlockClickListener,
    countDownFinishListener: onCountDownFinishListener
) : CountDownUnlockDialog(context, onUnlockClickListener::onUnlock, countDownFinishListener::onUnlock) {
    /**
     * The two listener interfaces are turned into the base class's plain functions by bound
     * references in the superclass call, so the button and the countdown's end can be told apart
     * by the caller.
     */
    interface OnUnlockClickListener {
        fun onUnlock()
    }

    interface onCountDownFinishListener {
        fun onUnlock()
    }

    override fun showProgress(textView: TextView) = PercentageTextHelper.setPercentageText(textView, progress)
}

package com.lanberio.android.jmgqycbfq.widget

import android.app.Dialog
import android.content.Context

class UnlockDialogIndexFragment(
    context: Context,
    private val progress: String,
    private val onUnlockClickListener: OnUnlockClickListener,
    private val countDownFinishListener: onCountDownFinishListener
) : Dialog(context) {
    interface OnUnlockClickListener {
        fun onUnlock()
    }

    interface onCountDownFinishListener {
        fun onUnlock()
    }
}

package com.lanberio.android.jmgqycbfq.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.lanberio.android.jmgqycbfq.R

/**
 * What the unlock dialogs share: shown after each rewarded ad, it tells how far the unlock has got.
 * Its button and the end of its countdown both go on, each through its own listener; closing it
 * stops the unlock.
 */
abstract class CountDownUnlockDialog(
    context: Context,
    private val onUnlockClick: () -> Unit,
    private val onCountDownFinish: () -> Unit
) : Dialog(context) {
    private var countDownTimer: CountDownTimer? = null

    /** Puts the unlock progress into the dialog's message. */
    protected abstract fun showProgress(textView: TextView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.width = context.resources.displayMetrics.widthPixels
        window?.attributes = params
        setContentView(R.layout.dialog_unlock)
        showProgress(findViewById(R.id.tv_progress))
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }

        val btnUnlock = findViewById<TextView>(R.id.btn_unlock)
        val defaultText = btnUnlock.text
        btnUnlock.setOnClickListener {
            onUnlockClick()
            dismiss()
        }
        countDownTimer = object : CountDownTimer(COUNT_DOWN_SECONDS * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                btnUnlock.text = "$defaultText（ ${millisUntilFinished / 1000} ）秒"
            }

            override fun onFinish() {
                onCountDownFinish()
                dismiss()
            }
        }.start()
    }

    /** Dismissing, by the close button or otherwise, stops the countdown. */
    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    companion object {
        const val COUNT_DOWN_SECONDS = 6
    }
}

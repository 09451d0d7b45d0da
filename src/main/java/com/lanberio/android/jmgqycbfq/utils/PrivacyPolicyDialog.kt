/*
 * Shows a consent dialog whose text has two tappable labels, each wired to a caller callback, and
 * two buttons that run onAgree or onExit and then dismiss. Each call to show inflates a fresh
 * layout, builds the spannable text, creates a new dialog and shows it. The dialog cannot be
 * cancelled, so the two buttons are the only way to close it.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanberio.android.jmgqycbfq.R

class PrivacyPolicyDialog(
    private val context: Context,
    private val onAgree: () -> Unit,
    private val onExit: () -> Unit,
    private val onClickUserAgreement: () -> Unit,
    private val onClickPrivacyPolicy: () -> Unit
) {
    fun show() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_policy, null)
        val tvContent: TextView = dialogView.findViewById(R.id.tvContent)
        val tvTitle: TextView = dialogView.findViewById(R.id.tvTitle)
        val btnAgree: Button = dialogView.findViewById(R.id.btnAgree)
        val btnExit: Button = dialogView.findViewById(R.id.btnExit)

        val text = "在您使用本应用之前，请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款内容。详细资料请阅读：《用户协议》和《隐私政策》。"
        val spannable = SpannableString(text)
        val userLabel = "《用户协议》"
        val privacyLabel = "《隐私政策》"
        // indexOf returns the first match. The bracketed labels occur once, unlike the quoted
        // terms earlier, so each span lands on the final pair. A label missing from the text would
        // give -1 and make setSpan throw.
        val userStart = text.indexOf(userLabel)
        val privacyStart = text.indexOf(privacyLabel)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickUserAgreement()
            }
        }, userStart, userStart + userLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClickPrivacyPolicy()
            }
        }, privacyStart, privacyStart + privacyLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvContent.text = spannable
        // LinkMovementMethod routes taps to ClickableSpan.onClick. Without it the links are drawn
        // but do nothing.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight color hides the tap flash on the links.
        tvContent.highlightColor = Color.TRANSPARENT

        val dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // 设置弹窗背景透明
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        btnAgree.setOnClickListener {
            // The callback runs before dismiss, so the dialog is still showing while onAgree
            // executes.
            onAgree()
            dialog.dismiss()
        }
        btnExit.setOnClickListener {
            onExit()
            dialog.dismiss()
        }
        dialog.show()
    }
}

/*
 * Uses six one-character boxes to collect a code that either sets or checks a stored password. The
 * "ispassword" extra from startActivity chooses the mode. setupListeners moves focus forward as
 * each box fills and clears boxes on delete. When the last box fills, buildCode joins the boxes,
 * and the code is either saved to or compared with the default MMKV store under "password" and
 * "passwordcode". In check mode with a password stored, both the back key and the back icon ask
 * for confirmation before exitApp closes the app. In every other case they just finish.
 */
package com.lanberio.android.jmgqycbfq

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.tencent.mmkv.MMKV

class PasswordProtectActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_password_protect
    }

    override fun getActivityTitle(): String {
        return "密码设置"
    }

    /**
     * Filled in onCreate in box order. The index in this list drives the focus moves and the join
     * order in buildCode, so the add order must match the on-screen order.
     */
    val editTexts = mutableListOf<EditText>()
    val kv by lazy { MMKV.defaultMMKV() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editTexts.add(findViewById(R.id.tv_box_0))
        editTexts.add(findViewById(R.id.tv_box_1))
        editTexts.add(findViewById(R.id.tv_box_2))
        editTexts.add(findViewById(R.id.tv_box_3))
        editTexts.add(findViewById(R.id.tv_box_4))
        editTexts.add(findViewById(R.id.tv_box_5))
        setupListeners()
        AdManager.loadInterstitialFullAd(this)
    }

    private fun setupListeners() {
        editTexts.forEachIndexed { index, editText ->
            // 设置删除键监听
            editText.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    // Delete on an empty box clears the previous box and moves focus there. For
                    // example, an empty box 3 clears box 2. On box 0, or on a box with text, it
                    // clears that box. Returning true consumes the key.
                    if (editText.text.isEmpty() && index > 0) {
                        editTexts[index - 1].setText("")
                        editTexts[index - 1].requestFocus()
                    } else {
                        editTexts[index].setText("")
                        editTexts[index].requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            // 设置输入监听
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Also fires for the setText("") calls above, but empty text skips all of
                    // this, so clearing never moves focus or submits.
                    if (s?.isNotEmpty() == true) {
                        if (index < editTexts.size - 1) {
                            editTexts[index + 1].requestFocus()
                        } else {
                            // Reached only when the last box receives text. The code is the boxes'
                            // texts joined in order.
                            val code = buildCode()
                            if (intent.getBooleanExtra("ispassword", false)){
                                // In check mode with no password flag stored, nothing happens: no
                                // toast is shown and the screen stays open.
                                if (kv.decodeBool("password")){
                                    // A wrong code only shows a toast. The boxes keep their text,
                                    // so the user must delete characters to retry.
                                    if (code == kv.decodeString("passwordcode")){
                                        Toast.makeText(this@PasswordProtectActivity,"密码正确",Toast.LENGTH_SHORT).show()
                                        finish()
                                    }else{
                                        Toast.makeText(this@PasswordProtectActivity,"密码错误",Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }else{
                                // Set mode overwrites any previous flag and code without checking
                                // the old one.
                                kv.encode("password",true)
                                kv.encode("passwordcode",code)
                                Toast.makeText(this@PasswordProtectActivity,"密码设置成功",Toast.LENGTH_SHORT).show()
                                finish()
                            }
                        }
                    }
                }
            })
        }
    }

    private fun buildCode(): String {
        val sb = StringBuilder()
        editTexts.forEach {
            sb.append(it.text.toString())
        }
        return sb.toString()
    }

    /**
     * Confirmation is needed only when a password is stored and the screen is in check mode.
     * Confirming runs the default back handling and then exitApp. Cancelling leaves the screen
     * open.
     */
    override fun onBackPressed() {
        val ispassword = intent.getBooleanExtra("ispassword", false)
        if (kv.decodeBool("password") && ispassword){
            AlertDialog.Builder(this)
                .setTitle("提示").setMessage("确定要退出吗？")
                .setPositiveButton("确定") { _, _ ->
                    super.onBackPressed()
                    exitApp() // 退出整个应用
                }
                .setNegativeButton("取消", null)
                .show()
        }else{
            finish()
        }
    }

    /**
     * Overrides the base setBack so the back icon follows the same confirmation rule as the back
     * key.
     */
    override fun setBack() {
        val ispassword = intent.getBooleanExtra("ispassword", false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (kv.decodeBool("password") && ispassword){
                AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("确定要退出吗？")
                    .setPositiveButton("确定") { _, _ ->
                        exitApp() // 退出整个应用
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }else{
                finish()
            }

        }
    }

    /**
     * Finishes every activity in this task and removes the task, then asks the system to kill this
     * package's background processes.
     */
    private fun exitApp() {
        finishAffinity() // 关闭所有 Activity
        finishAndRemoveTask()
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.killBackgroundProcesses(packageName)
    }
    companion object {
        /**
         * Pass true to open check mode, false to open set mode.
         */
        fun startActivity(context: Context, ispassword: Boolean) {
            val intent = Intent(context, PasswordProtectActivity::class.java)
            intent.putExtra("ispassword", ispassword)
            context.startActivity(intent)
        }
    }
}

package com.lanberio.android.jmgqycbfq

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class SwitchIconActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, SwitchIconActivity::class.java))
        }
    }
}

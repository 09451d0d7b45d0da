package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class PrivateVideoActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, PrivateVideoActivity::class.java))
        }
    }
}

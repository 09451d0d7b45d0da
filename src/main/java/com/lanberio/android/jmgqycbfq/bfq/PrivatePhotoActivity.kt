package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class PrivatePhotoActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, PrivatePhotoActivity::class.java))
        }
    }
}

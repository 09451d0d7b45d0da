package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class MoveListActivity : AppCompatActivity() {
    companion object {
        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, MoveListActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }
}

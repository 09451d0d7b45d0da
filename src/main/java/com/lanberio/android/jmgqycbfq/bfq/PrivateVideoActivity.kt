/*
 * Video form of PrivateFilesActivity: videos, kept in its private_video folder, titled 私密视频.
 */
package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent

class PrivateVideoActivity : PrivateFilesActivity("video", "private_video", "私密视频") {
    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, PrivateVideoActivity::class.java))
        }
    }
}

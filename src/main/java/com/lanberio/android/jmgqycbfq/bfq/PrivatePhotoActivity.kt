/*
 * Photo form of PrivateFilesActivity: images, kept in its private_photo folder, titled 私密照片.
 */
package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent

class PrivatePhotoActivity : PrivateFilesActivity("image", "private_photo", "私密照片") {
    companion object {
        fun startActivity(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, PrivatePhotoActivity::class.java))
        }
    }
}

/*
 * Opens a readable image or video file in another app through a FileProvider content URI, with the
 * MIME type chosen from the file name's suffix. openMediaFile checks the file and asks getMimeType
 * for a type. It then builds a view intent that grants read access and starts it only if some
 * activity can handle it. Every failure logs and returns false instead of throwing.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

object MediaOpener {
    private const val TAG = "MediaOpener"

    fun openMediaFile(context: Context, file: File): Boolean {
        if (!file.exists() || !file.canRead()) {
            Log.e(TAG, "文件不存在或无法读取: ${file.absolutePath}")
            return false
        }

        // An unsupported suffix stops here with false, and getMimeType has already logged it.
        val mimeType = getMimeType(file) ?: return false
        
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )
                setDataAndType(uri, mimeType)
                // Without this grant the receiving app could not read the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // This flag lets a non-Activity context, such as an application context, start the
                // activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // 检查是否有可以打开该文件的应用
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                true
            } else {
                Log.e(TAG, "没有找到可以打开该类型文件的应用")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "打开文件失败: ${e.message}", e)
            false
        }
    }

    private fun getMimeType(file: File): String? {
        // The whole lowercased name is tested, so "Photo.JPG" matches ".jpg", while "clip.mp4.tmp"
        // matches nothing and returns null.
        val extension = file.name.lowercase()
        return when {
            extension.endsWith(".jpg") || extension.endsWith(".jpeg") -> "image/jpeg"
            extension.endsWith(".png") -> "image/png"
            extension.endsWith(".gif") -> "image/gif"
            extension.endsWith(".webp") -> "image/webp"
            extension.endsWith(".mp4") -> "video/mp4"
            extension.endsWith(".3gp") -> "video/3gpp"
            extension.endsWith(".mov") -> "video/quicktime"
            extension.endsWith(".avi") -> "video/avi"
            extension.endsWith(".mkv") -> "video/x-matroska"
            else -> {
                Log.e(TAG, "不支持的文件类型: ${file.name}")
                null
            }
        }
    }
}

/*
 * Turns a file's creation or last-modified time into a local-time "yyyy-MM-dd HH:mm:ss" string,
 * and returns the fallback text when reading the time throws.
 */
package com.lanberio.android.jmgqycbfq.utils

import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.FileTime
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileTimeUtils {

    /**
     * 获取文件创建时间
     */
    fun getFileCreationTime(file: File): String {
        return try {
            val path = file.toPath()
            // Throws when the file system does not support creationTime, and the catch block then
            // returns the fallback text.
            val creationTime = Files.getAttribute(path, "creationTime") as FileTime
            formatTime(creationTime.toMillis())
        } catch (e: Exception) {
            e.printStackTrace()
            "未知时间"
        }
    }

    /**
     * 格式化时间为易读格式
     */
    private fun formatTime(timeMillis: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(Date(timeMillis))
    }

    /**
     * 获取文件最后修改时间
     */
    fun getFileLastModifiedTime(file: File): String {
        return try {
            // lastModified returns 0 for a missing file instead of throwing, so that case prints
            // the 1970 epoch in local time, not the fallback.
            formatTime(file.lastModified())
        } catch (e: Exception) {
            e.printStackTrace()
            "未知时间"
        }
    }
}

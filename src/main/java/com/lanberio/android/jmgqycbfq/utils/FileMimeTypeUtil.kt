package com.lanberio.android.jmgqycbfq.utils

import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

// 根据文件路径、Uri 或 File 获取 MIME 类型
object FileMimeTypeUtil {
    /**
     * 根据文件路径或文件名获取 MIME 类型
     * @param filePath 文件的绝对路径或文件名（带扩展名）
     * @return 对应的 MIME 类型，若无法识别则返回 null
     */
    fun getMimeTypeFromPath(filePath: String?): String? {
        // Null or empty input returns null before any lookup. For example, "report.PDF" gives
        // "pdf", which maps to "application/pdf".
        if (filePath.isNullOrEmpty()) {
            return null
        }

        // 提取文件扩展名（不含点，如 "pdf"）。The URL parser gives "" for a name with spaces or
        // non-ASCII letters, such as "旅行 照片.jpg"; the name's own extension is taken then.
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath).ifEmpty { File(filePath).extension }.lowercase()

        // 从 MimeTypeMap 中根据扩展名获取 MIME 类型
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     * 支持 Uri 对象（如从其他应用获取的文件Uri）
     * @param uri 文件的 Uri
     * @return 对应的 MIME 类型
     */
    fun getMimeTypeFromUri(uri: Uri?): String? {
        // The whole URI string is parsed, so a content URI whose path has no extension yields
        // null.
        if (uri == null) return null
        // 直接使用 Uri 的字符串形式提取扩展名
        return getMimeTypeFromPath(uri.toString())
    }

    /**
     * 支持 File 对象
     * @param file 文件实例
     * @return 对应的 MIME 类型
     */
    fun getMimeTypeFromFile(file: File?): String? {
        // A missing file returns null even when its name has a known extension.
        if (file == null || !file.exists()) return null
        return getMimeTypeFromPath(file.absolutePath)
    }
}

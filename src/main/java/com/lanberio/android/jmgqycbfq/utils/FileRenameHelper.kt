package com.lanberio.android.jmgqycbfq.utils

import java.io.File
import java.nio.file.Files

/**
 * 文件重命名工具类
 */
object FileRenameHelper {

    /**
     * 重命名文件（保留原有扩展名）
     * @param sourceFile 源文件
     * @param newBaseName 新的文件名（不包括扩展名）
     * @return 重命名成功返回 true，失败返回 false
     */
    fun renameFilePreserveExtension(sourceFile: File, newBaseName: String): Boolean {
        if (!sourceFile.exists()) {
            return false
        }

        // 检查新文件名是否合法
        if (newBaseName.isBlank()) {
            return false
        }

        // 构建新的文件名
        val newFileName = if (sourceFile.isDirectory) {
            // 如果是文件夹，直接使用新名称
            newBaseName
        } else {
            // 如果是文件，保留原有扩展名
            val originalExtension = getFileExtension(sourceFile.name)
            // Only the part after the last dot is kept: renaming "a.tar.gz" to "b" gives "b.gz",
            // and "photo.jpg" to "trip" gives "trip.jpg".
            if (originalExtension.isNotEmpty()) {
                "$newBaseName.$originalExtension"
            } else {
                newBaseName
            }
        }

        // 如果新名称与原名称相同，返回成功
        if (newFileName == sourceFile.name) {
            // An unchanged name reports success without touching the disk.
            return true
        }

        // 构建目标文件
        val parentDir = sourceFile.parentFile ?: return false
        val destinationFile = File(parentDir, newFileName)

        // 如果目标名已被另一个文件占用，不覆盖它，返回失败。The same file under a name that
        // differs only in case (case-insensitive storage) is renamed as usual.
        if (destinationFile.exists() && !Files.isSameFile(sourceFile.toPath(), destinationFile.toPath())) {
            return false
        }

        // 尝试重命名
        return sourceFile.renameTo(destinationFile)
    }

    /**
     * 重命名文件（不保留扩展名）
     * @param sourceFile 源文件
     * @param newName 新的完整文件名
     * @return 重命名成功返回 true，失败返回 false
     */
    fun renameFile(sourceFile: File, newName: String): Boolean {
        if (!sourceFile.exists()) {
            return false
        }

        // 检查新文件名是否合法
        if (newName.isBlank()) {
            // newName is used whole, so the extension can change or disappear.
            return false
        }

        // 如果新名称与原名称相同，返回成功
        if (newName == sourceFile.name) {
            return true
        }

        // 构建目标文件
        val parentDir = sourceFile.parentFile ?: return false
        val destinationFile = File(parentDir, newName)

        // 如果目标名已被另一个文件占用，不覆盖它，返回失败。The same file under a name that
        // differs only in case (case-insensitive storage) is renamed as usual.
        if (destinationFile.exists() && !Files.isSameFile(sourceFile.toPath(), destinationFile.toPath())) {
            return false
        }

        // 尝试重命名
        return sourceFile.renameTo(destinationFile)
    }

    /**
     * 根据文件路径重命名（保留原有扩展名）
     * @param filePath 文件的完整路径
     * @param newBaseName 新的文件名（不包括扩展名）
     * @return 重命名成功返回 true，失败返回 false
     */
    fun renameFilePreserveExtension(filePath: String, newBaseName: String): Boolean {
        val sourceFile = File(filePath)
        return renameFilePreserveExtension(sourceFile, newBaseName)
    }

    /**
     * 安全重命名文件（带异常处理）
     * @param sourceFile 源文件
     * @param newBaseName 新的文件名（不包括扩展名）
     * @return 成功时包含重命名结果，出现异常时包含该异常
     */
    fun safeRenameFilePreserveExtension(sourceFile: File, newBaseName: String): Result<Boolean> {
        // Only thrown exceptions become failure. A rename that simply returns false is still
        // success(false).
        return try {
            val success = renameFilePreserveExtension(sourceFile, newBaseName)
            Result.success(success)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 获取文件扩展名
     */
    private fun getFileExtension(fileName: String): String {
        val lastDotIndex = fileName.lastIndexOf('.')
        // A dot at index 0 (".nomedia") or at the end ("name.") means no extension, so the result
        // is "".
        return if (lastDotIndex > 0 && lastDotIndex < fileName.length - 1) {
            fileName.substring(lastDotIndex + 1)
        } else {
            ""
        }
    }
}

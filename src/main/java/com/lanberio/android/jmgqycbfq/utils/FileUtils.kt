/*
 * Lists the plain files directly inside one directory, prints their details to standard output,
 * and extracts lowercase file extensions.
 */
package com.lanberio.android.jmgqycbfq.utils

import java.io.File

// 目录文件列表与扩展名相关工具
object FileUtils {
    fun getFilesInDirectory(directory: File): List<File> {
        if (!directory.exists() || !directory.isDirectory) {
            return emptyList()
        }
        // listFiles gives null on an I/O error, which becomes an empty list. Subfolders are
        // filtered out and not searched.
        return directory.listFiles()?.filter { it.isFile } ?: emptyList()
    }

    /**
     * 打印文件列表信息
     * @param files 要打印的文件列表
     */
    fun printFileList(files: List<File>) {
        if (files.isEmpty()) {
            println("目录下没有文件")
            return
        }

        println("目录下共有 ${files.size} 个文件：")
        files.forEachIndexed { index, file ->
            println("${index + 1}. 文件名：${file.name}")
            println("   路径：${file.absolutePath}")
            println("   大小：${file.length()} 字节")
            // Printed as raw milliseconds since the epoch, without formatting.
            println("   最后修改时间：${file.lastModified()}")
            println("------------------------")
        }
    }

    /**
     * 获取文件扩展名
     * @param fileName 文件名
     * @return 文件扩展名（小写），如果没有扩展名则返回null
     */
    fun getFileExtension(fileName: String): String? {
        val lastDotIndex = fileName.lastIndexOf('.')
        // A leading dot (".gitignore") or a trailing dot ("a.") gives null, while "Photo.JPG"
        // gives "jpg".
        return if (lastDotIndex > 0 && lastDotIndex < fileName.length - 1) {
            fileName.substring(lastDotIndex + 1).lowercase()
        } else null
    }
}

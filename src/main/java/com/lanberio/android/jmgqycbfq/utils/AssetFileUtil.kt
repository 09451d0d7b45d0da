/*
 * Copies one bundled asset into the app's cache directory and returns the copy's absolute path, or
 * null when opening, reading or writing throws an IOException.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object AssetFileUtil {
    
    // 将asset文件复制到缓存目录，返回本地文件路径
    fun copyAssetToLocal(context: Context, assetFileName: String): String? {
        return try {
            // 打开asset文件输入流
            val inputStream: InputStream = context.assets.open(assetFileName)
            
            // 创建目标文件（缓存目录）
            val outputFile = File(context.cacheDir, assetFileName.substringAfterLast("/"))
            
            // 从输入流读取并写入到输出文件；use 在出错时也关闭流
            inputStream.use {
                // The cache file is named from the text after the last slash only, so
                // "docs/guide.pdf" becomes cacheDir/guide.pdf, and FileOutputStream overwrites any
                // earlier file of that name.
                FileOutputStream(outputFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var length: Int

                    // read returns -1 at end of stream, and also stores each count, so a 2500-byte
                    // asset writes 1024, 1024, then 452 bytes.
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        outputStream.write(buffer, 0, length)
                    }
                    outputStream.flush()
                }
            }
            
            // 返回文件绝对路径
            outputFile.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}

/*
 * Deletes the files and folders behind a list of selected items, recursing into folders, and
 * counts successes and failures. The caller's list is edited in place. Items that were deleted or
 * already missing are removed, so afterwards it holds only the items that still exist and could
 * not be deleted.
 */
package com.lanberio.android.jmgqycbfq.utils

import com.lanberio.android.jmgqycbfq.bean.FileItem
import java.io.File

object FileDeleter {
    
    private const val TAG = "FileDeleter"
    
    /**
     * 删除选中的文件和文件夹
     * @param selectedFiles 选中的文件列表
     * @return 删除结果统计
     */
    fun deleteSelectedFiles(selectedFiles: MutableList<FileItem>): DeleteStats {
        var successCount = 0
        var failCount = 0
        
        // Removing through the iterator lets the list shrink while it is walked without a
        // ConcurrentModificationException.
        val iterator = selectedFiles.iterator()
        while (iterator.hasNext()) {
            val fileItem = iterator.next()
            val file = fileItem.file
            
            if (file.exists()) {
                val deleted = if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    file.delete()
                }
                
                if (deleted) {
                    successCount++
                    iterator.remove()
                } else {
                    failCount++
                }
            } else {
                // A file that no longer exists counts as a failure but is still dropped from the
                // list.
                failCount++
                iterator.remove()
            }
        }
        
        return DeleteStats(successCount, failCount)
    }
    
    /**
     * 递归删除文件夹及其内容
     * @param directory 要删除的文件夹
     * @return 是否删除成功
     */
    private fun deleteDirectory(directory: File): Boolean {
        if (!directory.isDirectory) {
            return false
        }
        
        // 获取文件夹中的所有文件和子文件夹
        val files = directory.listFiles()
        
        // 递归删除所有文件和子文件夹
        files?.forEach { file ->
            if (file.isDirectory) {
                // Child results are ignored. Any child left behind makes the final
                // directory.delete() return false, so the whole folder reports failure.
                deleteDirectory(file)
            } else {
                file.delete()
            }
        }
        
        // 删除空文件夹
        return directory.delete()
    }
}

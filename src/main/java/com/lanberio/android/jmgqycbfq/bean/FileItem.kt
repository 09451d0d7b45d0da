package com.lanberio.android.jmgqycbfq.bean

import java.io.File

/**
 * One file of a private folder and whether it is selected.
 */
data class FileItem(
    val file: File,
    var isSelected: Boolean = false
)

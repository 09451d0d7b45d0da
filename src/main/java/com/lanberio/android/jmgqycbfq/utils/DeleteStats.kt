package com.lanberio.android.jmgqycbfq.utils

// 删除统计数据类
data class DeleteStats(val successCount: Int, val failCount: Int)

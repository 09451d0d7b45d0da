/*
 * Counts of exported and failed items, plus the names of the failed ones.
 */
package com.lanberio.android.jmgqycbfq.utils

data class ExportResult(
    val successCount: Int,
    val failCount: Int,
    val failedFiles: List<String>
)

/*
 * Pairs a news category identifier with its display name.
 */
package com.lanberio.android.jmgqycbfq.utils

data class NewsType(
    val typeId: String,
    val typeName: String
)

/*
 * Pairs an icon resource with a selection flag that can change in place.
 */
package com.lanberio.android.jmgqycbfq.bean

data class IconModel(
    val iconRes: Int,
    var isSelected: Boolean = false
)

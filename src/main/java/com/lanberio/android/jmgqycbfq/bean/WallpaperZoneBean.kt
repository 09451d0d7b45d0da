/*
 * Wraps a single poster resource id for a wallpaper zone entry.
 */
package com.lanberio.android.jmgqycbfq.bean

data class WallpaperZoneBean(
    val posterResId: Int
)

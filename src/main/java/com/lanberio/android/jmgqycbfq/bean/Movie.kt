/*
 * Wraps one poster drawable resource id as a movie entry.
 */
package com.lanberio.android.jmgqycbfq.bean

data class Movie (val posterResId: Int)

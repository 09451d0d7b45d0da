/*
 * Carries one news item's text, counts, images and id; imgList may be null.
 */
package com.lanberio.android.jmgqycbfq.bean

data class NewsModel(
    val title: String,
    val digest: String,
    val source: String,
    val viewCount: Int,
    val imageRes: Int,
    val postTime: String, // 发布时间
    val imgList: List<String>?,
    val newsId: String
)

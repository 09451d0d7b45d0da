package com.lanberio.android.jmgqycbfq.bean

/**
 * One news item's detail: its parts in order, each text ("text") or an image ("img").
 */
data class NewsDetailBean(
    val newsId: String,
    val title: String,
    val items: List<ItemsBean>
) {
    data class ItemsBean(
        val type: String,
        val content: String?,
        val imageUrl: String?
    )
}

/*
 * Response envelope holding a status code, message and list of news items.
 */
package com.lanberio.android.jmgqycbfq.utils

import com.lanberio.android.jmgqycbfq.bean.NewsModel

data class NewsListResponse(
    val code: Int,
    val msg: String,
    val data: List<NewsModel>
)

/*
 * Response envelope holding a status code, message and list of news categories.
 */
package com.lanberio.android.jmgqycbfq.utils

data class NewsTypeResponse(
    val code: Int,
    val msg: String,
    val data: List<NewsType>
)

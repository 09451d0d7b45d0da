/*
 * Response envelope holding a status code, message and one news detail.
 */
package com.lanberio.android.jmgqycbfq.utils

import com.lanberio.android.jmgqycbfq.bean.NewsDetailBean

data class NewsDeatilResponse(
    val code: Int,
    val msg: String,
    val data: NewsDetailBean
)

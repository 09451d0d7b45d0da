package com.lanberio.android.jmgqycbfq.utils

import android.content.Context
import com.lanberio.android.jmgqycbfq.bean.NewsDetailBean
import com.lanberio.android.jmgqycbfq.bean.NewsModel

class NewsTypeApi {
    interface Callback {
        fun onSuccess(data: MutableList<NewsType>)
        fun onFailure(message: String)
    }

    interface CallbackList {
        fun onSuccess(data: MutableList<NewsModel>)
        fun onFailure(message: String)
    }

    interface CallbackDetail {
        fun onSuccess(data: List<NewsDetailBean.ItemsBean>)
        fun onFailure(message: String)
    }

    fun getNewsTypes(context: Context, callback: Callback) {}
    fun getNewslist(context: Context, typeId: String, page: Int, callback: CallbackList) {}
    fun getNewsDetail(context: Context, newsId: String, callback: CallbackDetail) {}
}

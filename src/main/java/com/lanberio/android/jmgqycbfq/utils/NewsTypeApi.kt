/*
 * Fetches news categories, a category's list pages and one item's detail parts from the news API,
 * and hands each result to a caller-supplied callback. Each public method builds a path,
 * URL-encoding any id as UTF-8, and passes it to `request` with the response class and the
 * callback's two branches. `request` reads the base URL and the generic failure text from
 * resources on the calling thread, then fetches and parses on a worker and posts the outcome
 * through a main-looper Handler. No state is kept between calls, so calls may overlap freely and
 * their answers can arrive in any order.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.bean.NewsDetailBean
import com.lanberio.android.jmgqycbfq.bean.NewsModel
import com.lanberio.android.jmgqycbfq.http.HttpHelper
import com.lanberio.android.jmgqycbfq.http.JsonHelper
import java.net.URLEncoder

/**
 * The news API (its address is config.xml's news_api_url). Each request runs on its own thread;
 * the callback is answered on the main thread.
 */
class NewsTypeApi {
    /**
     * Both methods of each callback are called on the main thread, exactly once per request.
     */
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

    fun getNewsTypes(context: Context, callback: Callback) {
        request(context, "news/types", NewsTypeResponse::class.java, callback::onFailure) {
            // The code inside the JSON body decides the branch: 200 hands over a mutable copy of
            // data, and any other code passes the server's msg to onFailure.
            if (it.code == CODE_OK) callback.onSuccess(it.data.toMutableList()) else callback.onFailure(it.msg)
        }
    }

    fun getNewslist(context: Context, typeId: String, page: Int, callback: CallbackList) {
        // typeId is encoded so a value holding "&", "=" or spaces can't break the query; page is
        // an Int and goes in as is.
        request(context, "news/list?typeId=${URLEncoder.encode(typeId, "UTF-8")}&page=$page",
            NewsListResponse::class.java, callback::onFailure) {
            if (it.code == CODE_OK) callback.onSuccess(it.data.toMutableList()) else callback.onFailure(it.msg)
        }
    }

    fun getNewsDetail(context: Context, newsId: String, callback: CallbackDetail) {
        request(context, "news/detail?newsId=${URLEncoder.encode(newsId, "UTF-8")}",
            NewsDeatilResponse::class.java, callback::onFailure) {
            // Only the detail's items go to the caller; no other field of the detail reaches the
            // callback.
            if (it.code == CODE_OK) callback.onSuccess(it.data.items) else callback.onFailure(it.msg)
        }
    }

    /**
     * GETs [path] off the main thread and reads the answer as [type]. HttpHelper.Get gives "" for
     * any failure instead of throwing, so an answer that isn't such JSON is a failure.
     */
    private fun <T> request(context: Context, path: String, type: Class<T>, onFailure: (String) -> Unit, onAnswer: (T) -> Unit) {
        // The resource and path are joined with nothing between them, so any slash separating them
        // must come from news_api_url.
        val url = context.getString(R.string.news_api_url) + path
        // Both strings are read here, before the worker starts, so the worker never touches the
        // Context.
        val failed = context.getString(R.string.news_request_failed)
        Thread {
            // A blocking call, which is why it runs on this thread and not the main one.
            val body = HttpHelper.Get(url)
            @Suppress("UNCHECKED_CAST")
            val answer = try {
                // Parsing an empty or malformed body may throw or give null; both become null and
                // take the failure branch.
                JsonHelper.JsonToObject(body, type) as T?
            } catch (e: Exception) {
                null
            }
            // There is no cancelling: once started, the outcome is always posted, whether or not
            // the caller's screen still exists.
            Handler(Looper.getMainLooper()).post {
                if (answer == null) onFailure(failed) else onAnswer(answer)
            }
        }.start()
    }

    companion object {
        /**
         * Compared with the code field of the parsed body, not with the HTTP status.
         */
        const val CODE_OK = 200
    }
}

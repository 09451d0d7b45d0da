/*
 * Shows the detail of one news item in a list. onCreate reads the id that startActivity passes,
 * attaches an adapter built over the shared itemBeanlist to the RecyclerView, and then calls
 * initData. initData asks NewsTypeApi for the detail. On success the list's contents are replaced
 * in place and the adapter is notified. On failure only a toast is shown. The adapter must exist
 * before initData runs.
 */
package com.lanberio.android.jmgqycbfq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanberio.android.jmgqycbfq.bean.NewsDetailBean
import com.lanberio.android.jmgqycbfq.databinding.ActivityNewDetailBinding
import com.lanberio.android.jmgqycbfq.utils.NewsTypeApi
import com.lanberio.android.zck.adapter.NewsDetailAdapter
import com.gyf.immersionbar.ImmersionBar

class NewDetailActivity : AppCompatActivity() {
    private var _binding: ActivityNewDetailBinding? = null
    private var newsId = ""
    private var adapter: NewsDetailAdapter? = null
    /**
     * The adapter holds this same list object. onSuccess clears and refills it rather than
     * reassigning it, so the adapter sees the new items after notifyDataSetChanged.
     */
    private val itemBeanlist = mutableListOf<NewsDetailBean.ItemsBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityNewDetailBinding.inflate(layoutInflater)
        setContentView(_binding?.root)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        // A missing extra becomes an empty id, which is still sent to getNewsDetail.
        newsId = intent.getStringExtra("newsId") ?: ""
        adapter = NewsDetailAdapter(itemBeanlist)
        _binding?.rvNews?.layoutManager = LinearLayoutManager(this)
        _binding?.rvNews?.adapter = adapter
        initData()
        _binding?.ivClose?.setOnClickListener {
            finish()
        }
    }

    fun initData() {
        NewsTypeApi().getNewsDetail(this, newsId, object : NewsTypeApi.CallbackDetail {
            override fun onFailure(message: String) {
                Toast.makeText(this@NewDetailActivity, message, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(data: List<NewsDetailBean.ItemsBean>) {
                itemBeanlist.clear()
                itemBeanlist.addAll(data)
                // Refreshes the whole list, because every old item was removed and replaced.
                adapter?.notifyDataSetChanged()
            }

        })
    }

    companion object {
        /**
         * Opens the detail of the news item [newsId], passed under "newsId", the key onCreate reads.
         */
        fun startActivity(newsId: String, context: Context) {
            val intent = Intent(context, NewDetailActivity::class.java)
            intent.putExtra("newsId", newsId)
            context.startActivity(intent)
        }
    }
}

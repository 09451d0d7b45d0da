/*
 * Binds each NewsModel by position through view binding, filling the text fields directly and
 * loading one image with Glide.
 */
package com.lanberio.android.jmgqycbfq.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanberio.android.jmgqycbfq.NewDetailActivity
import com.lanberio.android.jmgqycbfq.bean.NewsModel
import com.lanberio.android.jmgqycbfq.databinding.ItemNewsBinding

/** The news list: each item's title, digest, source, time and first image; a tap opens its detail. */
class NewsAdapter(private val newsList: List<NewsModel>) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    class ViewHolder(val binding: ItemNewsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val news = newsList[position]
        with(holder.binding) {
            tvTitle.text = news.title
            tvDigest.text = news.digest
            tvSource.text = news.source
            tvTime.text = news.postTime
            // firstOrNull gives null for a null or empty image list, so such rows get no image
            // URL.
            Glide.with(ivImage).load(news.imgList?.firstOrNull()).into(ivImage)
            // The listener is set on every bind, so a recycled row opens the item it now shows, by
            // its newsId.
            root.setOnClickListener { NewDetailActivity.startActivity(news.newsId, root.context) }
        }
    }

    override fun getItemCount() = newsList.size
}

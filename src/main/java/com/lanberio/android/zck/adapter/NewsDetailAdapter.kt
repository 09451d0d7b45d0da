/*
 * Renders news detail items in a RecyclerView as text rows or image rows, chosen by each item's
 * type string. getItemViewType maps that string to a view type, onCreateViewHolder inflates the
 * matching binding, and onBindViewHolder fills the holder according to its class: content for text
 * rows, imageUrl for image rows.
 */
package com.lanberio.android.zck.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.adapter.ImageViewHolder
import com.lanberio.android.jmgqycbfq.adapter.TextViewHolder
import com.lanberio.android.jmgqycbfq.bean.NewsDetailBean
import com.lanberio.android.jmgqycbfq.databinding.ItemImageItemBinding
import com.lanberio.android.jmgqycbfq.databinding.ItemTextBinding

class NewsDetailAdapter(private val dataList: List<NewsDetailBean.ItemsBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
    }

    override fun getItemViewType(position: Int): Int {
        // Any other type, such as "video", falls back to a text row that shows content.
        return when (dataList[position].type) {
            "text" -> TYPE_TEXT
            "img" -> TYPE_IMAGE
            else -> TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TEXT -> {
                // attachToParent is false because RecyclerView adds the item view itself.
                val itemBinding = ItemTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextViewHolder(itemBinding.getRoot())
            }
            TYPE_IMAGE -> {
                val itemBinding = ItemImageItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ImageViewHolder(itemBinding.getRoot())
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = dataList[position]
        // Dispatches on the holder's class, so a holder of neither class is left unbound.
        if (holder is TextViewHolder) {
            holder.contentTv.text = currentItem.content
        } else if (holder is ImageViewHolder) {
            holder.bind(currentItem.imageUrl)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
}

/*
 * Stays generic over a zone's item type: the caller's posterOf turns each item into a drawable
 * resource id, and each bind sets that resource on the row's image.
 */
package com.lanberio.android.jmgqycbfq.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R

/** A zone's posters: one image per item, [posterOf] naming its picture. */
class PosterAdapter<T>(private val items: List<T>, private val posterOf: (T) -> Int) :
    RecyclerView.Adapter<PosterAdapter.PosterHolder>() {

    class PosterHolder(val poster: ImageView) : RecyclerView.ViewHolder(poster)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PosterHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_poster, parent, false) as ImageView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PosterHolder, position: Int) =
        holder.poster.setImageResource(posterOf(items[position]))
}

/*
 * Holds a row's ImageView, looked up once, and loads a URL into it with Glide, passing a null URL
 * on as is.
 */
package com.lanberio.android.jmgqycbfq.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanberio.android.jmgqycbfq.R

class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val imageView: ImageView = view.findViewById(R.id.imageView)

    fun bind(imageUrl: String?) {
        Glide.with(imageView).load(imageUrl).into(imageView)
    }
}

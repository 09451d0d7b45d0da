/*
 * Holds a row's contentTv TextView, looked up once, for an adapter to fill.
 */
package com.lanberio.android.jmgqycbfq.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R

class TextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val contentTv: TextView = view.findViewById(R.id.contentTv)
}

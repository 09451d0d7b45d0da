package com.lanberio.android.jmgqycbfq.bfq

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.adapter.PosterAdapter
import com.lanberio.android.jmgqycbfq.base.BaseActivity

/**
 * A zone: the title it was started with and the posters of zone "type" (an index into [zones])
 * in a grid, each poster made into a [T] and shown through [posterOf].
 */
abstract class PosterListActivity<T>(
    private val zones: List<List<Int>>,
    private val bean: (Int) -> T,
    private val posterOf: (T) -> Int
) : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_poster_list

    override fun getActivityTitle() = intent.getStringExtra("title").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rvPosters = findViewById<RecyclerView>(R.id.rv_posters)
        rvPosters.layoutManager = GridLayoutManager(this, 3)
        rvPosters.adapter = PosterAdapter(zones[intent.getIntExtra("type", 0)].map(bean), posterOf)
    }
}

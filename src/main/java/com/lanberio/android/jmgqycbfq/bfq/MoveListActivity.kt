package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.adapter.PosterAdapter
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.lanberio.android.jmgqycbfq.bean.Movie

/** A video zone: its title and its movies' posters in a grid. */
class MoveListActivity : BaseActivity() {
    override fun getContentLayoutId() = R.layout.activity_poster_list

    override fun getActivityTitle() = intent.getStringExtra("title").orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val movies = POSTERS[intent.getIntExtra("type", 0)].map { Movie(it) }
        val rvPosters = findViewById<RecyclerView>(R.id.rv_posters)
        rvPosters.layoutManager = GridLayoutManager(this, 3)
        rvPosters.adapter = PosterAdapter(movies) { it.posterResId }
    }

    companion object {
        /** The posters of zones 0 (scenery) to 4. */
        private val POSTERS = listOf(
            listOf(R.mipmap.movie_0_1, R.mipmap.movie_0_2, R.mipmap.movie_0_3),
            listOf(R.mipmap.movie_1_1, R.mipmap.movie_1_2, R.mipmap.movie_1_3),
            listOf(R.mipmap.movie_2_1, R.mipmap.movie_2_2, R.mipmap.movie_2_3),
            listOf(R.mipmap.movie_3_1, R.mipmap.movie_3_2, R.mipmap.movie_3_3),
            listOf(R.mipmap.movie_4_1, R.mipmap.movie_4_2, R.mipmap.movie_4_3)
        )

        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, MoveListActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }
}

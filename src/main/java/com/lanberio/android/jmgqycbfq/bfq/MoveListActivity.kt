/*
 * Hands PosterListActivity this screen's poster table, builds a Movie from each poster resource id
 * and reads the id back through posterResId for display.
 */
package com.lanberio.android.jmgqycbfq.bfq

import android.content.Context
import android.content.Intent
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.bean.Movie

/** A video zone: its title and its movies' posters in a grid. */
class MoveListActivity : PosterListActivity<Movie>(POSTERS, ::Movie, Movie::posterResId) {
    companion object {
        /** The posters of zones 0 (scenery) to 4. */
        private val POSTERS = listOf(
            listOf(R.mipmap.movie_0_1, R.mipmap.movie_0_2, R.mipmap.movie_0_3),
            listOf(R.mipmap.movie_1_1, R.mipmap.movie_1_2, R.mipmap.movie_1_3),
            listOf(R.mipmap.movie_2_1, R.mipmap.movie_2_2, R.mipmap.movie_2_3),
            listOf(R.mipmap.movie_3_1, R.mipmap.movie_3_2, R.mipmap.movie_3_3),
            listOf(R.mipmap.movie_4_1, R.mipmap.movie_4_2, R.mipmap.movie_4_3)
        )

        /**
         * The type extra indexes POSTERS, so it must be 0 to 4; the title extra becomes the screen
         * title.
         */
        fun startActivity(context: Context, type: Int, title: String) {
            context.startActivity(Intent(context, MoveListActivity::class.java).putExtra("type", type).putExtra("title", title))
        }
    }
}

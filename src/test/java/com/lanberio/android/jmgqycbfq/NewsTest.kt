/*
 * Exercises the news tab against NewsApiServer, started before each test with ads off so that the
 * news tab exists. NewsTypeApi answers from worker threads, so waitFor polls, idling the main
 * looper until a condition gives a value, and fails after 15 seconds. The tests cover a category's
 * first page, paging by scrolling, asking again after a failed page, answers arriving after the
 * app is left, a news item's detail parts, and the failure messages.
 */
package com.lanberio.android.jmgqycbfq

import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lanberio.android.jmgqycbfq.ad.AdManager
import com.lanberio.android.jmgqycbfq.fragment.NewsFragment
import com.lanberio.android.jmgqycbfq.fragment.NewsListFragment
import com.lanberio.android.jmgqycbfq.stubs.NewsApiServer
import com.lanberio.android.jmgqycbfq.utils.NewsType
import com.lanberio.android.jmgqycbfq.utils.NewsTypeApi
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @Before
    fun setUp() {
        NewsApiServer.start()
        AdManager.adSwitch = false
    }

    /** The news requests answer from real threads: idles the main looper until [done] gives a value. */
    private fun <T : Any> waitFor(done: () -> T?): T {
        // A wall-clock deadline, because the worker threads run in real time and not on the
        // looper's clock.
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            idle()
            done()?.let { return it }
            // Checked only after a miss, so a condition met on the last pass still counts.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Gives the worker threads time to answer before the next poll.
            Thread.sleep(50)
        }
    }

    /**
     * Reads only rows that exist as child views, skipping any without that view.
     */
    private fun texts(list: RecyclerView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private fun openNewsTab(): Pair<MainActivity, RecyclerView> {
        val activity = launchApp()
        activity.binding.menu.tabGuest.performClick()
        val news = activity.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        // The list fragment appears only after the categories have come back.
        val list = waitFor { news.childFragmentManager.fragments.filterIsInstance<NewsListFragment>().singleOrNull()?.view as RecyclerView? }
        // The waiting dialog is up while the first page loads and gone once rows arrive.
        assertTrue(WaitDialog.getInstance().isShow)
        waitFor { list.takeIf { it.adapter!!.itemCount > 0 } }
        assertFalse(WaitDialog.getInstance().isShow)
        assertEquals("科技", news.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.text)
        return activity to list
    }

    @Test
    fun newsTabShowsFirstCategoryPageByPage() {
        val (_, list) = openNewsTab()
        // The first page holds 8 items; the category's last item is not among them.
        assertEquals(8, list.adapter!!.itemCount)
        assertEquals("新款手机发布", texts(list, R.id.tv_title).first())
        assertEquals("今天上午，新款手机正式发布，续航提升三成。", texts(list, R.id.tv_digest).first())
        assertEquals("科技日报", texts(list, R.id.tv_source).first())
        assertEquals("2024-05-01 09:00", texts(list, R.id.tv_time).first())
        assertFalse(texts(list, R.id.tv_title).contains("太阳能屋顶普及"))

        // Scrolling far to the end asks for the next page, which brings the count to 10.
        list.scrollBy(0, 100_000)
        waitFor { list.takeIf { it.adapter!!.itemCount == 10 } }
        // A second scroll brings the new last row into view.
        list.scrollBy(0, 100_000)
        idle()
        assertEquals("太阳能屋顶普及", texts(list, R.id.tv_title).last())
    }

    @Test
    fun aFailedPageIsAskedForAgainOnTheNextScroll() {
        val (activity, list) = openNewsTab()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<NewsListFragment>().single()
        val typeId = page.typeId
        // A category the server doesn't know, so the next page fails with the server's message.
        page.typeId = "missing"
        list.scrollBy(0, 100_000)
        assertEquals("没有这个新闻分类", waitFor { ShadowToast.getTextOfLatestToast() })
        page.typeId = typeId
        // Even a 1-pixel scroll asks again for the same page; reaching 10 shows the failed page
        // wasn't skipped.
        list.scrollBy(0, -1)
        waitFor { list.takeIf { it.adapter!!.itemCount == 10 } }
    }

    @Test
    fun categoriesAnsweringAfterTheAppIsLeftAreDropped() {
        // no idle before it is left: the answer comes after
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val news = main.get().supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        assertTrue(news.view != null)
        // Destroyed before any idle; the test passes if the late answer still fills newsTypelist
        // with no error escaping the looper.
        main.pause().stop().destroy()
        waitFor { news.newsTypelist.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun tappedNewsShowsItsTextAndImageParts() {
        val (activity, list) = openNewsTab()
        list.getChildAt(0).performClick()
        val detail = follow<NewDetailActivity>(activity)
        // Three parts: text, image, text, in the order they were sent.
        val parts = waitFor { detail.findViewById<RecyclerView>(R.id.rv_news).takeIf { it.childCount == 3 } }
        assertEquals("今天上午，新款手机正式发布，续航提升三成。", (parts.getChildAt(0) as TextView).text.toString())
        val image = parts.getChildAt(1) as ImageView
        assertEquals("新机下月起在各地门店开售。", (parts.getChildAt(2) as TextView).text.toString())
        // The image loads asynchronously, so its drawable is awaited.
        waitFor { image.drawable }
    }

    @Test
    fun failedRequestsShowTheirMessage() {
        // An id the server has no item for; its msg comes back as a toast.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewDetailActivity::class.java).putExtra("newsId", "999")
        Robolectric.buildActivity(NewDetailActivity::class.java, intent).setup()
        assertEquals("没有这条新闻", waitFor { ShadowToast.getTextOfLatestToast() })

        // no server answers: HttpHelper.Get gives "", which isn't JSON
        val app = RuntimeEnvironment.getApplication()
        // Only news_api_url is changed: Context.getString goes through getResources, so port 1 on
        // the local host is asked and the connection fails.
        val offline = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
                override fun getString(id: Int) = if (id == R.string.news_api_url) "http://127.0.0.1:1/" else app.getString(id)
            }
        }
        // Set by the callback on the main thread and read by waitFor.
        var failure: String? = null
        NewsTypeApi().getNewsTypes(offline, object : NewsTypeApi.Callback {
            override fun onSuccess(data: MutableList<NewsType>) {}
            override fun onFailure(message: String) { failure = message }
        })
        // The generic failure text, not a message from the server.
        assertEquals(app.getString(R.string.news_request_failed), waitFor { failure })
    }
}

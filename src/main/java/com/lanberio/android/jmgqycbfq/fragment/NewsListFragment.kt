/*
 * Shows one category's news in a RecyclerView and fetches it from NewsTypeApi page by page. The
 * category id comes in the arguments set by newInstance and is read in onCreateView. onViewCreated
 * binds NewsAdapter to newsList, shows a loading indicator and schedules the first page. It also
 * installs a scroll listener that asks for the next page once the last item is visible. loadData
 * appends each page to newsList, the list the adapter holds, and records the page number.
 * isLoading and isLastPage gate further requests, and onDestroyView dismisses the indicator and
 * cancels the timer.
 */
package com.lanberio.android.jmgqycbfq.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.adapter.NewsAdapter
import com.lanberio.android.jmgqycbfq.bean.NewsModel
import com.lanberio.android.jmgqycbfq.utils.LoadingManager
import com.lanberio.android.jmgqycbfq.utils.NewsTypeApi
import java.util.Timer
import java.util.TimerTask

/**
 * The argument that carries the category id, shared by newInstance and onCreateView.
 */
private const val ARG_TYPE_ID = "arg_title"

class NewsListFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    var adapter: NewsAdapter? = null
     /**
      * Kept when the arguments carry no id.
      */
     var typeId: String="0"
    /**
     * The adapter is built on this same list, so appended items appear after notifyDataSetChanged.
     */
    val newsList: MutableList<NewsModel> = mutableListOf()
    /**
     * Set when a request starts and cleared in either callback, so the scroll listener does not
     * start a second request while one is running.
     */
    var isLoading = false
    private var isLastPage = false
    /**
     * The last page that loaded; the next request asks for this plus one.
     */
    private var currentPage = 1
    private var timer: Timer? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Falls back to the current typeId when there are no arguments or no string under the key.
        typeId = arguments?.getString(ARG_TYPE_ID) ?: typeId
        return inflater.inflate(R.layout.fragment_news_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = NewsAdapter(newsList)
        recyclerView.adapter = adapter
        LoadingManager.showLoading(activity,"加载中...");
        // The first page loads after 2000 ms on a Timer thread, not the main thread. The timer is
        // cancelled with the view.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                loadData(1)
            }
        }, 2000)

        recyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                ?: return@setOnScrollChangeListener

            val totalItemCount = layoutManager.itemCount
            val visibleItemPosition = layoutManager.findLastVisibleItemPosition()

            // Example: with 10 items, last visible position 9 meets 10 - 1, so the next page is
            // requested unless a request is running or the last page was reached.
            if (!isLoading && !isLastPage && visibleItemPosition >= totalItemCount - 1) {
                loadMoreData()
            }
        }
    }

    private fun loadData(page: Int) {

        // Set on the calling thread before the worker starts, so a scroll event in between already
        // finds it true.
        isLoading = true
        Thread {
            try {
                // Ends the worker when the fragment is no longer added, for instance when the
                // delayed first load fires after it left.
                if (!isAdded||null==requireContext()){
                    return@Thread
                }

                val context: Context = requireContext()
                val apiManager = NewsTypeApi()
                apiManager.getNewslist(context,
                    typeId,
                    page,
                    object : NewsTypeApi.CallbackList {
                        override fun onSuccess(data: MutableList<NewsModel>) {
                            newsList.addAll(data)
                            // Only a successful page moves the counter forward.
                            currentPage = page
                            adapter?.notifyDataSetChanged()
                            LoadingManager.dismissLoading();
                            isLoading = false
                        }

                        override fun onFailure(message: String) {
                            // The failed page can be asked for again on the next scroll.
                            isLoading = false
                            if (isAdded && null != requireContext()) {
                                Toast.makeText(
                                    requireContext(),
                                    message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                LoadingManager.dismissLoading();

                            }
                        }

                    })
            } catch (e: Exception) {
                if (isAdded && null != requireContext()) {
                    LoadingManager.dismissLoading();
                }
                throw RuntimeException(e)
            }
        }.start()
    }

    private fun loadMoreData() {
        // Example: after page 1 loaded, currentPage is 1 and page 2 is requested.
        loadData(currentPage + 1)
    }

    companion object {
        /**
         * The id goes into the arguments under ARG_TYPE_ID, which onCreateView reads. Arguments
         * are kept when the system recreates the fragment, so the id survives that too.
         */
        fun newInstance(typeId: String): NewsListFragment {
            val fragment = NewsListFragment()
            val args = Bundle()
            args.putString(ARG_TYPE_ID, typeId)
            fragment.arguments = args
            return fragment
        }
    }

    override  fun onDestroyView() {
        super.onDestroyView()
        LoadingManager.dismissLoading();
        // Cancelling stops a first load still waiting on the timer. A load whose task has already
        // started keeps running.
        timer?.cancel()

    }
}

/*
 * Shows a tab bar over a ViewPager2 whose pages are news lists built from the news categories that
 * NewsTypeApi returns. onViewCreated finds the two views and then calls initData; that order
 * matters because setupTabLayout, run from the success callback, uses both views. On success the
 * categories are appended to newsTypelist, which both the page adapter and the TabLayoutMediator
 * tab labels read. On failure a short toast shows the message and no tabs are built. Each page is
 * a NewsListFragment made from a category's typeId.
 */
package com.lanberio.android.jmgqycbfq.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.utils.NewsType
import com.lanberio.android.jmgqycbfq.utils.NewsTypeApi
import com.weikaiyun.fragmentation.SupportFragment

class NewsFragment : SupportFragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    /**
     * This belongs to the fragment, not its view, so it outlives a view rebuild. Each successful
     * request appends to what is already there.
     */
    val newsTypelist: MutableList<NewsType> = mutableListOf()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.viewPager)
        tabLayout = view.findViewById(R.id.tabLayout)
        initData()
    }

    private fun initData() {
        //请求新闻类别列表
        val context: Context = requireContext()
        val apiManager = NewsTypeApi()
        apiManager.getNewsTypes(context, object : NewsTypeApi.Callback {
            override fun onSuccess(data: MutableList<NewsType>) {
                newsTypelist.addAll(data)
                // The reply can come after the fragment is detached; then no tabs are built.
                if (isAdded) setupTabLayout()
            }
            override fun onFailure(message: String) {
                // A toast needs a context, so it is skipped once the fragment has left its host.
                if (isAdded && null != this@NewsFragment.context) {
                    Toast.makeText(
                        this@NewsFragment.context,
                        message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }
    private fun setupTabLayout() {

       // Passing this fragment makes the page fragments its child fragments, tied to its
       // lifecycle.
       viewPager.adapter= object:FragmentStateAdapter(this@NewsFragment){
            override fun getItemCount(): Int {
                // There is at most one page: 1 when any category arrived, 0 otherwise. So only the
                // first category gets a page.
                return if(newsTypelist.size>0){
                    1
                }else{
                    0
                }
            }

            override fun createFragment(position: Int): Fragment {
                // The adapter asks only for positions below getItemCount. With a filled list the
                // position is 0 and the first category's typeId is used.
                return if(newsTypelist.size>0)
                    NewsListFragment.newInstance(newsTypelist[position].typeId)
                else
                    NewsListFragment.newInstance("")
            }

        }
        // attach() builds one tab per adapter page and labels it with the typeName at the same
        // position. The labels and pages read the same list, so they stay in step.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text =
            newsTypelist[position].typeName
        }.attach()
    }
}

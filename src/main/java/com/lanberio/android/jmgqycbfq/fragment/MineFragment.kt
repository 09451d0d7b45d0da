/*
 * Inflates the mine layout and wires its two entries to open ScanActivity and ScanCardActivity
 * with explicit intents from the fragment's context.
 */
package com.lanberio.android.jmgqycbfq.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanberio.android.jmgqycbfq.R
import com.lanberio.android.jmgqycbfq.ScanActivity
import com.lanberio.android.jmgqycbfq.ScanCardActivity
import com.weikaiyun.fragmentation.SupportFragment

/**
 * The mine tab: entries that open the code scanner and the card scan.
 */
class MineFragment : SupportFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        view.findViewById<View>(R.id.mine_scan).setOnClickListener {
            // requireContext throws when the fragment is detached; clicks arrive only while its
            // view is shown.
            startActivity(Intent(requireContext(), ScanActivity::class.java))
        }
        view.findViewById<View>(R.id.mine_scan_card).setOnClickListener {
            startActivity(Intent(requireContext(), ScanCardActivity::class.java))
        }
        return view
    }
}

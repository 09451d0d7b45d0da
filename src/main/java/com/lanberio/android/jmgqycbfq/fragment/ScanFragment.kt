package com.lanberio.android.jmgqycbfq.fragment

import com.weikaiyun.fragmentation.SupportFragment

/**
 * A root fragment MainActivity constructs but loads into no tab; it has no view of its own.
 */
class ScanFragment : SupportFragment()

package com.weikaiyun.fragmentation;

import androidx.fragment.app.Fragment;

/** Stand-in for the unserved com.weikaiyun.fragmentation library: a plain AndroidX fragment. */
public class SupportFragment extends Fragment {
}

package com.lanberio.android.jmgqycbfq.utils

import android.app.Activity

object LoadingManager {
    fun showLoading(activity: Activity?, text: String) {}
    fun dismissLoading() {}
}

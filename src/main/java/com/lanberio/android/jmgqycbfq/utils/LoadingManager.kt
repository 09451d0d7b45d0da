package com.lanberio.android.jmgqycbfq.utils

import android.app.Activity
import com.kongzue.dialogx.dialogs.WaitDialog

/** One waiting dialog (DialogX's WaitDialog) with a text, shown while something loads. */
object LoadingManager {
    fun showLoading(activity: Activity?, text: String) {
        if (activity == null) WaitDialog.show(text) else WaitDialog.show(activity, text)
    }

    fun dismissLoading() {
        WaitDialog.dismiss()
    }
}

/*
 * Holds two analytics app key strings as compile-time constants.
 */
package com.lanberio.android.jmgqycbfq.umeng

object UMContents {
    const val APP_KEY:String="YOUR_UMENG_APP_KEY"

    const val RELI_APP_KEY:String="YOUR_RELI_APP_KEY"
}

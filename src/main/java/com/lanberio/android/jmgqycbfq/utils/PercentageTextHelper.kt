/*
 * Puts a progress value into a fixed promotional sentence and styles only that value with a pink
 * colour and a 30dp size.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

object PercentageTextHelper {
    fun setPercentageText(textView: TextView, progress: Double) {
        // Double's toString is used as is, so 50.0 shows as "50.0%" and not "50%".
        val percentage = "${progress}%"
        val fullText = "已经解锁${percentage}啦，观看广告获取福利，精选视频免费看"
        
        val spannableString = SpannableStringBuilder(fullText)
        
        // 找到百分比数字的位置
        val startIndex = "已经解锁".length
        // Example: progress 12.5 gives "12.5%", so the span runs from 4, the four-character
        // prefix, to 4 + 5 = 9.
        val endIndex = startIndex + percentage.length
        
        // 设置颜色
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#EF62ED")),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // 设置字体大小
        spannableString.setSpan(
            AbsoluteSizeSpan(30, true),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        // Both spans are exclusive at each end, which only matters if text is later inserted at
        // their edges.
        textView.text = spannableString
    }
}

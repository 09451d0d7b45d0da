/*
 * Gives every screen a common frame: onCreate sets the shared base layout, styles the status bar
 * through ImmersionBar, fills the title from the subclass, makes the back icon finish the screen,
 * inflates the subclass layout into the content area, then hides both header text buttons. The
 * button helpers rely on initHeader having run, so subclasses should call them only after
 * super.onCreate, or the lateinit views throw.
 */
package com.lanberio.android.jmgqycbfq.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.lanberio.android.jmgqycbfq.R
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity : AppCompatActivity() {

    protected abstract fun getContentLayoutId(): Int
    protected abstract fun getActivityTitle(): String

    protected lateinit var selectTv: TextView
    protected lateinit var allselectTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById below, since those views belong to this base layout.
        setContentView(R.layout.activity_base)
        ImmersionBar.with(this)
            .statusBarDarkFont(false, 0.2f)
            .init()
        settitle()
        setBack()
        setContentLayout()
        initHeader()
    }

    fun settitle() {
        findViewById<TextView>(R.id.titleTv).text = getActivityTitle()
    }

    open fun setBack() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun setContentLayout() {
        val fl_content = findViewById<ViewGroup>(R.id.fl_content)
        // Attaching to fl_content places the subclass layout inside the base frame.
        layoutInflater.inflate(getContentLayoutId(), fl_content, true)
    }

    private fun initHeader() {
        selectTv = findViewById(R.id.selectTv)
        allselectTv = findViewById(R.id.allselectTv)

        selectTv.visibility = View.GONE
        allselectTv.visibility = View.GONE
    }

    /**
     * Each call replaces the earlier click listener.
     */
    protected fun showselectTvButton(onClick: () -> Unit) {
        selectTv.visibility = View.VISIBLE
        selectTv.setOnClickListener {
            onClick()
        }
    }

    protected fun showallselectTvButton(onClick: () -> Unit) {
        allselectTv.visibility = View.VISIBLE
        allselectTv.setOnClickListener {
            onClick()
        }
    }

    protected fun showallselectTvButtonGone() {
        allselectTv.visibility = View.GONE
    }
}

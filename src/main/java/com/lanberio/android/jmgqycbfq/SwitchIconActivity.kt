/*
 * Builds one tappable icon view per IconType into a grid and keeps the choice in a parallel list
 * of IconModel, mirroring it onto the views by position. Confirming asks first, then passes the
 * chosen type to IconManager.changeAppIcon, reports success and closes the screen.
 */
package com.lanberio.android.jmgqycbfq

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.lanberio.android.jmgqycbfq.base.BaseActivity
import com.lanberio.android.jmgqycbfq.bean.IconModel
import com.lanberio.android.jmgqycbfq.utils.IconManager

/**
 * Lists one launcher icon per IconManager.IconType with the current one marked. The picked icon
 * becomes the launcher icon once the user confirms.
 */
class SwitchIconActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_switch_icon
    }

    override fun getActivityTitle(): String {
        return "切换图标"
    }

    // In IconType order; the same icons as the manifest's launcher aliases.
    private val icons = listOf(
        R.mipmap.ic_launcher, R.mipmap.ic_launcher_1, R.mipmap.ic_launcher_2, R.mipmap.ic_launcher_3,
        R.mipmap.ic_launcher_4, R.mipmap.ic_launcher_5, R.mipmap.ic_launcher_6
    )
    private lateinit var models: List<IconModel>
    private lateinit var grid: GridLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val current = IconManager.getCurrentIconType(this)
        // Each type's ordinal indexes icons, so icons needs an entry for every IconType value; the
        // model matching the current type starts selected.
        models = IconManager.IconType.values().map { IconModel(icons[it.ordinal], it == current) }
        grid = findViewById(R.id.gl_icons)
        models.forEach { model ->
            val iv = layoutInflater.inflate(R.layout.item_icon, grid, false) as ImageView
            iv.setImageResource(model.iconRes)
            iv.setOnClickListener {
                // Identity comparison selects exactly the tapped model and clears the rest, so the
                // list holds a single choice.
                models.forEach { it.isSelected = it === model }
                showSelection()
            }
            // Views are added in model order, which lets showSelection pair child i with model i.
            grid.addView(iv)
        }
        showSelection()
        findViewById<View>(R.id.btn_confirm).setOnClickListener { confirm() }
    }

    private fun showSelection() {
        // Child i is model i's view, since onCreate added them in list order; the view's selected
        // state drives its marking.
        models.forEachIndexed { i, model -> grid.getChildAt(i).isSelected = model.isSelected }
    }

    private fun confirm() {
        // Models follow IconType order, so the selected model's index is its type's ordinal.
        val type = IconManager.IconType.values()[models.indexOfFirst { it.isSelected }]
        AlertDialog.Builder(this)
            .setTitle("提示").setMessage(R.string.switch_icon_confirm)
            .setPositiveButton("确定") { _, _ ->
                IconManager.changeAppIcon(this, type)
                Toast.makeText(this, "切换成功", Toast.LENGTH_SHORT).show()
                // The switch is applied only on the positive button; cancel leaves the icon as it
                // was.
                finish()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    companion object {
        fun startActivity(context: Context?) {
            // A null context starts nothing.
            context ?: return
            context.startActivity(Intent(context, SwitchIconActivity::class.java))
        }
    }
}

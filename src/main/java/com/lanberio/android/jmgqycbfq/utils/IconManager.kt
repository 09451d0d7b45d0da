/*
 * Switches the launcher icon by enabling one of seven activity-alias components and disabling the
 * others, and reads back which alias is enabled. The enum, getTargetAlias, getAllIconAliases and
 * the class-name mapping in getCurrentIconType must all name the same seven aliases. changeAppIcon
 * enables the target before disabling the rest. Each change goes through setComponentState, which
 * skips writes that would change nothing and logs failures instead of throwing.
 */
package com.lanberio.android.jmgqycbfq.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

// 动态切换应用图标（通过启用对应的 activity-alias 实现）
object IconManager {
    private const val TAG = "IconManager"

    /**
     * Each constant needs a matching alias in getTargetAlias, in getAllIconAliases and in
     * getCurrentIconType's mapping.
     */
    enum class IconType {
        DEFAULT, ICON1, ICON2, ICON3, ICON4, ICON5, ICON6
    }

    /**
     * 切换应用启动图标
     * @param context 应用上下文
     * @param iconType 目标图标类型
     */
    fun changeAppIcon(context: Context, iconType: IconType) {
        val allAliases = getAllIconAliases(context)
        val targetAlias = getTargetAlias(context, iconType)

        // 1. 先启用目标图标的activity-alias
        setComponentState(context, targetAlias, true)

        // 2. 再禁用其他所有图标的alias
        for (alias in allAliases) {
            // ComponentName equality compares package and class name, so the freshly built target
            // matches its entry in the list.
            if (alias != targetAlias) { // 确保不会禁用刚刚启用的alias
                setComponentState(context, alias, false)
            }
        }
    }

    /**
     * 根据图标类型获取对应的activity-alias组件
     */
    private fun getTargetAlias(context: Context, iconType: IconType): ComponentName {
        return when (iconType) {
            IconType.DEFAULT -> ComponentName(context, "com.lanberio.android.jmgqycbfq.IconDefault")
            IconType.ICON1 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon1")
            IconType.ICON2 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon2")
            IconType.ICON3 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon3")
            IconType.ICON4 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon4")
            IconType.ICON5 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon5")
            IconType.ICON6 -> ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon6")
        }
    }

    /**
     * 获取所有图标对应的activity-alias组件
     */
    private fun getAllIconAliases(context: Context): List<ComponentName> {
        return listOf(
            ComponentName(context, "com.lanberio.android.jmgqycbfq.IconDefault"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon1"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon2"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon3"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon4"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon5"),
            ComponentName(context, "com.lanberio.android.jmgqycbfq.Icon6")
        )
    }

    /**
     * 设置组件启用/禁用状态
     */
    private fun setComponentState(context: Context, component: ComponentName, enabled: Boolean) {
        // 目标状态常量
        val stateFlags = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        else PackageManager.COMPONENT_ENABLED_STATE_DISABLED

        try {
            // 检查当前状态，避免不必要的操作
            val currentState = context.packageManager.getComponentEnabledSetting(component)
            // An alias never set at runtime reports COMPONENT_ENABLED_STATE_DEFAULT, which equals
            // neither ENABLED nor DISABLED, so the first change to it always writes.
            if (currentState == stateFlags) return // 状态已匹配，无需重复设置

            context.packageManager.setComponentEnabledSetting(
                component,
                stateFlags,
                PackageManager.DONT_KILL_APP // 不强制关闭应用
            )
            Log.d(TAG, "别名 ${component.className} 状态: ${if (enabled) "启用" else "禁用"}")
        } catch (e: Exception) {
            // A failure, such as an alias name missing from the manifest, is only logged, so
            // changeAppIcon goes on with the remaining aliases.
            Log.e(TAG, "设置别名状态失败: ${e.message}", e)
        }
    }

    /**
     * 获取当前使用的图标类型
     */
    fun getCurrentIconType(context: Context): IconType {
        val allAliases = getAllIconAliases(context)
        for (alias in allAliases) {
            // Only an explicit ENABLED setting matches. An alias still at
            // COMPONENT_ENABLED_STATE_DEFAULT is skipped even if the manifest enables it.
            val state = context.packageManager.getComponentEnabledSetting(alias)
            if (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // Aliases are checked in list order, so if several are enabled the earliest wins.
                // IconDefault falls to the else branch.
                return when (alias.className) {
                    "com.lanberio.android.jmgqycbfq.Icon1" -> IconType.ICON1
                    "com.lanberio.android.jmgqycbfq.Icon2" -> IconType.ICON2
                    "com.lanberio.android.jmgqycbfq.Icon3" -> IconType.ICON3
                    "com.lanberio.android.jmgqycbfq.Icon4" -> IconType.ICON4
                    "com.lanberio.android.jmgqycbfq.Icon5" -> IconType.ICON5
                    "com.lanberio.android.jmgqycbfq.Icon6" -> IconType.ICON6
                    else -> IconType.DEFAULT
                }
            }
        }
        // Reached when no alias has an explicit ENABLED setting, for example before changeAppIcon
        // has ever run.
        return IconType.DEFAULT
    }
}

/*
 * Finds the navigation bar height and the full screen height, in pixels, for an activity. Bar
 * height first checks whether a bar is present, through a secure setting on models whose name
 * contains AD8 or AD9 and through display sizes elsewhere, then reads the platform dimension.
 * Errors are printed and replaced with fixed numbers.
 */
package app.input

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.provider.Settings

object NavigationBarUtils {
    fun getNavigationBarHeight(activity: Activity): Int {
        var navHeight = 0
        if (Build.MODEL.contains("AD8") || Build.MODEL.contains("AD9")) {
            val hasNavigationBar = try {
                val pos = Settings.Secure.getInt(activity.contentResolver, "navigation_mode", 0)
                // A navigation_mode of 2 returns 0 at once; any other value, including the default
                // 0 when the setting is unset, goes on to the dimension lookup.
                pos == 2
            } catch (e: Exception) {
                e.printStackTrace()
                return 128
            }
            if (hasNavigationBar) {
                return 0
            }
        } else {
            // A bar is present when the usable height differs from the real screen height
            val hasNavigationBar = try {
                val wm = activity.windowManager
                val display = wm.defaultDisplay
                val size = Point()
                val realSize = Point()
                display.getSize(size)
                display.getRealSize(realSize)
                realSize.y != size.y
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            if (!hasNavigationBar) {
                return 0
            }
        }
        // If the dimension is absent, getIdentifier gives 0 and getDimensionPixelSize throws, so
        // the catch returns 128.
        navHeight = try {
            val resourceId = activity.resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            )
            activity.resources.getDimensionPixelSize(resourceId)
        } catch (e: Exception) {
            e.printStackTrace()
            128
        }
        return navHeight
    }

    fun getScreenHeight(activity: Activity): Int {
        return try {
            // From API 30 the height comes from the current window bounds; older releases use the
            // real display size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds
                bounds.height()
            } else {

                val wm = activity.windowManager
                val display = wm.defaultDisplay
                val realSize = Point()
                display.getRealSize(realSize)
                realSize.y
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback height depends only on the model name.
            if (Build.MODEL.contains("AD8") || Build.MODEL.contains("AD9")) {
                2460
            } else {
                1280
            }
        }
    }
}

/*
 * Activity extensions that apply bar colors and icon shade through ImmersionBar, and report
 * whether the configuration's night bits say light mode.
 */
package app.binding

import android.app.Activity
import android.content.res.Configuration
import com.gyf.immersionbar.ImmersionBar

fun Activity.setupStatusBar(statusBarColor: Int, navigationBarColor: Int, darkFont: Boolean) {
    ImmersionBar.with(this, false)
        .fitsSystemWindows(true)
        .statusBarDarkFont(darkFont)
        .statusBarColor(statusBarColor)
        .navigationBarDarkIcon(darkFont)
        .navigationBarColor(navigationBarColor)
        .init()
}
fun Activity.isLightMode(): Boolean {
    // Masking first keeps other uiMode bits out of the comparison.
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_NO
}

// Stand-in for the device-type helper of the maker's UI library (com.cylerex.lib.language.util).
package com.cylerex.lib.language.util

import android.content.Context

object FoldUtils {
    /** A tablet or unfolded screen: smallest width of at least 600 dp. */
    @JvmStatic
    fun isTabletType(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}

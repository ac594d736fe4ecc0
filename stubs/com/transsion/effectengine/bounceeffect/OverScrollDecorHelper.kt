// Stand-in for the over-scroll bounce effect library (com.transsion.effectengine): a visual effect
// only, so setting it up does nothing.
package com.transsion.effectengine.bounceeffect

import androidx.recyclerview.widget.RecyclerView

object OverScrollDecorHelper {
    @JvmStatic
    fun setUpOverScroll(view: RecyclerView, orientation: Int) = Unit
}

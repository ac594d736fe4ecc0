package com.cylerex.master.ui.main.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * The row of item actions (star, copy, enlarge); it fades in when shown.
 */
class IconsGroup(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setVisibilityWithAnim(visibility: Int) {
        this.visibility = visibility
        if (visibility == View.VISIBLE) {
            alpha = 0f
            animate().alpha(1f).setDuration(200).start()
        }
    }
}

/*
 * Gives a view a rounded-rectangle outline with the given radius, built from the view's measured
 * size. A nonzero corner type stretches the rectangle past one edge so that only the corners on
 * the opposite side stay within the view's bounds.
 */
package app.animation

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.math.ceil
import kotlin.math.floor

internal class RoundCornerOutlineProvider @JvmOverloads constructor(
    private val radius: Float,
    private val cornerType: Int = 0
) :
    ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        view.getGlobalVisibleRect(Rect())
        // Types 1 to 4 push the right, left, bottom or top edge out by twice the radius. For
        // example, with radius 8 and a 100-wide view, type 1 gives a right edge at 116.
        val bound = when (cornerType) {
            1 -> Rect(
                0,
                0,
                ceil(view.measuredWidth + 2 * radius).toInt(),
                view.measuredHeight
            )
            2 -> Rect(
                floor(-2 * radius).toInt(),
                0,
                view.measuredWidth,
                view.measuredHeight
            )
            3 -> Rect(
                0, 0, view.measuredWidth,
                ceil(view.measuredHeight + 2 * radius).toInt()
            )
            4 -> Rect(
                0, floor(-2 * radius).toInt(), view.measuredWidth, view.measuredHeight
            )
            else -> Rect(0, 0, view.measuredWidth, view.measuredHeight)
        }
        outline.setRoundRect(bound, radius)
    }
}

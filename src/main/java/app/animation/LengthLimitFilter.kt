/*
 * Caps edited text at 200 characters and notifies an optional listener whenever an edit has to be
 * shortened or dropped to stay within that cap.
 */
package app.animation

import android.text.InputFilter
import android.text.Spanned

internal class LengthLimitFilter(listener: ChangeListener?) : InputFilter.LengthFilter(200) {

    private val changeListener: ChangeListener? = listener

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // The parent returns null when the edit fits unchanged, so the listener fires only when
        // input was trimmed or rejected.
        val s = super.filter(source, start, end, dest, dstart, dend)
        val listener = changeListener
        if (s != null && listener != null) {
            listener.onChange()
        }
        return s
    }
}

/*
 * Callback that LengthLimitFilter invokes whenever its length check alters an edit.
 */
package app.animation

internal interface ChangeListener {
    fun onChange()
}

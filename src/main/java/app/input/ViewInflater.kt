/*
 * Gives a static entry point that shows a KeyboardInputDialog over a face-to-face screen.
 */
package app.input

import android.view.LayoutInflater
import android.widget.FrameLayout
import app.conversation.TranslateResultViewModel
import app.speech.FaceToFaceActivity

class ViewInflater {

    companion object {
        fun inflateLayout(
            dialog: KeyboardInputDialog,
            activity: FaceToFaceActivity,
            inflater: LayoutInflater,
            parent: FrameLayout,
            resultViewModel: TranslateResultViewModel,
        ) {
            // The dialog always opens with empty text, zero and two true flags; callers only pick
            // the parent frame and view model.
            dialog.show(activity, inflater, parent, resultViewModel, "", 0, true, true)
        }
    }
}

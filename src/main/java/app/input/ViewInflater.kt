package app.input

import android.view.LayoutInflater
import android.widget.FrameLayout
import app.conversation.TranslateResultViewModel
import app.speech.FaceToFaceActivity

class ViewInflater {

    companion object {
        fun inflateLayout(
            listener: KeyboardInputDialog,
            activity: FaceToFaceActivity,
            inflater: LayoutInflater,
            layout: FrameLayout,
            resultViewModel: TranslateResultViewModel,
        ) {
            listener.show(activity, inflater, layout, resultViewModel, "", 0, true, true)
        }
    }
}

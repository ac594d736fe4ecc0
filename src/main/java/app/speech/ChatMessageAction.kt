package app.speech

import com.cylerex.master.ui.main.CommunicationActivity

internal suspend fun chatMessageAction(activity: CommunicationActivity, text: String) {
    (activity as FaceToFaceActivity).viewModel.postPendingTranslation(text, true)
}

/*
 * Stops current speech through the TranslateService singleton, then publishes the END speech state
 * on the view model.
 */
package app.history

import app.speech.FaceToFaceViewModel
import com.cylerex.master.ui.history.HistoryViewModel
import com.cylerex.translate.face.TranslateService

class StopSpeakEndTask(
    private val viewModel: HistoryViewModel,
) {
    suspend operator fun invoke() {
        TranslateService.getInstance().stopSpeak()
        // END is posted only after stopSpeak returns.
        viewModel.speakState.postValue(FaceToFaceViewModel.SpeechState.END)
    }
}

/*
 * Removes the history view model's ttsCallback from HiServiceConnection utterance-progress
 * notifications, undoing RegisterProgressTask, which registers that same property.
 */
package app.history

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.unregisterUtteranceProgress
import com.cylerex.master.ui.history.HistoryViewModel

class UnregisterProgressTask(
    private val viewModel: HistoryViewModel,
) {
    suspend operator fun invoke() {
        HiServiceConnection.unregisterUtteranceProgress(
            viewModel.ttsCallback
        )
    }
}

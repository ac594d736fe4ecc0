/*
 * Registers the history view model's ttsCallback with HiServiceConnection as a suspending task so
 * it receives utterance progress.
 */
package app.history

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress
import com.cylerex.master.ui.history.HistoryViewModel

class RegisterProgressTask(
    private val viewModel: HistoryViewModel,
) {
    suspend operator fun invoke() {
        // UnregisterProgressTask passes this same viewModel.ttsCallback property to remove the
        // registration.
        HiServiceConnection.registerUtteranceProgress(
            viewModel.ttsCallback
        )
    }
}

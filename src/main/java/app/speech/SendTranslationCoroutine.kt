/*
 * Handles a translation outcome chosen by state: 0 stores a history record and shows it, 1 shows a
 * failure, and any other value does nothing.
 */
package app.speech

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SendTranslationCoroutine(
    private val state: Int,
    private val host: FaceToFaceActivity,
    private val text: String?,
    private val sourceLanguage: String?,
    private val targetLanguage: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (state == 0) {
            // Null text is stored as an empty string, and the insert runs in the caller's context.
            val record = ContentViewModel.insertRecord(
                host.viewModel,
                text ?: "",
                sourceLanguage,
                targetLanguage
            )
            // Screen updates switch to the main dispatcher.
            withContext(Dispatchers.Main) {
                host.showHistoryItem(record)
            }
            return
        }
        if (state != 1) return
        withContext(Dispatchers.Main) {
            host.showTranslateFailure()
        }
    }
}

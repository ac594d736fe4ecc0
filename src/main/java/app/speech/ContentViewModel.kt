/*
 * Saves a finished translation to history without blocking the caller's thread, by running
 * InsertRecordLambda on the IO dispatcher and returning the history row it reads back.
 */
package app.speech

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.conversation.TranslateResultViewModel
import app.entity.HistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentViewModel(ctx: Application) : AndroidViewModel(ctx) {

    companion object {
        suspend fun insertRecord(
            store: TranslateResultViewModel,
            translation: String,
            sourceLanguage: String?,
            targetLanguage: String?,
        ): HistoryEntity {
            // The lambda makes blocking database calls, so the caller suspends here until the
            // insert and read-back finish.
            return withContext(Dispatchers.IO) {
                InsertRecordLambda(store, sourceLanguage, targetLanguage, translation).invoke()
            }
        }
    }
}

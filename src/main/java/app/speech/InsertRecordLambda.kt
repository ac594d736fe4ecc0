/*
 * Builds a history row from the view model's current input text, its language list and its
 * direction, plus the given translation, then inserts it and returns the latest stored row.
 */
package app.speech

import app.core.DatabaseProvider
import app.entity.HistoryEntity
import com.cylerex.master.ui.main.CommunicationActivity

class InsertRecordLambda(
    private val store: FaceToFaceViewModel,
    private val sourceLanguage: String?,
    private val targetLanguage: String?,
    private val translation: String,
) {
    fun invoke(): HistoryEntity {
        val languageList = store.languages
        // If keys repeat, lastOrNull takes the last matching entry; with no match, the name is
        // empty.
        val fromLang = languageList.lastOrNull { it.languageKey == sourceLanguage }?.name.orEmpty()
        val toLang = languageList.lastOrNull { it.languageKey == targetLanguage }?.name.orEmpty()
        val displayType = when (store.direction) {
            CommunicationActivity.Role.SOURCE -> IndexMath.previousIndex(1)
            CommunicationActivity.Role.TARGET -> IndexMath.previousIndex(2)
        }
        val inputText = store.text.value ?: ""
        // Both timestamps are read back to back, so start and end differ by at most a few
        // milliseconds.
        val startTime = System.currentTimeMillis()
        val endTime = System.currentTimeMillis()
        val entity = HistoryEntity(
            sourceResult = inputText,
            targetResult = translation,
            displayType = displayType,
            mills = startTime,
            endMills = endTime,
            sourceLanguageTag = sourceLanguage.orEmpty(),
            sourceLanguageName = fromLang,
            targetLanguageTag = targetLanguage.orEmpty(),
            targetLanguageName = toLang,
            isVoicePlay = true
        )
        DatabaseProvider.historyDao.insertHistory(entity)
        // The return value comes from the DAO's latest-row query rather than the local entity, so
        // it reflects the row as stored.
        return DatabaseProvider.historyDao.getLatestHistory()
    }
}

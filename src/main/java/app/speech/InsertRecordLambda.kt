package app.speech

import app.core.DatabaseProvider
import app.entity.HistoryEntity
import com.cylerex.master.ui.main.CommunicationActivity

class InsertRecordLambda(
    private val store: FaceToFaceViewModel,
    private val inputKey: String?,
    private val outputKey: String?,
    private val utteranceId: String,
) {
    fun invoke(): HistoryEntity {
        val languageList = store.languages
        val fromLang = languageList.lastOrNull { it.languageKey == inputKey }?.name.orEmpty()
        val toLang = languageList.lastOrNull { it.languageKey == outputKey }?.name.orEmpty()
        val mode = when (store.direction) {
            CommunicationActivity.Role.SOURCE -> IndexMath.previousIndex(1)
            CommunicationActivity.Role.TARGET -> IndexMath.previousIndex(2)
        }
        val inputText = store.text.value ?: ""
        val startTime = System.currentTimeMillis()
        val endTime = System.currentTimeMillis()
        val entity = HistoryEntity(
            sourceResult = inputText,
            targetResult = utteranceId,
            displayType = mode,
            mills = startTime,
            endMills = endTime,
            sourceLanguageTag = inputKey.orEmpty(),
            sourceLanguageName = fromLang,
            targetLanguageTag = outputKey.orEmpty(),
            targetLanguageName = toLang,
            isVoicePlay = true
        )
        DatabaseProvider.historyDao.insertHistory(entity)
        return DatabaseProvider.historyDao.getLatestHistory()
    }
}

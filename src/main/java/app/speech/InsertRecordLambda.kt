package app.speech

import app.core.DatabaseProvider
import app.entity.HistoryEntity

class InsertRecordLambda(
    private val store: FaceToFaceViewModel,
    private val inputKey: String?,
    private val outputKey: String?,
    private val utteranceId: String,
) {
    fun invoke(): HistoryEntity {
        val languageList = store.getLanguages()
        val fromLang = languageList.lastOrNull { it.getLanguageKey() == inputKey }?.getName().orEmpty()
        val toLang = languageList.lastOrNull { it.getLanguageKey() == outputKey }?.getName().orEmpty()
        val mode = when (store.getDirection()) {
            Direction.LEFT_TO_RIGHT -> IndexMath.previousIndex(1)
            Direction.RIGHT_TO_LEFT -> IndexMath.previousIndex(2)
        }
        val inputText = store.getText().value ?: ""
        val endTime = System.currentTimeMillis()
        val startTime = System.currentTimeMillis()
        DatabaseProvider.application
        val entity = HistoryEntity(
            inputText,
            utteranceId,
            mode,
            startTime,
            endTime,
            inputKey.orEmpty(),
            fromLang,
            outputKey.orEmpty(),
            toLang,
            0
        )
        DatabaseProvider.getHistoryDao().insert(entity)
        return DatabaseProvider.getHistoryDao().getLatest()
    }
}

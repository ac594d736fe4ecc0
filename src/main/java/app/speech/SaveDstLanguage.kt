package app.speech

/**
 * Keep target language history in sync with persisted prefs.
 */
suspend fun saveDstLanguage(store: FaceToFaceViewModel, language: String) {
    // Writes only when the language is new, so repeating a selection triggers no save.
    if (!store.dstUsedList.contains(language)) {
        store.dstUsedList.add(language)
        store.persistTexts("key_dst", store.dstUsedList)
    }
}

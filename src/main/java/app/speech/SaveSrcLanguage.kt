package app.speech

/**
 * Keep source language history in sync with persisted prefs.
 */
suspend fun saveSrcLanguage(store: FaceToFaceViewModel, language: String) {
    // Writes only when the language is new, so repeating a selection triggers no save.
    if (!store.srcUsedList.contains(language)) {
        store.srcUsedList.add(language)
        store.persistTexts("key_src", store.srcUsedList)
    }
}

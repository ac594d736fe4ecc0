/*
 * Merges the saved key_src and key_dst sets into the view model's used-language lists, skipping
 * entries already present.
 */
package app.speech

/**
 * Restores the used source and target languages from preferences.
 */
suspend fun loadUsedLanguages(store: FaceToFaceViewModel) {
    // A missing key returns null, so nothing is added.
    store.languagePreferences.getStringSet("key_src", null)?.forEach {
        if (!store.srcUsedList.contains(it)) {
            store.srcUsedList.add(it)
        }
    }
    store.languagePreferences.getStringSet("key_dst", null)?.forEach {
        if (!store.dstUsedList.contains(it)) {
            store.dstUsedList.add(it)
        }
    }
}

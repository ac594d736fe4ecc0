package app.speech

import android.util.ArraySet

/**
 * Saves the values as a string set in shared preferences under the given key.
 */
suspend fun persistStringSet(store: FaceToFaceViewModel, key: String, values: List<String>) {
    // Duplicates in values collapse into one entry; apply() writes asynchronously and reports no
    // failure.
    val newSet = ArraySet<String>()
    values.forEach { newSet.add(it) }
    store.languagePreferences.edit().putStringSet(key, newSet).apply()
}

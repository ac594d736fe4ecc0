/*
 * Checks whether text names one of the view model's languages and returns false if the lookup
 * throws.
 */
package app.speech

import com.cylerex.master.ui.main.CommunicationActivity

internal suspend fun isLanguageSupported(activity: CommunicationActivity, text: String): Boolean {
    return try {
        val languages = activity.viewModel.languages
        // The match is exact and case-sensitive against each languageKey.
        languages.lastOrNull { text == it.languageKey } != null
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

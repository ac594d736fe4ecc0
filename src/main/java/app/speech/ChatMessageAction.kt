/*
 * Hands text to the activity's view model as a pending translation request, with the flag set to
 * true.
 */
package app.speech

import com.cylerex.master.ui.main.CommunicationActivity

internal suspend fun translateInput(activity: CommunicationActivity, text: String) {
    activity.viewModel.postPendingTranslation(text, true)
}

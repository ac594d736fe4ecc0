/*
 * Suspending wrapper that asks the shared TranslateService instance to stop speaking.
 */
package app.speech2

import com.cylerex.translate.face.TranslateService

suspend fun stopSpeakCoroutine() {
    TranslateService.instance.stopSpeak()
}

/*
 * Stops speech on the TranslateService singleton without touching any speech state.
 */
package app.history

import com.cylerex.translate.face.TranslateService

class StopSpeakTask {

    suspend operator fun invoke() {
        TranslateService.getInstance().stopSpeak()
    }

}

/*
 * Registers the controller's progressCallback for utterance progress through HiServiceConnection
 * whenever invoke runs; invoke returns nothing.
 */
package app.speech

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress

class RegisterProgressLambda(private val controller: TranslateViewModel) {

    fun invoke() {
        HiServiceConnection.registerUtteranceProgress(controller.progressCallback)
    }
}

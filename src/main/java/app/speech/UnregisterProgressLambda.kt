/*
 * Passes the controller's progressCallback to unregisterUtteranceProgress when invoke runs,
 * mirroring RegisterProgressLambda, which passes the same property to the register call.
 */
package app.speech

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.unregisterUtteranceProgress

class UnregisterProgressLambda(private val controller: TranslateViewModel) {

    fun invoke() {
        HiServiceConnection.unregisterUtteranceProgress(controller.progressCallback)
    }
}

/*
 * Registers the view model's progressCallback with HiServiceConnection for utterance progress
 * events.
 */
package app.speech

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress

suspend fun registerProgressListener(store: FaceToFaceViewModel) {
    HiServiceConnection.registerUtteranceProgress(store.progressCallback)
}

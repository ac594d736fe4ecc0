/*
 * Removes the view model's progressCallback from HiServiceConnection's utterance progress
 * listeners.
 */
package app.speech

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.unregisterUtteranceProgress

suspend fun unregisterProgressListener(store: FaceToFaceViewModel) {
    HiServiceConnection.unregisterUtteranceProgress(store.progressCallback)
}

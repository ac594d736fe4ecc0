package app.speech

import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.unregisterUtteranceProgress

suspend fun UnregisterProgressListener(store: FaceToFaceViewModel) {
    HiServiceConnection.unregisterUtteranceProgress(store.progressCallback)
}

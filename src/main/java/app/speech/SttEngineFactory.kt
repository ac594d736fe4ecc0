/*
 * Builds a new STSEngine from the host's application, the cmn-Hans-CN tag and the host itself.
 */
package app.speech

import com.cylerex.translate.face.stt.STSEngine

class SttEngineFactory(
    private val host: FaceToFaceActivity
) : () -> STSEngine {
    override fun invoke(): STSEngine {
        val app = host.application
        return STSEngine.Builder(app, "cmn-Hans-CN", host).build()
    }
}

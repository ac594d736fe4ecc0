/*
 * Forwards each speaking-state boolean to the host activity's speaking animation.
 */
package app.speech

class BooleanResultHandler(
    private val host: FaceToFaceActivity
) : Function1<Boolean, Unit> {
    override fun invoke(isSpeaking: Boolean) {
        host.updateSpeakingAnimation(isSpeaking)
    }
}

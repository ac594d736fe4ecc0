// Stand-in for the speech recogniser of the maker's SDK (com.cylerex.translate.face.stt), a device
// service. What the microphone "hears" is handed to it by whoever plays the user (start example, tests):
//   STSEngine.hear("Good morning")  -> the next startSpeech() recognises that sentence
//   STSEngine.hearError(code)       -> the next startSpeech() fails with that error code
// Each is used once. Events go to the listener through the main looper, in order:
// 100 ready, 101 begin, 102 partial (one per word, "extra_stt_partial"), 103 end, 104 finish
// ("extra_stt_partial" = the sentence); nothing heard gives 100, 101, 108 ("extra_error_code" = 6).
package com.cylerex.translate.face.stt

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cylerex.translate.face.common.Logcat

interface EventListener {
    fun onEvent(eventId: Int, data: Bundle?)
}

class STSEngine private constructor(private var language: String, private val listener: EventListener) {
    class Builder(private val context: Context, private val language: String, private val listener: EventListener) {
        fun build() = STSEngine(language, listener)
    }

    private val main = Handler(Looper.getMainLooper())
    private var said: String? = null
    private var error = 0
    private var listening = false

    fun setLanguage(language: String) {
        this.language = language
    }

    fun startSpeech() {
        cancelSpeech()
        synchronized(STSEngine) { said = heard; error = failure; heard = null; failure = 0 }
        listening = true
        Logcat.d(TAG, "listening in $language")
        post(100)
        post(101)
        val words = said?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        if (error == 0) words.indices.forEach { post(102, PARTIAL, words.take(it + 1).joinToString(" ")) }
        finish()
    }

    /** Ends listening now: delivers what was heard so far (all of it), or the error. */
    fun stopSpeech() {
        if (!listening) return
        main.removeCallbacksAndMessages(null)
        finish()
    }

    /** Drops the session without reporting anything. */
    fun cancelSpeech() {
        main.removeCallbacksAndMessages(null)
        listening = false
    }

    private fun finish() {
        val text = said
        when {
            error != 0 -> post(108, ERROR, error)
            text.isNullOrBlank() -> post(108, ERROR, 6)
            else -> { post(103); post(104, PARTIAL, text.trim()) }
        }
        main.post { listening = false }
    }

    private fun post(eventId: Int, key: String? = null, value: Any? = null) {
        val data = key?.let { Bundle().apply { if (value is Int) putInt(it, value) else putString(it, value as String?) } }
        main.post { listener.onEvent(eventId, data) }
    }

    companion object {
        private const val TAG = "STSEngine"
        private const val PARTIAL = "extra_stt_partial"
        private const val ERROR = "extra_error_code"
        private var heard: String? = null
        private var failure = 0

        /** The sentence the microphone hears at the next [startSpeech] (null: silence). */
        @JvmStatic
        fun hear(text: String?) = synchronized(this) { heard = text }

        /** The error code the next [startSpeech] ends with (0: none). */
        @JvmStatic
        fun hearError(code: Int) = synchronized(this) { failure = code }
    }
}

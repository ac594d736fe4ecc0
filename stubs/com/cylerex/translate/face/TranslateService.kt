// Stand-in for the maker's cloud translation and speech SDK (com.cylerex.translate.face), which no
// registry serves. Translation is computed from the input (the text marked with the target code);
// speech output pretends to speak for a time that grows with the text and reports its progress to
// the callbacks kept by HiServiceConnection.
package com.cylerex.translate.face

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylerex.translate.face.common.Constants
import com.cylerex.translate.face.common.Logcat
import com.hiservice.aidl.UtteranceProgressCallback
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress
import com.hiservice.connect.unregisterUtteranceProgress

/** state 0 = translated, 1 = failed. */
data class CompleteTextResult(
    val state: Int,
    val translationText: String?,
    val sourceLanguage: String?,
    val targetLanguage: String?,
)

class TranslateService private constructor() {
    private val main = Handler(Looper.getMainLooper())
    private var utterance: String? = null
    private var count = 0

    fun init(app: Application) = Logcat.d(TAG, "init ${app.packageName}")

    /** Posts (on the main thread) a translation of [text], or a failure for blank text or an unsupported language. */
    fun translateFromText(text: String?, from: String?, to: String?): LiveData<Result<CompleteTextResult>> {
        val result = if (text.isNullOrBlank() || !isSupported(from) || !isSupported(to)) {
            Result.failure(IllegalArgumentException("cannot translate '$text' from $from to $to"))
        } else {
            Result.success(CompleteTextResult(0, "[$to] ${text.trim()}", from, to))
        }
        return MutableLiveData<Result<CompleteTextResult>>().apply { postValue(result) }
    }

    /** Starts speaking; onDone follows after 300 ms + 50 ms per character, or at [stopSpeak]. */
    fun startSpeak(text: String?, language: String?): Boolean {
        if (text.isNullOrBlank() || !isSupported(language)) return false
        stopSpeak()
        val id = synchronized(this) { "utterance-${++count}".also { utterance = it } }
        HiServiceConnection.callbacks.forEach { it.onStart(id) }
        main.postDelayed({ finish(id) }, 300L + 50L * text.length)
        return true
    }

    fun stopSpeak() {
        synchronized(this) { utterance }?.let { finish(it) }
    }

    @Synchronized
    fun isSpeaking(): Boolean = utterance != null

    fun addProgressCallback(callback: UtteranceProgressCallback) =
        HiServiceConnection.registerUtteranceProgress(callback)

    fun removeProgressCallback(callback: UtteranceProgressCallback) =
        HiServiceConnection.unregisterUtteranceProgress(callback)

    private fun finish(id: String) {
        synchronized(this) { if (utterance != id) return; utterance = null }
        HiServiceConnection.callbacks.forEach { it.onDone(id) }
    }

    private fun isSupported(code: String?) =
        code != null && code.substringBefore('-') in Constants.supportLanguages

    companion object {
        private const val TAG = "TranslateService"

        @JvmField
        val instance = TranslateService()

        @JvmStatic
        fun getInstance(): TranslateService = instance
    }
}

/*
 * Toggles text-to-speech through the TranslateService singleton and publishes playback status to
 * observers through LiveData. Progress arrives through an AIDL callback stub that
 * HiServiceConnection invokes once registerProgressCallback has run, and each callback posts
 * START, END or ERROR. speak either stops current playback or starts new speech, and pause stops
 * speech and posts PAUSE.
 */
package app.speech

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.hiservice.aidl.UtteranceProgressCallback
import com.hiservice.connect.HiServiceConnection
import com.hiservice.connect.registerUtteranceProgress
import com.hiservice.connect.unregisterUtteranceProgress
import com.cylerex.translate.face.TranslateService
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Drives speech playback through [TranslateService] and exposes its progress as [SpeechState].
 */
class TranslateViewModel(ctx: Application) : AndroidViewModel(ctx) {
    val state = MutableLiveData<SpeechState>()
    /**
     * postValue is needed because binder callbacks run off the main thread. The utteranceId is
     * ignored, so overlapping utterances share one state.
     */
    val progressCallback = object : UtteranceProgressCallback.Stub() {
        override fun onStart(utteranceId: String?) {
            state.postValue(SpeechState.START)
        }
        override fun onDone(utteranceId: String?) {
            state.postValue(SpeechState.END)
        }
        override fun onError(utteranceId: String?) {
            state.postValue(SpeechState.ERROR)
        }
    }
    fun speak(text: String?, languageId: String?) {
        if (text == null || languageId == null) {
            return
        }
        viewModelScope.launch {
            // Stops the current speech if one is playing, otherwise starts speaking the text
            if (TranslateService.getInstance().isSpeaking()) {
                pause()
            } else {
                // Keeps only the primary language subtag: "en-US" becomes "en".
                val language = Locale.forLanguageTag(languageId).language
                // A false return from startSpeak is posted as ERROR. On success, START comes later
                // from the callback.
                if (!TranslateService.getInstance().startSpeak(text, language)) state.postValue(SpeechState.ERROR)
            }
        }
    }

    fun registerProgressCallback() {
        // The service call runs on the IO dispatcher, so it stays off the main thread.
        viewModelScope.launch (Dispatchers.IO) {
            HiServiceConnection.registerUtteranceProgress(progressCallback)
        }
    }

    fun unregisterProgressCallback() {
        viewModelScope.launch (Dispatchers.IO) {
            HiServiceConnection.unregisterUtteranceProgress(progressCallback)
        }
    }

    /**
     * Stops speech playback and reports [SpeechState.PAUSE].
     */
    fun pause() {
        viewModelScope.launch (Dispatchers.IO) {
            TranslateService.getInstance().stopSpeak()
            state.postValue(SpeechState.PAUSE)
        }
    }
    enum class SpeechState {
        START, PAUSE, END, ERROR
    }
}

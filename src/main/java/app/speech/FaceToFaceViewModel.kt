/*
 * Holds the state behind a face-to-face translation screen as LiveData: source and target locales,
 * their display names, speech playback state and translation results. Creating the view model
 * starts restoreLocales on an IO coroutine, which reads the stored locales, seeds the shared
 * GuideManager, posts language names and loads the used-language lists. The setters update a
 * locale at once, then store it and send an analytics event in the background. Speech and
 * translation go through the TranslateService singleton, and playback progress comes back through
 * progressCallback, which posts both a lasting state and a one-shot event.
 */
package app.speech

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.hiservice.aidl.UtteranceProgressCallback
import com.cylerex.master.R
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.translate.face.CompleteTextResult
import com.cylerex.translate.face.TranslateService
import app.locale.getDefaultTargetLocale
import app.locale.getSourceLocale
import app.locale.getTargetLocale
import app.locale.initDefaultLocales
import app.locale.setSourceLocale
import app.locale.setTargetLocale
import app.conversation.GuideManager
import app.conversation.TranslateResultViewModel
import app.entity.HistoryEntity
import app.entity.LanguageEntity
import app.event.ConsumableValue
import app.log.AthenaLogBridge
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class FaceToFaceViewModel(ctx: Application) : AndroidViewModel(ctx) {
    /**
     * Backing field for languagePreferences; it stays null until that getter is first read.
     */
    private var languagePrefs: SharedPreferences? = null

    // Opened on first use and kept for later calls
    internal val languagePreferences: SharedPreferences
        get() = languagePrefs
            ?: application.getSharedPreferences("sp_language_src_dst", Context.MODE_PRIVATE)
                .also { languagePrefs = it }

    /**
     * Each list is wrapped with synchronizedList, so single calls from IO coroutines and the main
     * thread are serialised; iterating over a list still needs a manual lock on it.
     */
    internal val srcUsedList = Collections.synchronizedList(ArrayList<String>())
    internal val dstUsedList = Collections.synchronizedList(ArrayList<String>())
    var initialized = MutableLiveData<Boolean>()
        private set
    val sourceLocale = MutableLiveData<Locale>()
    val targetLocale = MutableLiveData<Locale>()
    internal val application = ctx
    /**
     * Built once from the context; every lookup below uses lastOrNull, so if two entries share a
     * languageKey, the later one wins.
     */
    var languages = ctx.buildLocaleList()
        private set

    var languagesLoaded = false
    val sourceLanguageName = MutableLiveData<String>()
    val targetLanguageName = MutableLiveData<String>()
    val text = MutableLiveData<String>()

    /**
     * Holds the latest playback state for observers that attach late, while playbackEvents wraps
     * each change in a ConsumableValue so one-off reactions run once.
     */
    val playbackState = MutableLiveData<SpeechState>()
    val translationResult = MutableLiveData<ConsumableValue<Result<CompleteTextResult>>>()

    /**
     * Any value other than SOURCE makes translateText swap the source and target languages.
     */
    var direction = CommunicationActivity.Role.SOURCE
    var lastSource = ""
        private set
    var lastTarget = ""
    /**
     * The product code and version are the second and third arguments of the reflective log call
     * in reportLanguageSwitch.
     */
    private val productCode: String = "mol"
    private val productVersion: Int = 1
    var guideManager: GuideManager? = null

    val playbackEvents = MutableLiveData<ConsumableValue<SpeechState>>()

    enum class SpeechState {
        START, PAUSE, END
    }

    /**
     * Runs wholly on IO, so every LiveData update uses postValue. When the source tag is exactly
     * "en", the target comes from getTargetLocale("et") instead of the default target.
     */
    fun restoreLocales() {
        viewModelScope.launch(Dispatchers.IO) {
            application.initDefaultLocales()
            val src = application.getSourceLocale()
            val tgt = if ("en" == src.toLanguageTag()) {
                application.getTargetLocale("et")
            } else {
                application.getDefaultTargetLocale()
            }
            sourceLocale.postValue(src)
            targetLocale.postValue(tgt)

            val player = GuideManager.getInstance()
            player.seedGuides(
                this@FaceToFaceViewModel.application.applicationContext,
                src.language,
                tgt.language,
                AppUtils.getAppName(getApplication<Application>().packageName)
            )
            guidesLoaded.postValue(true)
            // guideManager is set only after seeding returns, so it stays null until then.
            guideManager = player

            // updateLanguageNames gets explicit codes here, so it does not depend on the posted
            // locales having reached the LiveData yet.
            updateLanguageNames(src.language, tgt.language)
            loadLanguages()
        }
    }

    /**
     * The tag is recorded at once, but only a tag that matches an entry in languages is passed on
     * to chooseLanguage.
     */
    fun selectLanguage(languageTag: String, isSource: Boolean) {
        if (isSource) lastSource = languageTag else lastTarget = languageTag
        viewModelScope.launch(Dispatchers.IO) {
            val entity = languages.lastOrNull { it.languageKey == languageTag }
            if (entity != null) {
                chooseLanguage(entity, isSource)
            }
        }
    }

    /**
     * Both branches differ only in the save helper called; each starts its own IO coroutine.
     */
    fun chooseLanguage(info: LanguageEntity, isSource: Boolean) {
        if (isSource) {
            val tag = info.languageKey
            viewModelScope.launch(Dispatchers.IO) {
                saveSrcLanguage(this@FaceToFaceViewModel, tag)
            }
        } else {
            val tag = info.languageKey
            viewModelScope.launch(Dispatchers.IO) {
                saveDstLanguage(this@FaceToFaceViewModel, tag)
            }
        }
    }

    /**
     * A null argument falls back to the current locale's language, read on the calling thread
     * before the launch; an unmatched code posts an empty name. For example, with sourceTag null
     * and sourceLocale fr-FR, "fr" is looked up.
     */
    fun updateLanguageNames(
        sourceTag: String?,
        targetTag: String?
    ) {
        val sourceCode = sourceTag ?: sourceLocale.value?.language
        val targetCode = targetTag ?: targetLocale.value?.language
        viewModelScope.launch(Dispatchers.IO) {
            val src = languages.lastOrNull { it.languageKey == sourceCode }?.name ?: ""
            val tgt = languages.lastOrNull { it.languageKey == targetCode }?.name ?: ""
            sourceLanguageName.postValue(src)
            targetLanguageName.postValue(tgt)
        }
    }

    /**
     * Sets the LiveData with .value, so this must run on the main thread. Names are refreshed only
     * when the caller gives none, and the analytics event pairs the new source with the default
     * target, not with targetLocale.
     */
    fun setSourceLanguage(languageTag: String, languageName: String?) {
        sourceLocale.value = Locale.forLanguageTag(languageTag)
        viewModelScope.launch(Dispatchers.IO) {
            application.setSourceLocale(languageTag)
            if (languageName == null) refreshLanguageNames()
            val defaultTarget = application.getDefaultTargetLocale()
            reportLanguageSwitch(languageTag, defaultTarget.language)
        }
    }

    /**
     * The analytics event pairs the new target with the source locale read back from storage.
     */
    fun setTargetLanguage(languageTag: String, languageName: String?) {
        targetLocale.value = Locale.forLanguageTag(languageTag)
        viewModelScope.launch(Dispatchers.IO) {
            application.setTargetLocale(languageTag)
            if (languageName == null) refreshLanguageNames()
            val source = application.getSourceLocale()
            reportLanguageSwitch(source.language, languageTag)
        }
    }

    internal fun refreshLanguageNames() {
        updateLanguageNames(null, null)
    }

    /**
     * Acts as a toggle: while anything is speaking, a tap pauses it, whichever item was tapped. A
     * successful start sends only a START event here; playbackState is updated later by
     * progressCallback.onStart.
     */
    fun speakHistoryItem(history: HistoryEntity, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            if (TranslateService.getInstance().isSpeaking()) {
                pauseSpeaking()
            } else {
                val success = TranslateService.getInstance().startSpeak(
                    history.targetResult, Locale.forLanguageTag(history.targetLanguageTag).language
                )
                if (success) {
                    selectedIndex = position
                    playbackEvents.postValue(ConsumableValue(SpeechState.START))
                } else {
                    viewModelScope.launch(
                        Dispatchers.Main,
                        block = PlayErrorToast(this@FaceToFaceViewModel)
                    )
                }
            }
        }
    }

    /**
     * Called by the speech service through AIDL off the main thread, hence postValue. onError
     * reports END, just as onDone does.
     */
    val progressCallback = object : UtteranceProgressCallback.Stub() {
        override fun onStart(utteranceId: String?) {
            val state = SpeechState.START
            playbackState.postValue(state)
            playbackEvents.postValue(ConsumableValue(state))
        }

        override fun onDone(utteranceId: String?) {
            val state = SpeechState.END
            playbackState.postValue(state)
            playbackEvents.postValue(ConsumableValue(state))
        }

        override fun onError(utteranceId: String?) {
            playbackState.postValue(SpeechState.END)
            playbackEvents.postValue(ConsumableValue(SpeechState.END))
        }
    }

    val guidesLoaded = MutableLiveData<Boolean>()
    /**
     * Minus one means no item has started playing; it is set only after a successful start.
     */
    var selectedIndex: Int =-1

    /**
     * Does nothing when nothing is speaking, so PAUSE is posted only when playback was really
     * stopped.
     */
    fun pauseSpeaking() {
        viewModelScope.launch(Dispatchers.IO) {
            if (!TranslateService.getInstance().isSpeaking()) {
                return@launch
            }
            TranslateService.getInstance().stopSpeak()
            val state = SpeechState.PAUSE
            playbackState.postValue(state)
            playbackEvents.postValue(ConsumableValue(state))
        }
    }

    /**
     * Gates reportLanguageSwitch and is its first logged value.
     */
    private val analyticsId: Long = 256660000009L

    /**
     * Kotlin runs property initialisers and init blocks in the order they appear. Fields that
     * restoreLocales uses, such as guidesLoaded, are declared above this block, so they exist
     * before its coroutine starts.
     */
    init {
        restoreLocales()
    }

    /**
     * The locales are read on the caller's thread, and an unset locale becomes an empty code. With
     * source en, target de and direction TARGET, it translates from "de" to "en". The map step
     * sets translateError to the source code on failure and clears it on success, and it runs only
     * while the returned LiveData is observed.
     */
    fun translateText(txt: String): LiveData<Result<CompleteTextResult>> {
        var src = sourceLocale.value?.language.orEmpty()
        var tgt = targetLocale.value?.language.orEmpty()
        if (direction != CommunicationActivity.Role.SOURCE) {
            val temp = tgt
            tgt = src
            src = temp
        }
        selectLanguage(src, true)
        selectLanguage(tgt, false)
        Log.i(
            "FaceToFace",
            "translateText--->sourceLanguageTag:$src targetLanguageTag:$tgt txt:$txt"
        )
        return TranslateService.getInstance()
            .translateFromText(txt, src, tgt)
            .map { result -> result.also { translateError = if (it.isFailure) src else "" } }
    }


    /**
     * Looks up a static log(long, String, int, Bundle) method by reflection and calls it with a
     * null receiver. A missing class does nothing, and any exception is swallowed, so analytics
     * never reaches the caller.
     */
    fun reportLanguageSwitch(source: String?, target: String?) {
        if (!AthenaLogBridge.isEnabled(analyticsId)) {
            return
        }
        val params = Bundle().apply {
            putString("act", "face")
            putString("lan1", source)
            putString("lan2", target)
        }
        try {
            AthenaLogBridge.athenaClass
                ?.getDeclaredMethod(
                    "log",
                    Long::class.java,
                    String::class.java,
                    Int::class.java,
                    Bundle::class.java
                )
                ?.invoke(null, analyticsId, productCode, productVersion, params)
        } catch (e: Exception) {
        }
    }

    /**
     * The teardown coroutine runs in a new scope that no lifecycle ever cancels.
     */
    public override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled by now
        CoroutineScope(Dispatchers.IO).launch { destroyConnection() }
    }

    /**
     * Shows a Toast, so this must be called on the main thread.
     */
    fun copyToClipboard(text: String) {
        val clipboard =
            application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(getApplication(), R.string.copied_toast_translation, Toast.LENGTH_SHORT)
            .show()
    }

    fun registerProgressCallback() {
        viewModelScope.launch(Dispatchers.IO) { registerProgressListener(this@FaceToFaceViewModel) }
    }

    fun unregisterProgressCallback() {
        // Runs in viewModelScope, so once onCleared has run this launch no longer executes.
        viewModelScope.launch(Dispatchers.IO) { unregisterProgressListener(this@FaceToFaceViewModel) }
    }

    enum class TranslateDirection { SOURCE, TARGET }

    private val refreshData = MutableLiveData<Pair<String?, Boolean>>()

    // The recogniser's state is kept by the activity; nothing here depends on it.
    fun setSpeechActive(active: Boolean) {
    }

    /**
     * Exposes refreshData only as read-only LiveData.
     */
    fun refreshEvent(): LiveData<Pair<String?, Boolean>> = refreshData

    // The language of the last translation that failed; empty after one that succeeded
    private var translateError = ""

    // A failed translation is reported in the language it was spoken in.
    fun hasTranslateError(): Boolean = translateError.isNotEmpty()

    /**
     * Returns the source language code of the last failed translation, or an empty string.
     */
    fun translateErrorType(): String = translateError

    // The chosen source language joins the used-language list.
    fun onSourceLocaleChanged() {
        sourceLocale.value?.let { selectLanguage(it.language, true) }
    }

    /**
     * Switching to IO costs little when restoreLocales calls this from an IO coroutine.
     */
    internal suspend fun loadLanguages() =
        withContext(Dispatchers.IO) { loadUsedLanguages(this@FaceToFaceViewModel) }

    internal suspend fun persistTexts(text: String, items: List<String>) {
        withContext(Dispatchers.IO) { persistStringSet(this@FaceToFaceViewModel, text, items) }
    }

    companion object {
        /**
         * Passes a null name so that setSourceLanguage is asked to refresh the language names
         * itself.
         */
        @JvmStatic
        fun applySourceLanguage(viewModel: TranslateResultViewModel, code: String) {
            viewModel.setSourceLanguage(code, null)
        }

        @JvmStatic
        fun applyTargetLanguage(viewModel: TranslateResultViewModel, code: String) {
            viewModel.setTargetLanguage(code, null)
        }

        @JvmStatic
        fun setDefaultDirection(value: TranslateDirection) {
        }

        @JvmStatic
        fun ensureSourceDirection() {
        }
    }
}

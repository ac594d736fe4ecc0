/*
 * Runs a two-sided face-to-face translation screen. Tapping a side's mic starts the STSEngine,
 * whose recognition events arrive in onEvent. Final text goes to TranslateResultViewModel for
 * translation, and ConversationAdapter rows show the pending, countdown, result and error states.
 * Recording state lives in two places that must agree: currentTranslateStatus, and the
 * view_speech_status tag on both mic icons, which setSpeechState writes. isRecording reads both,
 * and most buttons check it first. Each recording is bounded by a 21-tick Rx countdown kept in
 * disposables, which is cleared on stop, error and translate. Keyboard input goes through
 * KeyboardInputDialog, whose state survives recreation through the saved instance state.
 */
package app.speech

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.lib.language.bean.LanguageInfo
import com.cylerex.lib.language.open.LanguageSelectDialog
import com.cylerex.lib.language.util.FoldUtils
import com.cylerex.lib.language.viewModel.LDLanguageViewModel
import com.cylerex.master.R
import com.cylerex.master.ui.main.CommunicationActivity
import com.cylerex.master.ui.main.v2.TranslateEnlargeActivity
import com.cylerex.master.ui.mark.StarMarkActivity
import com.cylerex.master.utils.MyLinearLayoutManager
import com.cylerex.translate.face.CompleteTextResult
import com.cylerex.translate.face.TranslateService
import com.cylerex.translate.face.common.Constants
import com.cylerex.translate.face.common.Logcat
import com.cylerex.translate.face.stt.EventListener
import com.cylerex.translate.face.stt.STSEngine
import app.binding.BaseBindingActivity
import app.binding.TranslateFragmentBinding
import app.animation.isNightMode
import app.binding.setupStatusBar
import app.conversation.ConversationAdapter
import app.conversation.TranslateResultViewModel
import app.entity.HistoryEntity
import app.event.ConsumableValue
import app.history.HistoryAdapter
import app.input.KeyboardInputDialog
import app.input.ViewInflater
import helpers.LocaleUtil
import helpers.VibrateUtil
import app.ui.hasRecordAudioPermission
import app.animation.isHiOS
import app.animation.isHiServiceInstalled
import app.animation.isTelephonyServiceRunning
import com.blankj.utilcode.util.NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity that also serves as the EventListener for its own speech engine, because
 * SttEngineFactory receives this activity when the engine is built.
 */
open class FaceToFaceActivity : BaseBindingActivity<TranslateFragmentBinding>(), EventListener {

    /**
     * Created on first access through ViewModelLazy with the application's
     * AndroidViewModelFactory, and exposed to callers as viewModel.
     */
    private val faceViewModel: TranslateResultViewModel by ViewModelLazy(
        TranslateResultViewModel::class,
        ComponentViewModelStoreGetter(this),
        { ViewModelProvider.AndroidViewModelFactory.getInstance(application) },
        DefaultCreationExtrasGetter(this)
    )
    /**
     * Created lazily on first access with the same application-scoped AndroidViewModelFactory as
     * the conversation view model.
     */
    internal val translateViewModel: ContentViewModel by ViewModelLazy(
        ContentViewModel::class,
        ViewModelStoreGetter(this),
        { ViewModelProvider.AndroidViewModelFactory.getInstance(application) },
        DefaultCreationExtrasProvider(this)
    )
    /**
     * Null until initViews builds it. Most callers use ?. on it, so a call made before that point
     * does nothing.
     */
    internal var faceAdapter: ConversationAdapter? = null
    /**
     * Cache for getLanguageViewModel, so the language list and its observers are set up once.
     */
    private var languageViewModel: LDLanguageViewModel? = null
    private var audioManager: AudioManager? = null
    /**
     * Non-null while audio focus is held. requestAudioFocus returns early while it is set, and
     * AUDIOFOCUS_LOSS clears it so the next recording requests focus again.
     */
    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * LISTENER while recording (set by the STT begin event and by the countdown's subscribe),
     * COMPLATE after a final result, EMPTY after an end or error. isRecording, the favorites
     * button, the error branch of onEvent and transient focus loss all read it.
     */
    private var currentTranslateStatus: CommunicationActivity.PlaybackStatus =
        CommunicationActivity.PlaybackStatus.EMPTY
    /**
     * The engine is built on first use, through sttEngine in onPause or in startVoiceInput, with
     * this activity passed to the factory.
     */
    private val speechEngine: STSEngine by lazy(SttEngineFactory(this))

    val viewModel: TranslateResultViewModel
        get() = faceViewModel

    val sttEngine: STSEngine
        get() = speechEngine

    override fun getLayoutId(): Int {
        return R.layout.mol_activity_conversation_v2
    }

    /**
     * Picks the theme from isHiOS() once the superclass has finished its own creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isHiOS()) {
            setTheme(R.style.Theme_Translate)
        } else {
            setTheme(R.style.XOSTheme_Translate)
        }
    }

    /**
     * Sets requestedOrientation as a side effect. Tablet types from FoldUtils get full user
     * rotation and everything else is locked to portrait. Both paths return true.
     */
    override fun isLandscapeAllowed(): Boolean {
        if (FoldUtils.isTabletType(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_USER
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        return true
    }

    /**
     * Registers again the progress callback that onPause removed. If onRestoreInstanceState has
     * just shown the keyboard dialog, its onResume is skipped once and the flag is cleared.
     * Otherwise the open dialog is resumed.
     */
    override fun onResume() {
        super.onResume()
        viewModel.registerProgressCallback()
        if (restoreShowPending) {
            restoreShowPending = false
        } else {
            keyboardInputDialog?.onResume()
        }
    }

    /**
     * Pauses the dialog before the superclass, then cancels recognition, pauses playback and drops
     * the progress callback. This stops listening and speaking while the screen is in the
     * background.
     */
    override fun onPause() {
        keyboardInputDialog?.onPause()
        super.onPause()
        sttEngine.cancelSpeech()
        viewModel.pauseSpeaking()
        viewModel.unregisterProgressCallback()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The adapter is built only on the first call, guarded by the faceAdapter null check. Its seed
     * list holds the left and right guide rows where they exist, so it has 0 to 2 items. Rows are
     * spaced with 16dp and 20dp decoration values.
     */
    override fun initViews() {
        Log.d("FaceToFace", "onCreate")
        val recyclerView: RecyclerView = binding.recyclerView
        if (faceAdapter == null) {
            val historyMessages: ArrayList<HistoryEntity> = ArrayList()
            viewModel.guideManager?.leftGuide?.let { historyMessages.add(it) }
            viewModel.guideManager?.rightGuide?.let { historyMessages.add(it) }
            val adapter = ConversationAdapter(historyMessages, viewModel, recyclerView)
            recyclerView.layoutManager = MyLinearLayoutManager(applicationContext)
            val spacing: Int = SizeUtils.dp2px(16f)
            recyclerView.addItemDecoration(
                HistoryAdapter.SpacingItemDecoration(
                    spacing,
                    SizeUtils.dp2px(20f)
                )
            )
            recyclerView.adapter = adapter
            faceAdapter = adapter

            // Started only together with the first adapter build, on the IO dispatcher.
            lifecycleScope.launch(Dispatchers.IO) { subscribeMessagesCoroutine(this@FaceToFaceActivity) }
        }

        // Only the language part of the default tag is passed when the tag has a region or script.
        // For example, "zh-Hant-TW" gives "zh", while "en" is passed unchanged. "Enter the text"
        // is the fallback string.
        val locale = Locale.getDefault().toLanguageTag()
        if (locale.contains("-")) {
            binding.inputHintText.text = LocaleUtil.getLocalizedString(
                R.string.v_enten_text, this, locale.split("-")[0], "Enter the text"
            )
        } else {
            binding.inputHintText.text =
                LocaleUtil.getLocalizedString(R.string.v_enten_text, this, locale, "Enter the text")
        }

        // Forwards every speech state posted to speechStateLiveData to BooleanResultHandler while
        // this activity is observing.
        val speechStateHandler = BooleanResultHandler(this)
        this.speechStateLiveData.observe(this, Observer { isSpeaking ->
            speechStateHandler.invoke(isSpeaking)
        })
    }

    /**
     * Returns the cached model when one exists. The first call gets the model from this activity's
     * ViewModelProvider, loads the converted Constants.supportLanguages list, and observes the
     * chosen source and target languages. The cache keeps a later call from adding duplicate
     * observers or loading the list again.
     */
    fun getLanguageViewModel(): LDLanguageViewModel {
        languageViewModel?.let { return it }
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        val model = ViewModelProvider(this, factory).get(LDLanguageViewModel::class.java)
        languageViewModel = model
        model.initLanguageList(LanguageListConverter.convert(Constants.supportLanguages))
        model.sourceLanguageLiveData.observe(this) { languageInfo: LanguageInfo? ->
            this.onSourceLanguageChosen(
                languageInfo
            )
        }
        model.targetLanguageLiveData.observe(this) { languageInfo: LanguageInfo? ->
            this.onTargetLanguageChosen(
                languageInfo
            )
        }
        return model
    }

    /**
     * Disposes the translation subscription if it is still live. onDestroy repeats the same check,
     * and the isDisposed test makes the second call skip.
     */
    override fun finish() {
        super.finish()
        if (this.translateDisposable != null && !this.translateDisposable!!.isDisposed) {
            this.translateDisposable!!.dispose()
        }
    }

    /**
     * Also clears any running countdown and gives up audio focus if a listener is still held.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this.translateDisposable != null && !this.translateDisposable!!.isDisposed) {
            this.translateDisposable!!.dispose()
        }
        disposables.clear()
        audioFocusListener?.let { audioManager?.abandonAudioFocus(it) }
    }

    /**
     * Runs the view model, the binding views, the observers and the click listeners, in that
     * order. The AudioManager is fetched last, so code that runs before this point sees a null
     * audioManager through its ?. calls.
     */
    override fun init() {
        // Touch the view model so it is created before the views are set up.
        viewModel
        binding.updateViews()
        observeViewModels()
        bindClickListeners()
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        DataAnalysisHelper.logEvent(this, "Face_enter")
    }

    /**
     * Makes one focus request per held listener, gaining focus on STREAM_MUSIC. The listener is
     * stored before the request, so a repeat call returns at the guard above.
     */
    fun requestAudioFocus() {
        if (this.audioFocusListener != null) {
            return
        }
        val listener = AudioManager.OnAudioFocusChangeListener { onAudioFocusChange(it) }
        audioFocusListener = listener
        audioManager?.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    /**
     * Each view goes to a private handler below. Only the mic handlers use the view argument,
     * passing it to startVoiceInput so its recording tag can be read.
     */
    fun bindClickListeners() {
        binding.backIcon.setOnClickListener { onBackButtonClick(it) }
        binding.sourceText.setOnClickListener { onSourceLanguageClick(it) }
        binding.targetText.setOnClickListener { onTargetLanguageClick(it) }
        binding.swapIcon.setOnClickListener { onSwapLanguagesClick(it) }
        binding.starIcon.setOnClickListener { onFavoriteClick(it) }
        binding.sourceMicIcon.setOnClickListener { onSourceMicClick(it) }
        binding.targetMicIcon.setOnClickListener { onTargetMicClick(it) }
        binding.inputHintText.setOnClickListener { onInputHintClick(it) }
        binding.keyboardIcon.setOnClickListener { onKeyboardButtonClick(it) }
    }

    /**
     * Handles back in priority order. An open keyboard dialog is dismissed first. If the overlay
     * is visible, the overlay and container are hidden and the bar colors restored, as in the
     * dismissed branch of onDialogVisibilityChangedEvent. Otherwise normal back handling runs.
     */
    override fun onBackPressed() {
        if (keyboardInputDialog != null && keyboardInputDialog!!.isShowing()) {
            keyboardInputDialog?.dismiss()
            return
        }
        if (binding.overlay.getVisibility() == View.VISIBLE) {
            binding.container.setVisibility(View.GONE)
            binding.overlay.setVisibility(View.GONE)
            setupStatusBar(
                getStatusBarColor(),
                getNavigationBarColor(),
                isDarkFont()
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState. A missing key falls back to: isShow false,
     * text "", selection 0, keyboard shown true, left selected true. Only when isShow is true is a
     * new dialog created and shown in binding.container with the restored text, cursor and side.
     * restoreShowPending then stops the next onResume from resuming it a second time.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreShowPending = savedInstanceState.getBoolean("isShow", false)
        val inputText: String = savedInstanceState.getString("inputText", "")
        val selection: Int = savedInstanceState.getInt("inputSelection", 0)
        val isKeyboardShown: Boolean = savedInstanceState.getBoolean("isKeyboardShown", true)
        val isSelectLeft: Boolean = savedInstanceState.getBoolean("isSelectLeft", true)
        Log.d("Sky", "onRestoreInstanceState, isShow:" + restoreShowPending)
        if (restoreShowPending) {
            Log.d("Sky", "onRestoreInstanceState, inputText:$inputText")
            Log.d("Sky", "onRestoreInstanceState, inputSelection:$selection")
            Log.d("Sky", "onRestoreInstanceState, isKeyboardShown:$isKeyboardShown")
            Log.d("Sky", "onRestoreInstanceState, isSelectLeft:$isSelectLeft")
            val dialog = KeyboardInputDialog.newInstance()
            this.keyboardInputDialog = dialog
            val inflater = this.layoutInflater
            val parent: FrameLayout = binding.container
            val vm: TranslateResultViewModel = viewModel
            dialog.show(
                this,
                inflater,
                parent,
                vm,
                inputText,
                selection,
                isKeyboardShown,
                isSelectLeft
            )
        }
    }

    /**
     * Writes state only when a dialog exists. Without one nothing is saved, so restoring reads
     * isShow false and shows no dialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val dialog = keyboardInputDialog
        if (dialog != null) {
            val isShow = dialog.isShowing()
            val text = dialog.getInputText()
            val selection = dialog.getSelection()
            val isKeyboardShown = dialog.getIsKeyboardShown()
            val isSelectLeft = dialog.getIsSelectLeft()
            outState.putBoolean("isShow", isShow)
            outState.putString("inputText", text)
            outState.putInt("inputSelection", selection)
            outState.putBoolean("isKeyboardShown", isKeyboardShown)
            outState.putBoolean("isSelectLeft", isSelectLeft)
            Log.d("Sky", "onSaveInstanceState, isShow:$isShow")
            Log.d("Sky", "onSaveInstanceState, inputText:$text")
            Log.d("Sky", "onSaveInstanceState, inputSelection:$selection")
            Log.d("Sky", "onSaveInstanceState, isKeyboardShown:$isKeyboardShown")
            Log.d("Sky", "onSaveInstanceState, isSelectLeft:$isSelectLeft")
        }
    }

    /**
     * Dispatches engine callbacks by numeric id, and the log text in each branch names the event.
     * Ids not listed here fall through the when and are ignored.
     */
    override fun onEvent(eventId: Int, data: Bundle?) {
        when (eventId) {
            // The ready event gives a short vibration and changes no state.
            100 -> {
                Logcat.d("EventListener", "CALLBACK_STT_READY")
                VibrateUtil.ShortVibrate.vibrate()
            }

            // The begin event marks the status LISTENER and sets both mic tags to recording.
            101 -> {
                Logcat.d("EventListener", "CALLBACK_STT_BEGIN")
                setTranslateStatus(CommunicationActivity.PlaybackStatus.LISTENER)
                setSpeechState(true)
            }

            // The end event clears the recording tags before resetting the status to EMPTY.
            103 -> {
                Logcat.d("EventListener", "CALLBACK_STT_END")
                setSpeechState(false)
                setTranslateStatus(CommunicationActivity.PlaybackStatus.EMPTY)
            }

            // Marks COMPLATE first, so an error event arriving later returns early in the error
            // branch. The final text is read from the extra_stt_partial key.
            104 -> {
                setTranslateStatus(CommunicationActivity.PlaybackStatus.COMPLATE)
                val text: String? = data?.getString("extra_stt_partial")
                // Only non-blank text is translated. translateText also cancels the countdown.
                if (text != null && text.isNotBlank()) {
                    viewModel.setSpeechActive(false)
                    this.translateText(text)
                }
                Logcat.d("EventListener", "CALLBACK_STT_FINISH  text=" + text)
                setSpeechState(false)
                // The row's side comes from adapter.isLeft, and its loading text is that side's
                // translating prompt. The row is added even when text is null or blank.
                val adapter = this.faceAdapter
                val isLeft: Boolean? = adapter?.isLeft
                if (adapter != null && isLeft != null) {
                    val loadingText: String =
                        if (isLeft) this.sourceTranslatingText else this.targetTranslatingText
                    val recyclerView: RecyclerView = binding.recyclerView
                    adapter.addTextItem(
                        isLeft,
                        text,
                        loadingText,
                        recyclerView
                    )
                }
            }

            // Partial results are only logged when non-empty, and they keep both mic tags marked
            // as recording.
            102 -> {
                val text: String? = data?.getString("extra_stt_partial")
                if (!text.isNullOrEmpty()) {
                    Logcat.d("EventListener", "CALLBACK_STT_PARTIAL  text=" + text)
                }
                this.setSpeechState(true)
            }

            // Ignored once a final result has set COMPLATE. A null bundle gives a null code, and a
            // bundle without the key gives 0 from getInt. Both reach the else branch, which maps
            // to 10.
            108 -> {
                setSpeechState(false)
                if (this.currentTranslateStatus == CommunicationActivity.PlaybackStatus.COMPLATE) return
                setTranslateStatus(CommunicationActivity.PlaybackStatus.EMPTY)
                val error: Int? = data?.getInt("extra_error_code")
                Logcat.d("EventListener", "CALLBACK_ERROR  error=" + error)
                when (error) {
                    // Code 1 also stops both source-side voice animations before the network toast
                    // and the error row.
                    1 -> {
                        (binding.sourceVoiceLeft.drawable as AnimationDrawable).stop()
                        (binding.sourceVoiceRight.drawable as AnimationDrawable).stop()
                        Toast.makeText(this, R.string.main_net_error, Toast.LENGTH_SHORT).show()
                        showErrorForCode(1)
                    }

                    // Code 2 shows the same network toast as code 1 but leaves the animations
                    // untouched.
                    2 -> {
                        Toast.makeText(this, R.string.main_net_error, Toast.LENGTH_SHORT).show()
                        showErrorForCode(2)
                    }

                    3 -> {
                        showErrorForCode(3)
                    }

                    4 -> {
                        showErrorForCode(4)
                    }

                    5 -> {
                        showErrorForCode(5)
                    }

                    6 -> {
                        showErrorForCode(6)
                    }

                    7 -> {
                        showErrorForCode(7)
                    }

                    8 -> {
                        showErrorForCode(8)
                    }

                    9 -> {
                        // Error 9 shows no message.
                    }

                    else -> {
                        // Any code outside 1 to 9 is passed on as 10, which showErrorForCode
                        // handles in its default branch with the speech recognition prompt.
                        showErrorForCode(10)
                    }
                }
            }
        }
    }

    /**
     * Each LiveData goes to one handler. sourceLocale and targetLocale each have two observers,
     * one refreshing the cached prompts and one showing the language name, and both run on each
     * change. The ConsumableValue handlers call consume() and return on null, so an event that is
     * delivered again, for example after recreation, is handled only once.
     */
    fun observeViewModels() {
        viewModel.sourceLocale.observe(this, Observer { it ->
            this.updateSourceStrings(
                it
            )
        })

        viewModel.targetLocale.observe(this, Observer { it ->
            this.updateTargetStrings(
                it
            )
        })

        viewModel.pendingTranslation.observe(this, Observer { it ->
            this.onPendingTranslationEvent(
                it
            )
        })

        viewModel.translationResult.observe(this, Observer { it ->
            this.onTranslateResultReceived(
                it
            )
        })

        viewModel.playbackEvents.observe(this, Observer { it ->
            this.onPlayStatusEvent(
                it
            )
        })

        viewModel.sourceLocale.observe(this, Observer { it ->
            this.showSourceLanguageName(
                it
            )
        })

        viewModel.targetLocale.observe(this, Observer { it ->
            this.showTargetLanguageName(
                it
            )
        })

        viewModel.enlargeEvent.observe(this, Observer { it ->
            this.onEnlargeEvent(
                it
            )
        })

        viewModel.refreshEvent().observe(this, Observer { it ->
            this.onRefreshEvent(
                it
            )
        })

        viewModel.guidesLoaded.observe(this, Observer { it ->
            this.refreshHistoryIfEmpty(
                it
            )
        })

        viewModel.stopRecordingEvent.observe(this, Observer { it ->
            this.onStopRecordingEvent(
                it
            )
        })

        viewModel.keyboardDialogDismissed.observe(this, Observer { it ->
            this.onDialogVisibilityChangedEvent(
                it
            )
        })
    }

    /**
     * Returns true when the status is LISTENER or either mic tag is true. Example: status LISTENER
     * with both tags false makes it call stopVoice, swallowing any exception, and still return
     * true. An unset tag is null, which equals neither true nor false, so it triggers neither the
     * stop nor a true result.
     */
    fun isRecording(): Boolean {
        val isListening: Boolean =
            currentTranslateStatus == CommunicationActivity.PlaybackStatus.LISTENER
        val tagSource: Any? = binding.sourceMicIcon.getTag(R.id.view_speech_status)
        val tagTarget: Any? = binding.targetMicIcon.getTag(R.id.view_speech_status)
        if (isListening && tagSource == false && tagTarget == false) {
            Log.i("FaceToFace", "isRecording, status($currentTranslateStatus) error.")
            try {
                this.stopVoice()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return isListening || tagSource == true || tagTarget == true
    }

    /**
     * Refused while recording. The toast picks its side from the enabled mic: a mic tap disables
     * the other icon, so a disabled source mic means the target side is recording. When offline,
     * only a toast and a fail event are produced, and the dialog still opens. Each call creates a
     * new dialog and replaces the stored reference.
     */
    fun showKeyboardInput() {
        if (this.isRecording()) {
            if (binding.sourceMicIcon.isEnabled) {
                Toast.makeText(this, sourceListenText, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, targetListenText, Toast.LENGTH_SHORT).show()
            }
            return
        }

        if (!NetworkUtils.isConnected()) {
            Toast.makeText(
                this,
                R.string.main_net_error,
                Toast.LENGTH_SHORT
            ).show()
            DataAnalysisHelper.logEvent(this, "FA_keyboard_input_fail")
        } else {
            DataAnalysisHelper.logEvent(this, "FA_keyboard_input_success")
        }
        viewModel.pauseSpeaking()
        val dialog = KeyboardInputDialog.newInstance()
        keyboardInputDialog = dialog
        val inflater = this.layoutInflater
        val parent: FrameLayout = binding.container
        ViewInflater.inflateLayout(dialog, this, inflater, parent, viewModel)
    }

    /**
     * Returns true only when recording has actually started, and the mic handlers update the UI
     * only in that case. Checks run in this order: service installed, stop toggle, RECORD_AUDIO
     * permission (request code 200), network, another active recording, telephony. The first check
     * that fails returns false.
     */
    fun startVoiceInput(
        v: View,
        selectedLanguage: CommunicationActivity.Role
    ): Boolean {
        val context: Context = this.applicationContext

        if (!isHiServiceInstalled(context)) {
            Toast.makeText(this, R.string.bing_servive_failure, Toast.LENGTH_SHORT).show()
            return false
        }

        // A second tap on a mic that is already recording stops it. The engine is stopped, the
        // countdown cleared, the tags reset, and the current side's recognizing prompt recorded.
        if (v.getTag(R.id.view_speech_status) == true) {
            this.stopVoice()
            disposables.clear()
            this.setSpeechState(false)
            when (viewModel.direction) {
                CommunicationActivity.Role.SOURCE -> {
                    this.faceAdapter?.recordError(sourceRecognizingText, binding.recyclerView)
                }

                CommunicationActivity.Role.TARGET -> {
                    this.faceAdapter?.recordError(targetRecognizingText, binding.recyclerView)
                }

                else -> {}
            }
            return false
        }

        if (!hasRecordAudioPermission()) {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 200)
            return false
        }

        if (!NetworkUtils.isConnected()) {
            Toast.makeText(this, R.string.main_net_error, Toast.LENGTH_SHORT).show()
            DataAnalysisHelper.logEvent(
                this,
                "FA_voice_input_fail",
                hashMapOf("errorcode" to "1")
            )
            return false
        }

        // Any active recording configuration reported by AudioManager counts as busy. A null
        // audioManager skips this check.
        val configs = audioManager?.activeRecordingConfigurations
        if (configs != null && configs.isNotEmpty()) {
            Toast.makeText(this, R.string.Audio_busy, Toast.LENGTH_SHORT).show()
            return false
        }

        if (isTelephonyServiceRunning(this)) {
            Toast.makeText(this, R.string.Audio_busy, Toast.LENGTH_SHORT).show()
            return false
        }

        // The direction is set before the locales are read, so the engine language follows the
        // tapped side. For example, TARGET with target fr-FR gives setLanguage("fr"). If either
        // locale is null, no language is set.
        viewModel.direction = selectedLanguage
        this.setSpeechState(true)
        val sourceLocale: Locale? = viewModel.sourceLocale.value
        val targetLocale: Locale? = viewModel.targetLocale.value

        if (sourceLocale != null && targetLocale != null) {
            when (viewModel.direction) {
                CommunicationActivity.Role.SOURCE -> sttEngine.setLanguage(sourceLocale.language)
                CommunicationActivity.Role.TARGET -> sttEngine.setLanguage(targetLocale.language)
                else -> {}
            }
        }

        requestAudioFocus()
        if (viewModel.direction == CommunicationActivity.Role.SOURCE) {
            // The 20 matches the countdown's first position (20 - 0), so the pending row starts at
            // the same number the countdown then updates.
            this.faceAdapter?.addPendingItem(true, 20, binding.recyclerView)
        } else {
            this.faceAdapter?.addPendingItem(false, 20, binding.recyclerView)
        }
        this.startCountdown()
        viewModel.pauseSpeaking()
        // Cancels any previous session before starting, so only one recognition runs at a time.
        sttEngine.cancelSpeech()
        sttEngine.startSpeech()
        this.setSpeechState(true)
        return true
    }

    /**
     * Writes the same flag to both mic tags, so either side reads as recording. When false, both
     * mics are enabled again and the titles go back to the language names, undoing the tap prompt
     * set by the mic handlers. Both locales must be set here, or the !! throws. postValue lets
     * this run off the main thread, and observers see only the latest posted value.
     */
    internal fun setSpeechState(isSpeaking: Boolean) {
        binding.sourceMicIcon.setTag(R.id.view_speech_status, isSpeaking)
        binding.targetMicIcon.setTag(R.id.view_speech_status, isSpeaking)
        Log.v("FaceToFace", "setSpeechState:isRecording:$isSpeaking")
        if (!isSpeaking) {
            binding.sourceMicIcon.setEnabled(true)
            binding.targetMicIcon.setEnabled(true)
            binding.sourceTitle.setText(
                Locale.forLanguageTag(viewModel.sourceLocale.value!!.toLanguageTag())
                    .displayLanguage
            )
            binding.targetTitle.setText(
                Locale.forLanguageTag(viewModel.targetLocale.value!!.toLanguageTag())
                    .displayLanguage
            )
        }
        this.speechStateLiveData.postValue(isSpeaking)
    }

    /**
     * Clears any earlier countdown first, so at most one runs. interval(0, 1s).take(21) emits 0
     * through 20 at 0s through 20s, and each tick shows position 20 - it: 20, 19, ..., 0. The tick
     * at 20 sets the state to false. Completion then calls setSpeechState(true) and stopVoice.
     * observeOn puts every callback on the main thread because they touch views.
     */
    fun startCountdown() {
        disposables.clear()
        val disposable =
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(21)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    this.setTranslateStatus(
                        CommunicationActivity.PlaybackStatus.LISTENER
                    )
                }
                .doOnComplete {
                    this.setSpeechState(true)
                    this.stopVoice()
                }
                .doOnError {
                    this.setSpeechState(false)
                    it.printStackTrace()
                }
                .subscribe { it ->
                    Log.i("FaceToFace", "倒计时: it:$it")
                    this.setSpeechState(true)
                    val pos: Int = (20 - it).toInt()
                    val recyclerView: RecyclerView = binding.recyclerView
                    this.faceAdapter?.refreshCountDown(pos, recyclerView)
                    if (it == 20L) {
                        this.setSpeechState(false)
                    }
                }
        disposables.add(disposable)
    }

    /**
     * Only stores and logs the status. Callers do the related UI and tag changes through
     * setSpeechState.
     */
    fun setTranslateStatus(status: CommunicationActivity.PlaybackStatus) {
        this.currentTranslateStatus = status
        Log.v("FaceToFace", "----------------------------------------")
        Log.i("FaceToFace", "status:$status, :::")
        Log.v("FaceToFace", "----------------------------------------")
    }

    /**
     * Stops the engine with stopSpeech, while onPause and startVoiceInput use cancelSpeech.
     */
    fun stopVoice() {
        Log.d("FaceToFace", "stopVoice:停止录音 ")
        sttEngine.stopSpeech()
    }

    /**
     * Posts the text, stops the countdown and clears the recording state before starting
     * translation. A failed Result gives getOrNull() == null, so the state becomes 1 and every
     * field is null. The null target language then sends onTranslationReady to
     * showTranslateFailure.
     */
    fun translateText(text: String) {
        viewModel.text.postValue(text)
        disposables.clear()
        this.setSpeechState(false)
        val result: LiveData<Result<CompleteTextResult>> = viewModel.translateText(text)
        result.observe(this, Observer { result: Result<CompleteTextResult> ->
            this.onTranslationReady(
                result.getOrNull()?.state ?: 1,
                result.getOrNull()?.translationText,
                result.getOrNull()?.targetLanguage,
                result.getOrNull()?.sourceLanguage
            )
        })
    }

    /**
     * A null or empty target language is treated as failure whatever the status. Otherwise the
     * status, result and both languages are passed to SendTranslationCoroutine on the IO
     * dispatcher.
     */
    internal fun onTranslationReady(
        status: Int,
        result: String?,
        targetLanguage: String?,
        sourceLanguage: String?
    ) {
        if (targetLanguage == null || targetLanguage.isEmpty()) {
            this.showTranslateFailure()
            return
        }
        Log.i(
            "FaceToFace",
            "translate result--->state:$status result:$result targetLanguages:$targetLanguage sourceLanguages:$sourceLanguage"
        )
        lifecycleScope.launch(
            Dispatchers.IO,
            block = SendTranslationCoroutine(
                status,
                this@FaceToFaceActivity,
                result,
                sourceLanguage,
                targetLanguage
            )
        )
    }

    /**
     * When the view model reports an error, the message is localized with translateErrorType as
     * the language argument, with "Please try again later" as the fallback. Otherwise a SOURCE
     * direction uses the source error text and any other direction uses the target one.
     */
    internal fun showTranslateFailure() {
        if (viewModel.hasTranslateError()) {
            val text =
                LocaleUtil.getLocalizedString(
                    R.string.v_text_translat_error, this,
                    viewModel.translateErrorType(), "Please try again later"
                )
            Log.i("FaceToFace", "translaterFailure, text:$text, type:${viewModel.translateErrorType()}")
            faceAdapter?.recordError(text, binding.recyclerView)
        } else {
            if (viewModel.direction == CommunicationActivity.Role.SOURCE) {
                this.faceAdapter?.recordError(sourceErrorText, binding.recyclerView)
            } else {
                this.faceAdapter?.recordError(targetErrorText, binding.recyclerView)
            }
        }
    }

    /**
     * Resets the status, the countdown and the recording tags, then records a row chosen by side
     * and code. Codes 6, 7 and 8 have their own prompts, and every other code uses the speech
     * recognition prompt. A direction other than SOURCE takes the target branch. For example,
     * TARGET with code 8 gives targetRecognitionBusyText.
     */
    fun showErrorForCode(error: Int) {
        setTranslateStatus(CommunicationActivity.PlaybackStatus.EMPTY)
        disposables.clear()
        this.setSpeechState(false)
        if (this.viewModel.direction == CommunicationActivity.Role.SOURCE) {
            when (error) {
                6 -> {
                    this.faceAdapter?.recordError(sourceSpeechNoInputText, binding.recyclerView)
                }

                7 -> {
                    this.faceAdapter?.recordError(sourceSpeechRecognitionText, binding.recyclerView)
                }

                8 -> {
                    this.faceAdapter?.recordError(sourceRecognitionBusyText, binding.recyclerView)
                }

                else -> {
                    this.faceAdapter?.recordError(
                        sourceSpeechRecognitionText, binding.recyclerView
                    )
                }
            }
        } else {
            when (error) {
                6 -> {
                    this.faceAdapter?.recordError(targetSpeechNoInputText, binding.recyclerView)
                }

                7 -> {
                    this.faceAdapter?.recordError(targetSpeechRecognitionText, binding.recyclerView)
                }

                8 -> {
                    this.faceAdapter?.recordError(targetRecognitionBusyText, binding.recyclerView)
                }

                else -> {
                    this.faceAdapter?.recordError(
                        targetSpeechRecognitionText, binding.recyclerView
                    )
                }
            }
        }
    }

    /**
     * Caches every source-side prompt in the source locale's language, after telling the view
     * model the locale changed. A null locale throws at the !!.
     */
    private fun updateSourceStrings(locale: Locale?) {
        viewModel.onSourceLocaleChanged()
        sourceErrorText = LocaleUtil.getLocalizedString(R.string.v_error, this, locale!!.toLanguageTag())
        sourceListenText = LocaleUtil.getLocalizedString(R.string.v_listen, this, locale.toLanguageTag())
        sourceSpeechRecognitionText =
            LocaleUtil.getLocalizedString(R.string.v_speech_recognition, this, locale.toLanguageTag())
        sourceTranslatingText = LocaleUtil.getLocalizedString(R.string.v_translating, this, locale.toLanguageTag())
        sourceRecognitionBusyText =
            LocaleUtil.getLocalizedString(R.string.v_recognition_busy, this, locale.toLanguageTag())
        sourceSpeechNoInputText = LocaleUtil.getLocalizedString(R.string.v_speech_no_put, this, locale.toLanguageTag())
        sourceRecognizingText = LocaleUtil.getLocalizedString(R.string.v_recognizing, this, locale.toLanguageTag())
    }

    /**
     * Same as updateSourceStrings for the target side, but without a view model notification.
     */
    private fun updateTargetStrings(locale: Locale?) {
        targetErrorText = LocaleUtil.getLocalizedString(R.string.v_error, this, locale!!.toLanguageTag())
        targetListenText = LocaleUtil.getLocalizedString(R.string.v_listen, this, locale.toLanguageTag())
        targetSpeechRecognitionText =
            LocaleUtil.getLocalizedString(R.string.v_speech_recognition, this, locale.toLanguageTag())
        targetTranslatingText = LocaleUtil.getLocalizedString(R.string.v_translating, this, locale.toLanguageTag())
        targetRecognitionBusyText =
            LocaleUtil.getLocalizedString(R.string.v_recognition_busy, this, locale.toLanguageTag())
        targetSpeechNoInputText = LocaleUtil.getLocalizedString(R.string.v_speech_no_put, this, locale.toLanguageTag())
        targetRecognizingText = LocaleUtil.getLocalizedString(R.string.v_recognizing, this, locale.toLanguageTag())
    }

    /**
     * Round-trips the locale through its tag, and displayLanguage names it in the device's default
     * locale. For example, "de-DE" shows as "German" on an English device. The same name fills the
     * label and the title.
     */
    private fun showSourceLanguageName(locale: Locale?) {
        binding.sourceText.text = Locale.forLanguageTag(locale!!.toLanguageTag()).displayLanguage
        binding.sourceTitle.text =
            Locale.forLanguageTag(locale.toLanguageTag()).displayLanguage
    }

    private fun showTargetLanguageName(locale: Locale?) {
        binding.targetText.text = Locale.forLanguageTag(locale!!.toLanguageTag()).displayLanguage
        binding.targetTitle.text =
            Locale.forLanguageTag(locale.toLanguageTag()).displayLanguage
    }

    /**
     * Consumes a typed-text event, then adds a row with that side's translating prompt. If either
     * locale is missing it returns after adding the row. The from and to tags follow the side: for
     * source en and target ja, isSource false translates from ja to en. The result is reposted to
     * translationResult in a new ConsumableValue, and onTranslateResultReceived handles it from
     * there.
     */
    private fun onPendingTranslationEvent(event: ConsumableValue<Pair<String, Boolean>>) {
        val pair = event.consume() ?: return
        val text: String = pair.first
        val isSource: Boolean = pair.second
        val adapter = this.faceAdapter
        if (adapter != null) {
            val loadingText: String =
                if (isSource) this.sourceTranslatingText else this.targetTranslatingText
            val recyclerView: RecyclerView = binding.recyclerView
            adapter.addTextItem(isSource, text, loadingText, recyclerView)
        }
        val sourceTag: String = viewModel.sourceLocale.value?.toLanguageTag() ?: return
        val targetTag: String = viewModel.targetLocale.value?.toLanguageTag() ?: return
        val fromTag: String = if (isSource) sourceTag else targetTag
        val toTag: String = if (isSource) targetTag else sourceTag
        viewModel.text.postValue(text)
        viewModel.direction =
            if (isSource) CommunicationActivity.Role.SOURCE else CommunicationActivity.Role.TARGET
        viewModel.selectLanguage(fromTag, true)
        viewModel.selectLanguage(toTag, false)
        TranslateService.getInstance().translateFromText(text, fromTag, toTag)
            .observe(this, Observer { result ->
                viewModel.translationResult.postValue(ConsumableValue(result))
            })
    }

    /**
     * Uses the same Result mapping as translateText, so a failure arrives as state 1 with null
     * fields.
     */
    private fun onTranslateResultReceived(event: ConsumableValue<Result<CompleteTextResult>>) {
        val result = event.consume() ?: return
        this.onTranslationReady(
            result.getOrNull()?.state ?: 1,
            result.getOrNull()?.translationText,
            result.getOrNull()?.targetLanguage,
            result.getOrNull()?.sourceLanguage
        )
    }

    /**
     * The consumed state is only logged, and the adapter refresh runs whatever its value.
     */
    private fun onPlayStatusEvent(event: ConsumableValue<FaceToFaceViewModel.SpeechState>) {
        val playStatus = event.consume() ?: return
        Log.i("FaceToFace", "voice play status:$playStatus, position:${viewModel.selectedIndex}")
        // Every play state redraws the rows, so the play icon follows it
        this.faceAdapter?.refresh()
    }

    /**
     * Opens the enlarged view with the entity's trimmed target text and its language tag.
     */
    private fun onEnlargeEvent(event: ConsumableValue<HistoryEntity>) {
        val entity = event.consume() ?: return
        TranslateEnlargeActivity.Launcher.launch(
            this,
            entity.targetResult.trim(),
            entity.targetLanguageTag
        )
    }

    /**
     * A null pair is ignored, and any non-null pair only refreshes the rows.
     */
    private fun onRefreshEvent(pair: Pair<String?, Boolean>?) {
        if (pair != null) {
            this.faceAdapter?.refresh()
        }
    }

    /**
     * A null value throws at the !!. Only when loading is done and the adapter exists with zero
     * rows are the guide rows seeded again.
     */
    private fun refreshHistoryIfEmpty(loaded: Boolean?) {
        if (!loaded!!) {
            return
        }
        if (faceAdapter != null && faceAdapter!!.getItemCount() == 0) {
            val items: ArrayList<HistoryEntity> = this.buildItemList()
            this.faceAdapter!!.setMessages(items, true)
        }
    }

    /**
     * Acts only while either mic is marked as recording, and follows the same stop path as the mic
     * toggle in startVoiceInput.
     */
    private fun onStopRecordingEvent(event: ConsumableValue<Boolean>) {
        if (event.consume() == null) return
        if (binding.sourceMicIcon.getTag(R.id.view_speech_status) == true ||
            binding.targetMicIcon.getTag(R.id.view_speech_status) == true
        ) {
            this.stopVoice()
            disposables.clear()
            this.setSpeechState(false)
            when (viewModel.direction) {
                CommunicationActivity.Role.SOURCE -> {
                    this.faceAdapter?.recordError(sourceRecognizingText, binding.recyclerView)
                }

                CommunicationActivity.Role.TARGET -> {
                    this.faceAdapter?.recordError(targetRecognizingText, binding.recyclerView)
                }

                else -> {}
            }
        }
    }

    /**
     * Dismissed hides the overlay and container and restores the normal bar colors. Shown makes
     * the overlay focusable and clickable, so it takes touches meant for the views behind it, and
     * dims the bars using the night-mode flag.
     */
    private fun onDialogVisibilityChangedEvent(event: ConsumableValue<Boolean>) {
        val dismissed = event.consume() ?: return
        if (dismissed) {
            binding.container.setVisibility(View.GONE)
            binding.overlay.setVisibility(View.GONE)
            setupStatusBar(
                getStatusBarColor(),
                getNavigationBarColor(),
                isDarkFont()
            )
        } else {
            binding.overlay.setVisibility(View.VISIBLE)
            binding.container.setVisibility(View.VISIBLE)
            binding.overlay.setFocusable(true)
            binding.overlay.setClickable(true)
            val nightMode: Boolean = isNightMode(this)
            setupStatusBar(
                R.color.face_dialog_dim_amount_bg_color,
                R.color.face_color_bottom_dialog,
                nightMode
            )
        }
    }

    /**
     * Permanent loss gives up focus and clears the listener, so the next requestAudioFocus asks
     * again. Transient loss pauses playback except while recording. Other focus changes are
     * ignored.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("FaceToFace", "init: 音頻焦點——————————AUDIOFOCUS_LOSS")
                audioManager?.abandonAudioFocus(audioFocusListener)
                audioFocusListener = null
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d(
                    "FaceToFace",
                    "init: 音頻焦點——————————AUDIOFOCUS_LOSS_TRANSIENT, currentTranslateStatus:$currentTranslateStatus, "
                )
                if (currentTranslateStatus != CommunicationActivity.PlaybackStatus.LISTENER) {
                    viewModel.pauseSpeaking()
                }
            }
        }
    }

    /**
     * Pauses playback, then goes through the same priority handling as the system back key.
     */
    private fun onBackButtonClick(v: View?) {
        this.viewModel.pauseSpeaking()
        this.onBackPressed()
    }

    /**
     * Blocked while recording. Otherwise the language dialog's model is filled with the current
     * display names, and true opens the dialog for choosing the source side.
     */
    private fun onSourceLanguageClick(v: View?) {
        if (this.isRecording()) {
            Toast.makeText(this, sourceListenText, Toast.LENGTH_SHORT).show()
        } else {
            val languageVM: LDLanguageViewModel = this.getLanguageViewModel()
            viewModel.sourceLocale.value?.let {
                languageVM.sourceLang.value =
                    Locale.forLanguageTag(it.toLanguageTag()).displayLanguage
            }
            viewModel.targetLocale.value?.let {
                languageVM.targetLang.value =
                    Locale.forLanguageTag(it.toLanguageTag()).displayLanguage
            }
            LanguageSelectDialog().show(this, languageVM, true)
        }
    }

    /**
     * Mirrors the source handler for the target side: the target listen toast, and false for
     * choosing the target.
     */
    private fun onTargetLanguageClick(v: View?) {
        if (this.isRecording()) {
            Toast.makeText(this, targetListenText, Toast.LENGTH_SHORT).show()
        } else {
            val languageVM: LDLanguageViewModel = this.getLanguageViewModel()
            viewModel.sourceLocale.value?.let {
                languageVM.sourceLang.value =
                    Locale.forLanguageTag(it.toLanguageTag()).displayLanguage
            }
            viewModel.targetLocale.value?.let {
                languageVM.targetLang.value =
                    Locale.forLanguageTag(it.toLanguageTag()).displayLanguage
            }
            LanguageSelectDialog().show(this, languageVM, false)
        }
    }

    /**
     * Blocked while recording, with the source listen text in either case. Swaps the names and
     * locales in the view model, then pushes the swapped codes and names to the language model.
     * For example, source en and target fr become source fr and target en.
     */
    private fun onSwapLanguagesClick(v: View?) {
        if (this.isRecording()) {
            Toast.makeText(this, sourceListenText, Toast.LENGTH_SHORT).show()
        } else {
            val oldSourceName: String? = viewModel.sourceLanguageName.value
            val oldTargetName: String? = viewModel.targetLanguageName.value
            val oldSource: Locale? = viewModel.sourceLocale.value
            val oldTarget: Locale? = viewModel.targetLocale.value
            viewModel.sourceLanguageName.value = oldTargetName
            viewModel.targetLanguageName.value = oldSourceName
            viewModel.sourceLocale.value = oldTarget
            viewModel.targetLocale.value = oldSource

            val languageVM: LDLanguageViewModel = this.getLanguageViewModel()
            val newSource: String = oldTarget!!.language
            languageVM.updateSourceLanguage(
                LanguageInfo(newSource, oldTargetName)
            )
            val newTarget: String = oldSource!!.language
            languageVM.updateTargetLanguage(
                LanguageInfo(newTarget, oldSourceName)
            )
        }
    }

    /**
     * Blocked while recording, with a toast for the current side. Otherwise playback is paused,
     * the message coroutine is started again on IO, and the marked list opens with an empty
     * HISTORY_ID and request code 100.
     */
    private fun onFavoriteClick(v: View?) {
        if (viewModel.direction == CommunicationActivity.Role.SOURCE) {
            if (this.currentTranslateStatus == CommunicationActivity.PlaybackStatus.LISTENER) {
                Toast.makeText(
                    this,
                    sourceListenText, Toast.LENGTH_SHORT
                ).show()
                return
            }
        } else {
            if (this.currentTranslateStatus == CommunicationActivity.PlaybackStatus.LISTENER) {
                Toast.makeText(this, targetListenText, Toast.LENGTH_SHORT).show()
                return
            }
        }

        viewModel.pauseSpeaking()
        lifecycleScope.launch(Dispatchers.IO) { subscribeMessagesCoroutine(this@FaceToFaceActivity) }

        val intent: Intent = Intent(this, StarMarkActivity::class.java)
        intent.putExtra("HISTORY_ID", "")
        this.startActivityForResult(intent, 100)
    }

    /**
     * Runs only after a successful start. It stores SOURCE as the default direction, swaps the
     * source title for the tap prompt and disables the target mic. setSpeechState(false) undoes
     * both view changes later.
     */
    private fun onSourceMicClick(v: View?) {
        if (
            startVoiceInput(
                v!!,
                CommunicationActivity.Role.SOURCE
            )
        ) {
            FaceToFaceViewModel.setDefaultDirection(FaceToFaceViewModel.TranslateDirection.SOURCE)
            binding.sourceTitle.setText(R.string.mol_face_click_translate)
            binding.targetMicIcon.setEnabled(false)
            DataAnalysisHelper.logEvent(
                this,
                "FA_voice_input_success",
                hashMapOf("type" to "1")
            )
        }
    }

    /**
     * Mirror of onSourceMicClick for the target side.
     */
    private fun onTargetMicClick(v: View?) {
        if (
            startVoiceInput(
                v!!,
                CommunicationActivity.Role.TARGET
            )
        ) {
            FaceToFaceViewModel.setDefaultDirection(FaceToFaceViewModel.TranslateDirection.TARGET)
            binding.targetTitle.setText(R.string.mol_face_click_translate)
            binding.sourceMicIcon.setEnabled(false)
            DataAnalysisHelper.logEvent(
                this,
                "FA_voice_input_success",
                hashMapOf("type" to "2")
            )
        }
    }

    /**
     * Both the hint text and the keyboard icon open the same input path.
     */
    private fun onInputHintClick(v: View?) {
        this.showKeyboardInput()
    }

    private fun onKeyboardButtonClick(v: View?) {
        this.showKeyboardInput()
    }

    /**
     * A null choice is ignored. The name is stored before the view model changes the language.
     */
    private fun onSourceLanguageChosen(languageInfo: LanguageInfo?) {
        if (languageInfo != null) {
            viewModel.sourceLanguageName.value = languageInfo.name
            viewModel.setSourceLanguage(languageInfo.code, languageInfo.name)
        }
    }

    /**
     * Same as onSourceLanguageChosen for the target side.
     */
    private fun onTargetLanguageChosen(languageInfo: LanguageInfo?) {
        if (languageInfo != null) {
            viewModel.targetLanguageName.value = languageInfo.name
            viewModel.setTargetLanguage(languageInfo.code, languageInfo.name)
        }
    }

    /**
     * While speaking, the current side's two icons are given animation drawables and started, and
     * the other side gets static images. When not speaking, all four icons go back to static
     * images.
     */
    internal fun updateSpeakingAnimation(isSpeaking: Boolean) {
        if (isSpeaking) {
            if (viewModel.direction == CommunicationActivity.Role.SOURCE) {
                binding.targetVoiceLeft.setImageResource(R.drawable.face_he_say_left_play)
                binding.targetVoiceRight.setImageResource(R.drawable.face_he_say_right_play)
                binding.sourceVoiceLeft.setImageResource(R.drawable.mol_voice_start_anim_reverse)
                (binding.sourceVoiceLeft.drawable as AnimationDrawable).start()
                binding.sourceVoiceRight.setImageResource(R.drawable.mol_voice_start_anim)
                (binding.sourceVoiceRight.drawable as AnimationDrawable).start()
            } else {
                binding.sourceVoiceLeft.setImageResource(R.drawable.face_i_say_left_play)
                binding.sourceVoiceRight.setImageResource(R.drawable.face_i_say_right_play)
                binding.targetVoiceLeft.setImageResource(R.drawable.mol_voice_start_anim_reverse_black)
                (binding.targetVoiceLeft.drawable as AnimationDrawable).start()
                binding.targetVoiceRight.setImageResource(R.drawable.mol_voice_start_anim_black)
                (binding.targetVoiceRight.drawable as AnimationDrawable).start()
            }
        } else {
            binding.sourceVoiceLeft.setImageResource(R.drawable.face_i_say_left_play)
            binding.sourceVoiceRight.setImageResource(R.drawable.face_i_say_right_play)
            binding.targetVoiceLeft.setImageResource(R.drawable.face_he_say_left_play)
            binding.targetVoiceRight.setImageResource(R.drawable.face_he_say_right_play)
        }
    }

    /**
     * Builds the same seed as initViews: the left and right guide rows where present, so 0 to 2
     * items.
     */
    internal fun buildItemList(): ArrayList<HistoryEntity> {
        val messages: ArrayList<HistoryEntity> = ArrayList()
        viewModel.guideManager?.leftGuide?.let { messages.add(it) }
        viewModel.guideManager?.rightGuide?.let {
            messages.add(it)
        }
        return messages
    }

    /**
     * Appends one row. This does nothing before the adapter exists.
     */
    internal fun showHistoryItem(entity: HistoryEntity) {
        faceAdapter?.addMessage(entity, binding.recyclerView)
    }

    /**
     * Starts at false and is updated only through setSpeechState.
     */
    private val speechStateLiveData: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(false)

    /**
     * Set by updateSourceStrings and stays empty until the source locale first emits. The same
     * holds for each source and target prompt below.
     */
    private var sourceErrorText: String = "" // 源语言错误提示

    internal var speakingAnimationActive = false

    private var targetErrorText: String = "" // 目标语言错误提示

    private var sourceSpeechRecognitionText: String = "" // 源语言语音识别提示

    private var targetSpeechRecognitionText: String = "" // 目标语言语音识别提示

    private var sourceRecognitionBusyText: String = "" // 源语言识别繁忙提示

    private var targetRecognitionBusyText: String = "" // 目标语言识别繁忙提示

    private var sourceSpeechNoInputText: String = "" // 源语言语音无输入提示

    private var targetSpeechNoInputText: String = "" // 目标语言语音无输入提示

    private var sourceListenText: String = "" // 源语言正在听提示

    private var targetListenText: String = "" // 目标语言正在听提示

    private var sourceRecognizingText: String = "" // 源语言正在识别提示

    private var targetRecognizingText: String = "" // 目标语言正在识别提示

    private var sourceTranslatingText: String = "" // 源语言正在翻译提示

    private var targetTranslatingText: String = "" // 目标语言正在翻译提示

    /**
     * Holds at most one countdown, because startCountdown clears it first. clear() rather than
     * dispose() keeps it usable for later countdowns.
     */
    private val disposables: CompositeDisposable by lazy {
        CompositeDisposable()
    }
    /**
     * Disposed in finish and onDestroy when still live.
     */
    internal var translateDisposable: Disposable? = null

    /**
     * Holds the latest keyboard dialog. showKeyboardInput and state restore replace it each time.
     */
    private var keyboardInputDialog: KeyboardInputDialog? = null
    /**
     * Set when a restore has just shown the dialog, so the next onResume skips resuming it once.
     */
    private var restoreShowPending = false

}

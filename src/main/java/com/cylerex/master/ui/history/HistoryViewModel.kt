/*
 * Backs a history screen by streaming recent or starred entries from a HistoryDao into one
 * LiveData list, reading an entry aloud through the TranslateService singleton, copying its result
 * to the clipboard and toggling its star mark. Both load methods post into the same historyList.
 * speakState only follows playback after registerProgressCallback has added ttsCallback to the
 * service, and unregisterProgressCallback removes it again. Callers set playPosition and
 * previousPlayPosition before calling speakHistory, which compares them to choose between toggling
 * the current entry and switching to another.
 */
package com.cylerex.master.ui.history

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.conversation.GuideManager
import app.core.DatabaseProvider
import app.history.dao.HistoryDao
import app.entity.HistoryEntity
import app.event.ConsumableValue
import app.history.StarMarkListLambda
import app.history.StopSpeakEndTask
import app.speech.FaceToFaceViewModel
import com.hiservice.aidl.UtteranceProgressCallback
import com.cylerex.master.R
import com.cylerex.translate.face.TranslateService
import com.cylerex.translate.framework.BaseViewModel
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("CheckResult")
class HistoryViewModel(
    private val dao: HistoryDao
) : BaseViewModel() {
    companion object {
        @JvmField
        var sequence: Int = 0

        fun factory(): HistoryViewModelFactory = HistoryViewModelFactory()
    }

    val historyList: MutableLiveData<List<HistoryEntity>> by lazy {
        MutableLiveData()
    }
    private val translateState = MutableLiveData<Any>()
    val speakState: MutableLiveData<FaceToFaceViewModel.SpeechState> = MutableLiveData()
    var selected: Boolean = false
    var previousPlayPosition: Int = -1
    var playPosition: Int = -1
    var ttsState: FaceToFaceViewModel.SpeechState = FaceToFaceViewModel.SpeechState.START
    var selectedId: String = ""
    val enlargeEvent = MutableLiveData<ConsumableValue<HistoryEntity>>()
    private var favoritesDisposable: Disposable? = null
    private var listDisposable: Disposable? = null
    /**
     * Keyed by HistoryEntity id; after markSelected it holds exactly one entry.
     */
    private val selectionMap = hashMapOf<Int, Boolean>()
    private val selectionLiveData = MutableLiveData<Pair<Int, Int>>()

    val selectionState: MutableLiveData<Pair<Int, Int>>
        get() = selectionLiveData

    /**
     * Speech callbacks arrive off the main thread, so the state is published with postValue rather
     * than setValue.
     */
    val ttsCallback = object : UtteranceProgressCallback.Stub() {
        override fun onStart(utteranceId: String?) {
            speakState.postValue(FaceToFaceViewModel.SpeechState.START)
        }

        override fun onDone(utteranceId: String?) {
            speakState.postValue(FaceToFaceViewModel.SpeechState.END)
        }

        override fun onError(utteranceId: String?) {
        }

    }

    fun loadHistory() {
        // Disposes the previous query before subscribing again, so that repeated calls do not
        // leave several streams posting into historyList.
        if ((listDisposable != null && listDisposable?.isDisposed == false)) {
            listDisposable?.dispose()
        }
        listDisposable = null
        // There is no observeOn, so the subscriber runs on the io scheduler; that is why postValue
        // is used.
        listDisposable = dao.getRecentHistories().subscribeOn(Schedulers.io())
            .subscribe {
                historyList.postValue(it)
            }
    }

    fun loadFavorites() {
        if ((favoritesDisposable != null && favoritesDisposable?.isDisposed == false)) {
            favoritesDisposable?.dispose()
        }
        favoritesDisposable = null
        favoritesDisposable = dao.getMarkedHistories().subscribeOn(Schedulers.io())
            .subscribe {
                historyList.postValue(it)
            }
    }

    fun speakHistory(history: HistoryEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            // Equal positions mean the same entry was tapped again. For example, with previous 3
            // and current 3, speech that is still playing is stopped, and otherwise the entry is
            // replayed; with previous 3 and current 5, StopSpeakEndTask runs first and then entry
            // 5 is spoken.
            if (playPosition == previousPlayPosition) {
                val service = TranslateService.getInstance()
                if (service.isSpeaking()) {
                    onSpeechFinished()
                    return@launch
                } else {
                    service.startSpeak(
                        history.targetResult,
                        Locale.forLanguageTag(history.targetLanguageTag).language
                    )
                }
            } else {
                StopSpeakEndTask(this@HistoryViewModel)()
                val service = TranslateService.getInstance()
                service.startSpeak(
                    history.targetResult,
                    Locale.forLanguageTag(history.targetLanguageTag).language
                )
            }
        }
    }

    fun stopSpeaking() {
        viewModelScope.launch(Dispatchers.IO) {
            val service = TranslateService.getInstance()
            if (service.isSpeaking()) {
                service.stopSpeak()
                speakState.postValue(FaceToFaceViewModel.SpeechState.END)
            }
        }
    }

    /**
     * selectedId is cleared only when speech was actually running; if the service is idle, nothing
     * changes.
     */
    private fun onSpeechFinished() {
        viewModelScope.launch(Dispatchers.IO) {
            val service = TranslateService.getInstance()
            if (service.isSpeaking()) {
                service.stopSpeak()
                selectedId = ""
                speakState.postValue(FaceToFaceViewModel.SpeechState.END)
            }
        }
    }

    fun copyText(history: HistoryEntity, view: View) {
        val targetText = history.targetResult
        val context = view.context
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", targetText)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, R.string.text_copy_complete, Toast.LENGTH_SHORT).show()
    }

    fun markSelected(mHistory: HistoryEntity, marked: Boolean) {
        // Uses setValue, so this must run on the main thread. Every call emits Pair(0, 0) and
        // drops any earlier selection before recording the new one.
        selectionLiveData.value = Pair(0, 0)
        selectionMap.clear()
        selectionMap[mHistory.id] = marked
    }

    fun isHistorySelected(it: HistoryEntity): Boolean {
        // An id that is not in the map counts as unselected.
        return selectionMap[it.id] ?: false
    }

    override fun onCleared() {
        super.onCleared()
        // Both query subscriptions are released here, so that the DAO streams stop posting once
        // the ViewModel is gone.
        if ((favoritesDisposable != null && favoritesDisposable?.isDisposed == false)) {
            favoritesDisposable?.dispose()
        }
        favoritesDisposable = null
        if ((listDisposable != null && listDisposable?.isDisposed == false)) {
            listDisposable?.dispose()
        }
        listDisposable = null
        selectionMap.clear()
    }

    fun toggleFavorite(history: HistoryEntity, type: String, imageView: ImageView) {
        history.isStarMark = !history.isStarMark
        // The entry's id is compared as a trimmed string against selectedId. When they match,
        // selected mirrors the new mark.
        if (selectedId == history.id.toString().trim()) {
            selected = history.isStarMark
        }
        // A starred entry gets the current time in endMills, and unstarring resets it to 0.
        if (history.isStarMark) {
            history.endMills = System.currentTimeMillis()
        } else {
            history.endMills = 0L
        }
        // Runs on the main thread once the changed entry is stored
        val onMarkSaved = StarMarkListLambda(history, type, this)
        // The database update and syncCollected run on the io scheduler. The callable's result,
        // which is the value returned by syncCollected, is handed to onMarkSaved on the main
        // thread.
        Flowable.fromCallable {
            DatabaseProvider.historyDao.updateHistory(history)
            GuideManager.getInstance().syncCollected()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onMarkSaved(it)
            }
    }

    fun registerProgressCallback() {
        viewModelScope.launch(Dispatchers.IO) {
            TranslateService.getInstance().addProgressCallback(ttsCallback)
        }
    }

    // Called from onDestroy, when viewModelScope may already be cancelled
    fun unregisterProgressCallback() {
        CoroutineScope(Dispatchers.IO).launch {
            TranslateService.getInstance().removeProgressCallback(ttsCallback)
        }
    }

    fun showEnlarged(info: HistoryEntity) {
        // Any speech in progress is stopped before the enlarged view is requested. The event is
        // set with setValue, so this call must come from the main thread.
        stopSpeaking()
        enlargeEvent.value = ConsumableValue(info)
    }

}

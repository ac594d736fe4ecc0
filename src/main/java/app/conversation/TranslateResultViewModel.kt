/*
 * Backs the translation result list. Collecting flips an item's star mark, copies it into the held
 * list, shows a toast and saves the row on the IO dispatcher. Copy, enlarge and speak actions
 * forward to inherited helpers or raise one-shot ConsumableValue events for the screen. At most
 * one item's expansion state is kept at a time, and keyboard dialog changes and pending text reach
 * observers as consumable events.
 */
package app.conversation

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cylerex.datareport.report.DataAnalysisHelper
import com.cylerex.master.R
import com.cylerex.translate.face.TranslateService
import app.core.DatabaseProvider
import app.entity.HistoryEntity
import app.event.ConsumableValue
import app.speech.FaceToFaceViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TranslateResultViewModel(private val ctx: Application) :
    FaceToFaceViewModel(ctx) {


    val textData = MutableLiveData<String>()
    val enlargeEvent = MutableLiveData<ConsumableValue<HistoryEntity>>()
    private val historyList = MutableLiveData<List<HistoryEntity>>()
    private val expandedMap = HashMap<Int, Boolean>() // 展开状态


    val positionData = MutableLiveData<Pair<Int, Int>>()
    val stopRecordingEvent = MutableLiveData<ConsumableValue<Boolean>>()
    val pendingTranslation = MutableLiveData<ConsumableValue<Pair<String, Boolean>>>()
    private val keyboardDialogDismissedData = MutableLiveData<ConsumableValue<Boolean>>()
    val keyboardDialogDismissed = keyboardDialogDismissedData // 输入框关闭/打开


    /**
     * The passed object is flipped first, so the toast branch and the saved row both see the new
     * value; endMills holds the collect time, or 0 once uncollected.
     */
    fun toggleCollect(info: HistoryEntity) {
        info.isStarMark = !info.isStarMark
        viewModelScope.launch {
            withContext((Dispatchers.Main)) {
                // The held list may hold a different object with the same id, so the mark is
                // copied onto every match by id.
                historyList.value?.forEach {
                    if (it.id == info.id) {
                        it.isStarMark = info.isStarMark
                    }
                }
            }
            if (info.isStarMark) {
                info.endMills = System.currentTimeMillis()
                Toast.makeText(
                    ctx,
                    R.string.collected_toast_translation,
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else {
                info.endMills = 0
                Toast.makeText(
                    ctx,
                    R.string.uncollected_toast_translation,
                    Toast.LENGTH_SHORT
                ).show()
            }
            DataAnalysisHelper.logEvent(ctx, "FA_result_collect")
            // The database write comes last, on the IO dispatcher, after the toast has been shown.
            withContext(Dispatchers.IO) {
                DatabaseProvider.historyDao.updateHistory(info)
            }
        }

    }

    fun copyContent(info: HistoryEntity) {
        copyToClipboard(info.targetResult)
        DataAnalysisHelper.logEvent(ctx, "FA_result_copy")
    }

    fun showEnlarged(info: HistoryEntity) {
        pauseSpeaking()
        enlargeEvent.value = ConsumableValue(info)
    }

    fun speakInfo(info: HistoryEntity, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Speech is paused only when another position is tapped; the same position goes
            // straight to speakHistoryItem.
            if (selectedIndex != position) {
                if (TranslateService.getInstance().isSpeaking()) {
                    pauseSpeaking()
                }
            }
            // postValue is used because this block runs on the IO dispatcher, not the main thread.
            stopRecordingEvent.postValue(ConsumableValue(true))
            speakHistoryItem(info, position)
            DataAnalysisHelper.logEvent(ctx, "FA_result_Voice_broadcast")
        }
    }

    fun setExpanded(history: HistoryEntity, expanded: Boolean) {
        // Clearing first keeps a single entry: expanding item 5 after item 3 leaves only {5:
        // true}, and collapsing stores false but keeps the id.
        expandedMap.clear()
        expandedMap[history.id] = expanded
    }

    fun isExpanded(it: HistoryEntity): Boolean {
        return expandedMap[it.id] ?: false
    }

    /**
     * Returns the stored id even when its value is false, or -1 when nothing is stored.
     */
    fun getExpandedId(): Int {
        return expandedMap.keys.firstOrNull() ?: -1
    }

    override fun onCleared() {
        super.onCleared()
        expandedMap.clear()
    }

    /**
     * postValue lets any thread queue the text and its isSource flag.
     */
    fun postPendingTranslation(txt:String, isSource: Boolean){
        pendingTranslation.postValue(ConsumableValue(Pair(txt,isSource)))
    }

    fun postKeyboardDialogDismissed() {
        // true means the keyboard dialog closed and false means it opened; setting value needs the
        // main thread.
        keyboardDialogDismissedData.value = ConsumableValue(true)
    }

    fun postKeyboardDialogShown() {
        keyboardDialogDismissedData.value = ConsumableValue(false)
    }

}

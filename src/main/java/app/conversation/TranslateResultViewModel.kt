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
    val infoEvent = MutableLiveData<ConsumableValue<HistoryEntity>>()
    private val historyList = MutableLiveData<List<HistoryEntity>>()
    private val collectedMap = HashMap<Int, Boolean>() // 收藏状态


    val positionData = MutableLiveData<Pair<Int, Int>>()
    val broadcastDone = MutableLiveData<ConsumableValue<Boolean>>()
    val speakStateData = MutableLiveData<ConsumableValue<Pair<String, Boolean>>>()
    private val speakingStateData = MutableLiveData<ConsumableValue<Boolean>>()
    val speakingStateLive = speakingStateData // 播放状态：开始/结束


    fun toggleCollect(info: HistoryEntity) {
        info.isStartMarker = !info.isStartMarker
        viewModelScope.launch {
            withContext((Dispatchers.Main)) {
                historyList.value?.forEach {
                    if (it.id == info.id) {
                        it.isStartMarker = info.isStartMarker
                    }
                }
            }
            if (info.isStartMarker) {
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
            withContext(Dispatchers.IO) {
                DatabaseProvider.historyDao.updateHistory(info)
            }
        }

    }

    fun copyContent(info: HistoryEntity) {
        copyToClipboard(info.targetResult)
        DataAnalysisHelper.logEvent(ctx, "FA_result_copy")
    }

    fun showDetail(info: HistoryEntity) {
        pauseSpeaking()
        infoEvent.value = ConsumableValue(info)
    }

    fun speakInfo(info: HistoryEntity, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            if (selectedIndex != position) {
                if (TranslateService.getInstance().isSpeaking()) {
                    pauseSpeaking()
                }
            }
            broadcastDone.postValue(ConsumableValue(true))
            speakHistoryItem(info, position)
            DataAnalysisHelper.logEvent(ctx, "FA_result_Voice_broadcast")
        }
    }

    fun setCollected(history: HistoryEntity, collected: Boolean) {
        collectedMap.clear()
        collectedMap[history.id] = collected
    }

    fun setDefaultDirection(it: HistoryEntity): Boolean {
        return collectedMap[it.id] ?: false
    }

    fun getFirstCollectedId(): Int {
        return collectedMap.keys.firstOrNull() ?: -1
    }

    override fun onCleared() {
        super.onCleared()
        collectedMap.clear()
    }

    fun postSpeakState(txt:String, isSpeaking: Boolean){
        speakStateData.postValue(ConsumableValue(Pair(txt,isSpeaking)))
    }

    fun startSpeaking() {
        speakingStateData.value = ConsumableValue(true)
    }

    fun stopSpeaking() {
        speakingStateData.value = ConsumableValue(false)
    }

}

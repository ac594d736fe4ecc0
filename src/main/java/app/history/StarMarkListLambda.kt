/*
 * When invoked, stops the view model's speech if the entry is not star-marked and the source
 * equals STARMARK_LIST.
 */
package app.history

import app.entity.HistoryEntity
import com.cylerex.master.ui.history.HistoryViewModel

/**
 * Mark item operation listener
 */
class StarMarkListLambda(
    private val item: HistoryEntity,
    private val source: String,
    private val viewModel: HistoryViewModel,
) : (Unit) -> Unit {
    override fun invoke(u: Unit) {
        if (!item.isStarMark && "STARMARK_LIST" == source) {
            viewModel.stopSpeaking()
        }
    }
}

/*
 * Base view holder for conversation rows: subclasses bind a HistoryEntity and may override the
 * no-op countdown, text and progress hooks.
 */
package app.conversation

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.entity.HistoryEntity

abstract class ConversationViewHolder(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    var adapter: ConversationAdapter? = null
    abstract fun bind(item: HistoryEntity?, position: Int)
    open fun updateCountDown(count: Int) {}
    open fun updateText(source: String?, error: String?) {}
    open fun hideProgress() {}
    /**
     * Scans the adapter's messages for the first matching id; ids [4,7,7] with id 7 give 1, and a
     * missing adapter, list or match gives -1.
     */
    fun findPosition(id: Int) : Int {
        if (adapter?.messages == null) {
            return -1
        }
        adapter?.messages?.forEachIndexed { index, entity ->
            if (entity.id == id) {
                return index
            }
        }
        return -1
    }
}

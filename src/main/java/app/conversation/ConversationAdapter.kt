/*
 * Drives a chat-style RecyclerView: stored history entries first, then one optional trailing
 * status row. That row exists while isLeft is non-null and shows a countdown or an error text,
 * drawn on the left or right side. The add methods set the status fields, remove reserved-pid
 * entries and pick the cheapest notify call. The bound status holders are cached, so countdown and
 * error updates can write straight into the visible row. They fall back to notifyItemChanged on
 * the last position when that row is not fully on screen.
 */
package app.conversation

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.ItemAnimations
import app.binding.ContainerBinding
import app.binding.FaceTextBaseBinding
import app.binding.IconsBaseAltBinding
import app.binding.IconsBaseBinding
import app.binding.ResultContentBinding
import app.entity.HistoryEntity
import com.cylerex.master.R
import helpers.LocaleUtil

class ConversationAdapter(
        var messages: ArrayList<HistoryEntity>?,
        private val viewModel: TranslateResultViewModel,
        val recyclerView: RecyclerView
) : RecyclerView.Adapter<ConversationViewHolder>() {
    /**
     * Non-null means a trailing status row follows the messages: true gives view type 3 (left
     * layout), false gives type 4 (right layout).
     */
    var isLeft: Boolean? = null
    var countDown: Int? = null
    var errorMessage: String? = null
    var sourceText: String? = null
    /**
     * Last created or bound holder for each status layout. refreshCountDown and recordError write
     * into it directly instead of rebinding.
     */
    private var leftSayingHolder: LeftErrorHolder? = null
    private var rightSayingHolder: RightErrorHolder? = null
    /**
     * When true, onBindViewHolder plays the show animation on rows bound while a status row is
     * present.
     */
    private var animateInsert = false

    companion object {
        fun setMessagesAndNotify(adapter: ConversationAdapter, data: ArrayList<HistoryEntity>?) {
            adapter.setMessages(data, true)
        }

        fun scrollToEnd(recyclerView: RecyclerView, adapter: ConversationAdapter) {
            recyclerView.scrollToPosition(adapter.itemCount - 1)
        }
    }

    override fun getItemCount(): Int {
        // For example, 3 messages and isLeft = false give 4 rows, the last being the status row.
        var result = messages?.size ?: 0
        if (isLeft != null) {
            result += 1
        }
        return result
    }

    override fun getItemViewType(position: Int): Int {
        // Positions past the message list, such as the trailing status row, resolve to a null
        // entity.
        val entity = if (position in 0 until (messages?.size ?: 0)) messages?.get(position) else null
        return if (entity != null) {
            when (entity.displayType) {
                // displayType 0 maps to the left text row (1) and 1 to the right text row (2). Any
                // other value uses the unknown layout (0).
                0 -> 1
                1 -> 2
                else -> 0
            }
        } else {
            if (isLeft != null) {
                if (isLeft ?: false) 3 else 4
            } else
                0
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setMessages(data: ArrayList<HistoryEntity>?, notify: Boolean) {
        // Keeps the caller's list itself, so later add and remove calls change that same list.
        messages = data
        if (notify) {
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addPendingItem(left: Boolean?, count: Int?, recyclerView: RecyclerView) {
        // Counting before and after lets the method tell a newly added status row (3 messages: 3 →
        // 4) from a replaced one (4 → 4).
        val before = itemCount
        removeStatusItems()
        isLeft = left
        countDown = count
        errorMessage = null
        sourceText = null
        animateInsert = true
        // Only a lone new row is an insertion; a replaced pending row or removed guides are not
        if (itemCount == before + 1) notifyItemInserted(itemCount - 1) else notifyDataSetChanged()
        recyclerView.scrollToPosition(itemCount - 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addTextItem(left: Boolean?, source: String?, error: String?, recyclerView: RecyclerView) {
        val before = itemCount
        removeStatusItems()
        isLeft = left
        countDown = null
        sourceText = source
        errorMessage = error
        // The flag flips on each call. An insert notification is used only when it ends up true
        // and exactly one row was added; otherwise the whole list is refreshed.
        animateInsert = !animateInsert
        if (animateInsert && itemCount == before + 1) {
            notifyItemInserted(itemCount - 1)
        } else {
            notifyDataSetChanged()
        }
        // The scroll is posted 100 ms later rather than run at once.
        recyclerView.postDelayed({ scrollToEnd(recyclerView, this) }, 100)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addMessage(message: HistoryEntity?, recyclerView: RecyclerView) {
        animateInsert = false
        removeStatusItems()
        isLeft = null
        countDown = null
        errorMessage = null
        sourceText = null
        if (message != null) {
            // A message whose id already appears in the list is not added again; the list is only
            // redrawn. The status row is still cleared because isLeft is already null.
            if (messages?.lastOrNull() { it.id == message.id } != null) {
                notifyDataSetChanged()
                return
            }
            // Does nothing when messages is null, so the row count stays unchanged.
            messages?.add(message)
        }
        recyclerView.scrollToPosition(itemCount - 1)
        notifyDataSetChanged()
    }

    fun refreshCountDown(count: Int?, recyclerView: RecyclerView) {
        countDown = count

        if (isLeft != null) {
            val mgr = recyclerView.layoutManager
            if (mgr is LinearLayoutManager) {
                // If the status row is not completely visible, it is rebound through
                // notifyItemChanged, and onBindViewHolder then applies countDown. Only a fully
                // visible row is updated through the cached holder.
                val last = mgr.findLastCompletelyVisibleItemPosition()
                Log.v("FaceToFace", "updateCountDown, lastPosition:$last, count:${itemCount - 1}")
                if (last != itemCount - 1) {
                    notifyItemChanged(itemCount - 1)
                    return
                }
            }
            if (isLeft ?: false) {
                // A null count changes the field but pushes nothing to the holder.
                count?.let { leftSayingHolder?.updateCountDown(it) }
            } else {
                count?.let { rightSayingHolder?.updateCountDown(it) }
            }
        }

    }

    fun recordError(error: String, recyclerView: RecyclerView) {
        val errorResId = R.string.v_text_translat_error
        var errorText = error
        // An empty error is replaced by a localized message built from the view model's
        // lastSource, with an English fallback text.
        if (error.isEmpty()) {
            val source = viewModel.lastSource
            errorText = LocaleUtil.getLocalizedString(errorResId, recyclerView.context, source, "Please try again later")
        }
        removeStatusItems()

        errorMessage = errorText
        // With no status row (isLeft null), the text is only stored and shows once a status row is
        // bound.
        if (isLeft != null) {
            val mgr = recyclerView.layoutManager
            if (mgr is LinearLayoutManager) {
                val last = mgr.findLastCompletelyVisibleItemPosition()
                Log.v("FaceToFace", "recordError, lastPosition:$last, count:${itemCount - 1}")
                if (last != itemCount - 1) {
                    notifyItemChanged(itemCount - 1)
                    return
                }
            }
            if (isLeft ?: false) {
                leftSayingHolder?.updateText(sourceText, errorText)
            } else {
                rightSayingHolder?.updateText(sourceText, errorText)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {

                DataBindingUtil.inflate<IconsBaseBinding>(
                        inflater, R.layout.mol_item_conversation_left_text, parent, false).apply {
                    // Each binding gets the view model as its item, which the holders use for
                    // actions and state.
                    item = viewModel
                }.run { LeftTextViewHolder(this) }

            }
            2 -> {

                DataBindingUtil.inflate<IconsBaseAltBinding>(
                        inflater, R.layout.mol_item_conversation_right_text, parent, false).apply {
                    item = viewModel
                }.run { MessageHolder(this) }

            }
            3 -> {

                DataBindingUtil.inflate<ResultContentBinding>(
                        inflater, R.layout.mol_item_conversation_left_saying, parent, false).apply {
                    item = viewModel
                }.run { LeftErrorHolder(this).apply { leftSayingHolder = this } }

            }
            4 -> {

                DataBindingUtil.inflate<FaceTextBaseBinding>(
                        inflater, R.layout.mol_item_conversation_right_saying, parent, false).apply {
                    item = viewModel
                }.run { RightErrorHolder(this).apply { rightSayingHolder = this } }

            }
            else -> {

                DataBindingUtil.inflate<ContainerBinding>(
                        inflater, R.layout.mol_item_conversation_unknown, parent, false).apply {
                    // The unknown layout gets no view model; its holder only shows placeholder
                    // content.
                    updateViews()
                }.run { EmptyHolder(this) }

            }
        }
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.adapter = this
        // Recycled holders can be rebound, so the cache is refreshed here as well as on creation.
        if (holder is LeftErrorHolder) leftSayingHolder = holder
        if (holder is RightErrorHolder) rightSayingHolder = holder
        val entity = if (position in 0 until (messages?.size ?: 0)) messages?.get(position) else null
        holder.bind(entity, position)
        // While a status row exists, the animation, countdown and error are applied to every
        // holder bound in this call, not only the last position.
        if (isLeft != null) {
            if (animateInsert) {
                ItemAnimations.playItemShowAnimation(holder.itemView)
            }
            countDown?.let { holder.updateCountDown(it) }
            errorMessage?.let { holder.updateText(sourceText, it) }
        }
    }

    // Drops entries whose pid is one of the two reserved top values
    fun removeStatusItems() {
        // Removes these entries in place from the list set by setMessages or the constructor, so
        // the caller's list shrinks too.
        messages?.removeAll {
            it.pid == Int.MAX_VALUE || it.pid == Int.MAX_VALUE - 1
        }
    }

}

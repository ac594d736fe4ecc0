/*
 * Shows the view model's history list in a RecyclerView, with a single empty-state row when the
 * list is empty and a result panel for each entry otherwise. Each item holder fills its text, star
 * icon, voice icon and control group from the entry and from view-model state, then sends clicks
 * back to the view model. Playback icons depend on the view model's playPosition and
 * previousPlayPosition. The voice click updates those fields before asking the view model to
 * speak, so the icons change only when the affected rows are bound again.
 */
package app.history

import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.animation.isHiOS
import app.animation.RoundCornerOutlineProvider
import app.binding.EmptyStateBinding
import app.binding.ResultPanelBinding
import app.entity.HistoryEntity
import app.speech.FaceToFaceViewModel
import com.blankj.utilcode.util.SizeUtils
import com.cylerex.master.R
import com.cylerex.master.ui.history.HistoryViewModel

class HistoryAdapter(private val viewModel: HistoryViewModel, private val type: String) :
    RecyclerView.Adapter<HistoryAdapter.BaseViewHolder>() {

    companion object {
        private const val VIEW_TYPE_EMPTY = 1
        private const val TAG = "Dev_Test"
    }

    /**
     * Reports at least one row whenever the list exists, so an empty list still shows the
     * empty-state row. For example, size 0 gives 1 row, size 5 gives 5 rows, and a null list value
     * gives 0 rows.
     */
    override fun getItemCount() = viewModel.historyList.value?.size?.coerceAtLeast(1) ?: 0

    /**
     * Returns VIEW_TYPE_EMPTY only when the list is present and empty. Otherwise the default type
     * from super, which is 0, selects the item layout.
     */
    override fun getItemViewType(position: Int) =
        if (viewModel.historyList.value?.size == 0) VIEW_TYPE_EMPTY else super.getItemViewType(
            position
        )

    /**
     * Inflates the empty layout for VIEW_TYPE_EMPTY and the result panel for any other type. The
     * view is not attached to parent because RecyclerView adds it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_EMPTY) {
            val binding = DataBindingUtil.inflate<EmptyStateBinding>(
                inflater,
                R.layout.mol_item_history_empty,
                parent,
                false
            )
            EmptyViewHolder(binding)
        } else {
            val binding =
                DataBindingUtil.inflate<ResultPanelBinding>(
                    inflater,
                    R.layout.mol_item_history,
                    parent,
                    false
                )
            ItemViewHolder(binding)
        }
    }

    /**
     * Delegates to the holder, so each holder type decides what binding means; the empty holder
     * does nothing.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.bind(position)

    abstract inner class BaseViewHolder(binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        abstract fun bind(position: Int)
    }

    inner class EmptyViewHolder(binding: EmptyStateBinding) :
        BaseViewHolder(binding) {
        override fun bind(position: Int) {}
    }

    inner class ItemViewHolder(
        private val binding: ResultPanelBinding
    ) :
        BaseViewHolder(binding) {

        override fun bind(position: Int) {
            // The current list is read on every bind. If the list or the entry is null, no view is
            // updated.
            val history: HistoryEntity? = viewModel.historyList.value?.get(position)
            if (history != null) {
                // Stored for the click listener, which always acts on the entry last bound to this
                // holder.
                mHistory = history
                // The id is compared as trimmed text with selectedId. On a match, the view model's
                // selected flag takes this entry's star state.
                if (history.id.toString().trim() == viewModel.selectedId) {
                    viewModel.selected = history.isStarMark
                }
                binding.sourceText.text = history.sourceResult
                binding.resultText.text = history.targetResult
                binding.rootLayout.clipToOutline = true
                // Corner radius in px is 14dp when isHiOS() is true and 8dp otherwise. The
                // clipToOutline set above makes this outline clip the content.
                val outline = SizeUtils.dp2px(if (isHiOS()) 14F else 8F).toFloat()
                binding.rootLayout.outlineProvider = RoundCornerOutlineProvider(outline)
                if (history.isStarMark) {
                    binding.starIcon.setImageResource(
                        R.drawable.mol_face_collected_icon
                    )
                } else {
                    binding.starIcon.setImageResource(
                        R.drawable.mol_face_collect_icon
                    )
                }
                // When the entry is not playable, the voice icon is disabled, so its click
                // listener does not fire.
                if (history.isVoicePlay) {
                    binding.voiceIcon.setImageResource(
                        R.drawable.mol_face_left_play_normal
                    )
                    binding.voiceIcon.isEnabled = true
                } else {
                    binding.voiceIcon.setImageResource(
                        R.drawable.mol_face_left_play_disable
                    )
                    binding.voiceIcon.isEnabled = false
                }
                // Overrides the icon set above for the row being spoken: the animated drawable
                // while the TTS state is START, otherwise the normal play icon. The previously
                // spoken row is reset to normal. For example, speaking row 3 after row 1 gives
                // playPosition 3 and previousPlayPosition 1.
                if (position == viewModel.playPosition) {
                    if (viewModel.ttsState == FaceToFaceViewModel.SpeechState.START) {
                        binding.voiceIcon.setImageResource(
                            R.drawable.mol_voice_start_anim
                        )
                        (binding.voiceIcon.drawable as AnimationDrawable).run {
                            // The cast requires mol_voice_start_anim to be an animation-list
                            // drawable; start() runs its frames.
                            start()
                        }
                    } else {
                        binding.voiceIcon.setImageResource(
                            R.drawable.mol_face_left_play_normal
                        )
                    }
                } else if (position == viewModel.previousPlayPosition) {
                    binding.voiceIcon.setImageResource(
                        R.drawable.mol_face_left_play_normal
                    )
                }

                val controlGroup = binding.controlGroup
                // Expansion state comes from the view model rather than from the view, so a
                // recycled holder shows the state of its new entry.
                val isEnlarge =
                    viewModel.isHistorySelected(history)
                Log.v(TAG, "mHistory:$history, isEnlarge = $isEnlarge")
                if (isEnlarge) {
                    controlGroup.visibility = View.VISIBLE
                } else {
                    controlGroup.visibility = View.GONE
                }
                // A single listener dispatches on view id, and it is attached again on every bind.
                binding.starIcon.setOnClickListener(clickListener)
                binding.enlargeIcon.setOnClickListener(clickListener)
                binding.voiceIcon.setOnClickListener(clickListener)
                binding.rootLayout.setOnClickListener(clickListener)
                binding.copyIcon.setOnClickListener(clickListener)
            }
        }

        /**
         * Assigned in bind before any listener is attached, so clicks always see an initialised
         * value.
         */
        private lateinit var mHistory: HistoryEntity

        private val clickListener =View.OnClickListener {
            when (it.id) {
                R.id.mol_face_enlarge_icon -> {
                    viewModel.showEnlarged(mHistory)
                }
                // Tapping the row toggles the control group directly and records the new state in
                // the view model, so later binds restore it.
                R.id.history_parent -> {
                    val group = binding.controlGroup
                    if (group.visibility == View.VISIBLE) {
                        group.visibility = View.GONE
                        viewModel.markSelected(mHistory, false)
                        Log.i(
                            TAG,
                            "mHistory:$mHistory, localParamEnlarge = false"
                        )
                    } else {
                        group.visibility = View.VISIBLE
                        viewModel.markSelected(mHistory, true)
                        Log.i(
                            TAG,
                            "mHistory:$mHistory, localParamEnlarge = true"
                        )
                    }
                }
                R.id.tv_main_result_voice -> {
                    // Remember the previously speaking position so its icon can be reset
                    viewModel.previousPlayPosition = viewModel.playPosition
                    // adapterPosition can be NO_POSITION (-1) while a layout change is pending.
                    viewModel.playPosition = adapterPosition
                    viewModel.speakHistory(mHistory)
                }
                // The clicked view is passed as an ImageView together with this adapter's type
                // string.
                R.id.tv_main_result_start -> viewModel.toggleFavorite(mHistory, type, it as ImageView)
                R.id.tv_main_result_copy -> viewModel.copyText(mHistory, it)
            }
        }
    }

    /**
     * Adds bottomSpacing px under every item and topSpacing px above only the item at adapter
     * position 0.
     */
    class SpacingItemDecoration(
        private val bottomSpacing: Int, private val topSpacing: Int = 0,
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // A view being removed reports NO_POSITION (-1) and so gets only the bottom spacing.
            val position = parent.getChildAdapterPosition(view)
            // 第一个元素
            if (position == 0) {
                outRect.top = topSpacing
            }
            outRect.bottom = bottomSpacing
        }
    }

}

/*
 * Binds one left-side history entry: source and target texts, star icon, play controls and an
 * expandable icon group. Tap handlers live in the companion and pass the work to the view model
 * held as the binding's item. That view model records which entry is expanded, and bind reads it
 * back to show or hide the icon group. When a row is expanded, the previously expanded row is
 * collapsed in one of two ways. If it is visible, its holder is called directly; otherwise it is
 * rebound.
 */
package app.conversation

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.IconsBaseBinding
import app.entity.HistoryEntity
import app.speech.FaceToFaceViewModel
import com.cylerex.master.R

class LeftTextViewHolder(private val binding: IconsBaseBinding) : ConversationViewHolder(binding) {
    companion object {
        fun onItemClick(holder: LeftTextViewHolder, binding: IconsBaseBinding, item: HistoryEntity, position: Int, view: View) {
            // A visible icon group means this row is expanded, so a tap collapses it and clears
            // its expanded flag in the view model.
            if (binding.iconsGroup.visibility == View.VISIBLE) {
                binding.iconsGroup.setVisibilityWithAnim(View.GONE)
                binding.item?.setExpanded(item, false)
            } else {
                // Reads the previously expanded id before setExpanded replaces it. A missing id or
                // an unknown position gives -1, which skips the collapse step.
                val selectedPosition = binding.item?.getExpandedId()?.let { holder.findPosition(it) } ?: -1
                binding.item?.setExpanded(item, true)
                binding.iconsGroup.setVisibilityWithAnim(View.VISIBLE)
                if (selectedPosition != -1 && selectedPosition != position) {
                    try {
                        holder.adapter?.recyclerView?.let {
                            val manager = (it.layoutManager as LinearLayoutManager)
                            // A row inside the visible range has a view, and its hideProgress
                            // hides the icons at once. A row outside that range is rebound, and
                            // bind then sees it is no longer expanded.
                            if (selectedPosition >= manager.findFirstVisibleItemPosition() &&
                                    selectedPosition <= manager.findLastVisibleItemPosition()) {
                                val findViewByPosition = it.layoutManager?.findViewByPosition(selectedPosition)
                                if (findViewByPosition != null) {
                                    (it.getChildViewHolder(findViewByPosition) as ConversationViewHolder).hideProgress()
                                }
                            } else {
                                holder.adapter?.notifyItemChanged(selectedPosition)
                            }
                        }
                    } catch (e: Exception) {
                        Log.i("faceToFace", "find itemView By Position failed")
                    }
                }

            }
        }

        fun onFavoriteClick(binding: IconsBaseBinding, item: HistoryEntity, position: Int, holder: LeftTextViewHolder, view: View) {
            binding.item?.toggleCollect(item)
            // The icon follows item.isStarMark as read after toggleCollect returns.
            if (item.isStarMark) {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collected_icon)
            } else {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collect_icon)
            }
        }

        fun onCopyClick(binding: IconsBaseBinding, item: HistoryEntity, position: Int, view: View) {
            binding.item?.copyContent(item)
        }

        fun onEnlargeClick(binding: IconsBaseBinding, item: HistoryEntity, position: Int, view: View) {
            binding.item?.showEnlarged(item)
        }

        fun onSpeakClick(binding: IconsBaseBinding, item: HistoryEntity, position: Int, view: View) {
            binding.item?.speakInfo(item, position)
        }
    }

    /**
     * Called on the previously expanded row when another row expands.
     */
    override fun hideProgress() {
        binding.iconsGroup.setVisibilityWithAnim(View.GONE)
    }

    override fun bind(item: HistoryEntity?, position: Int) {
        // A null entity leaves the views as they were last bound.
        item ?: return
        binding.sourceText.text = item.sourceResult
        binding.destText.text = item.targetResult
        if (item.isStarMark) {
            binding.collectIcon.setImageResource(R.drawable.mol_face_collected_icon)
        } else {
            binding.collectIcon.setImageResource(R.drawable.mol_face_collect_icon)
        }

        // Visibility is set without animation here, so recycled rows match the stored expanded
        // state at once.
        if (binding.item?.isExpanded(item) == true) {
            binding.iconsGroup.visibility = View.VISIBLE
        } else {
            binding.iconsGroup.visibility = View.GONE
        }
        // Each listener captures the entity and position passed to this bind call.
        binding.root.setOnClickListener {
            onItemClick(this, binding, item, position, it)
        }
        // The play icon and its tap area are shown together and only for entries marked as
        // voice-playable.
        if (item.isVoicePlay) {
            binding.playIcon.visibility = View.VISIBLE
            binding.playClick.visibility = View.VISIBLE
        } else {
            binding.playIcon.visibility = View.GONE
            binding.playClick.visibility = View.GONE
        }
        binding.collectClick.setOnClickListener {
            onFavoriteClick(binding, item, position, this, it)
        }
        binding.copyClick.setOnClickListener {
            onCopyClick(binding, item, position, it)
        }
        binding.enlargeClick.setOnClickListener {
            onEnlargeClick(binding, item, position, it)
        }
        binding.playClick.setOnClickListener {
            onSpeakClick(binding, item, position, it)
        }

        val viewModel = binding.item
        val selectedIndex = viewModel?.selectedIndex ?: -1
        // Only the row at the view model's selectedIndex reflects playback. It animates while the
        // latest event is START and shows the normal icon otherwise.
        if (position == selectedIndex) {
            val state = viewModel?.playbackEvents?.value?.peek()
            when(state) {
                FaceToFaceViewModel.SpeechState.START -> {
                    binding.playIcon.setImageResource(R.drawable.mol_voice_start_anim)
                    // The cast expects the start resource to inflate as an AnimationDrawable; any
                    // other drawable type would throw.
                    val animationDrawable = binding.playIcon.drawable as AnimationDrawable
                    animationDrawable.start()
                }
                else -> {
                    binding.playIcon.setImageResource(R.drawable.mol_face_left_play_normal)
                }
            }

        } else {
            binding.playIcon.setImageResource(R.drawable.mol_face_left_play_normal)

        }
    }
}

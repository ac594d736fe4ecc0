/*
 * Binds one history row into a conversation item: both texts, the star icon, whether the icons
 * group is expanded, the play controls, and the play animation for the selected position. Every
 * click is routed through the companion handlers to binding.item. Expanding one item collapses the
 * item that was expanded before. If that item is off screen it is rebound through the adapter, and
 * if it is visible its hideProgress runs.
 */
package app.conversation

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.IconsBaseAltBinding
import app.entity.HistoryEntity
import app.speech.FaceToFaceViewModel
import com.cylerex.master.R

class MessageHolder(private val binding: IconsBaseAltBinding) : ConversationViewHolder(binding) {

    override fun bind(data: HistoryEntity?, position: Int) {
        data?.also { info ->
            binding.sourceText.text = info.sourceResult
            binding.destText.text = info.targetResult
            if (info.isStarMark) {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collected_right_icon)
            } else {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collect_right_icon)
            }
            // The group opens only when item reports true, so a null item leaves it collapsed.
            val expanded = binding.item?.isExpanded(info)
            if (expanded == true)
                binding.iconsGroup.isVisible = true
            else
                binding.iconsGroup.isGone = true
            // Listeners are replaced on every bind and capture this bind's info and position.
            binding.root.setOnClickListener {
                handleToggle(this, binding, info, position, it)
            }
            if (info.isVoicePlay) {
                binding.playIcon.isVisible = true
                binding.playClick.isVisible = true
            } else {
                binding.playIcon.isGone = true
                binding.playClick.isGone = true
            }
            binding.collectClick.setOnClickListener {
                handleCollect(binding, info,position, this, it)
            }
            binding.copyClick.setOnClickListener {
                handleCopy(binding, info,position, it)
            }
            binding.enlargeClick.setOnClickListener {
                handleMenu(binding,info, position, it)
            }
            binding.playClick.setOnClickListener {
                handlePlay(binding, info,position, it)
            }
            // With no item, selectedIndex is -1, which matches no adapter position, so the static
            // icon is shown.
            val selectedIndex = binding.item?.selectedIndex ?: -1
            if (position == selectedIndex) {
                val playState = binding.item?.playbackEvents?.value?.peek()
                // Only the START state shows the animated drawable; any other state or a null
                // event shows the static play icon.
                if (playState == FaceToFaceViewModel.SpeechState.START) {
                    binding.playIcon.setImageResource(R.drawable.mol_voice_start_anim_black)
                    // The cast requires mol_voice_start_anim_black to inflate to an
                    // AnimationDrawable.
                    val animation = binding.playIcon.drawable as AnimationDrawable
                    animation.start()
                } else {
                    binding.playIcon.setImageResource(R.drawable.mol_face_right_play_normal)
                }
            } else {
                binding.playIcon.setImageResource(R.drawable.mol_face_right_play_normal)
            }
        }
    }

    /**
     * Collapses the icons group with animation; handleToggle calls this on another visible holder.
     */
    override fun hideProgress() {
        binding.iconsGroup.setVisibilityWithAnim(View.GONE)
    }

    companion object{
        private fun handleToggle(holder: MessageHolder, binding: IconsBaseAltBinding, info: HistoryEntity, position: Int, it: View) {
            if (holder.binding.iconsGroup.isVisible) {
                holder.binding.iconsGroup.setVisibilityWithAnim(View.GONE)
                binding.item?.setExpanded(info, false)
            } else {
                // -1 stands for no other expanded item.
                var otherPosition = -1
                binding.item?.also {
                    // Read before setExpanded below, so it still names the previously expanded
                    // item rather than this one.
                    otherPosition = holder.findPosition(it.getExpandedId())
                }

                binding.item?.setExpanded(info, true)
                holder.binding.iconsGroup.setVisibilityWithAnim(View.VISIBLE)
                // Nothing more is needed when no item was expanded or the same item was toggled.
                if (otherPosition != -1 && otherPosition != position) {
                    try{
                        holder.adapter?.recyclerView?.also { recyclerView ->
                            val manager = recyclerView.layoutManager as LinearLayoutManager
                            // An off-screen item is refreshed through notifyItemChanged, so its
                            // next bind re-reads its expansion state from item.
                            if (otherPosition < manager.findFirstVisibleItemPosition() || otherPosition > manager.findLastVisibleItemPosition()) {
                                holder.adapter?.notifyItemChanged(otherPosition)
                                return@also
                            }
                            // A visible item is collapsed in place with animation instead of being
                            // rebound.
                            recyclerView.layoutManager?.findViewByPosition(otherPosition)?.also { itemView ->
                                val viewHolder = recyclerView.getChildViewHolder(itemView) as ConversationViewHolder
                                viewHolder.hideProgress()
                            }
                        }
                    }catch (e: Exception){
                        Log.i("faceToFace", "find itemView By Position failed")
                    }
                }
            }
        }

        private fun handleCollect(binding: IconsBaseAltBinding, info:HistoryEntity,
                                  position: Int,holder: MessageHolder, view: View) {
            // The icon is chosen from info.isStarMark after toggleCollect runs, so it shows
            // whatever that call leaves on the entity.
            binding.item?.toggleCollect(info)
            if (info.isStarMark) {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collected_right_icon)
            } else {
                binding.collectIcon.setImageResource(R.drawable.mol_face_collect_right_icon)
            }
        }

        private fun handleCopy(binding: IconsBaseAltBinding, info: HistoryEntity, position: Int, view: View) {
            binding.item?.copyContent(info)
        }

        private fun handleMenu(binding: IconsBaseAltBinding, info: HistoryEntity, position: Int, it: View) {
            binding.item?.showEnlarged(info)
        }

        private fun handlePlay(binding: IconsBaseAltBinding, info: HistoryEntity, position: Int, it: View) {
            // Passes the position so it can be compared with selectedIndex when the item is
            // rebound.
            binding.item?.speakInfo(info,position)
        }
    }
}

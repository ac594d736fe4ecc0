/*
 * Shows the recording state for the left side of a conversation instead of a history row, so bind
 * ignores its data. updateCountDown puts a countdown in firstText and a listening label, localized
 * to the source locale, in thirdText. updateText then swaps that for a message, with an optional
 * tip under a divider.
 */
package app.conversation

import android.util.Log
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.binding.ResultContentBinding
import app.entity.HistoryEntity
import com.cylerex.master.R
import helpers.LocaleUtil
import java.util.Locale

class LeftErrorHolder(private val binding: ResultContentBinding) : ConversationViewHolder(binding) {

    override fun bind(data: HistoryEntity?, position: Int) {}

    override fun updateCountDown(timeCount: Int) {
        // For timeCount 5 this gives "( 5s )", which is also written to the item's textData.
        val countTime = "( $timeCount" + "s" + " )"
        Log.i("FaceToFace", "bindCount: timeCount:$countTime")
        binding.secondText.isGone = true
        binding.divider.isGone = true
        binding.item?.textData?.value = countTime
        binding.firstText.text = countTime
        binding.firstText.isVisible = true
        binding.thirdText.isVisible = true
        binding.optionalText?.isGone = true
        // Falls back to the device default locale when the item, its locale or the tag is missing
        // or empty.
        var sourceTag = binding.item?.sourceLocale?.value?.toLanguageTag()
        if (sourceTag.isNullOrEmpty()) {
            sourceTag = Locale.getDefault().toLanguageTag()
        }
        var target = LocaleUtil.getLocalizedString(R.string.v_listen, binding.root.context, sourceTag)
        // An empty label shows nothing, and otherwise "..." is appended.
        if(target.isNullOrEmpty()) target = ""
        else target += "..."
        binding.thirdText.text = target
    }

    override fun updateText(contentMsg: String?,tipMessage:String?) {
        Log.i("FaceToFace", "recordError, left, contentMsg:$contentMsg, tipMessage:$tipMessage")
        binding.firstText.isVisible = false
        // When optionalText exists, thirdText keeps its space but is hidden and the message shows
        // in optionalText; without it, thirdText shows the message.
        if (binding.optionalText != null) {
            binding.thirdText.isInvisible = true
        }
        binding.optionalText?.isVisible = true
        // The tip is shown under the divider only when both texts are non-empty.
        if(!tipMessage.isNullOrEmpty() && !contentMsg.isNullOrEmpty()){
            binding.thirdText.text = contentMsg
            binding.optionalText?.text = contentMsg
            binding.secondText.text = tipMessage
            binding.secondText.isVisible = true
            binding.divider.isVisible = true
        }else{
            binding.secondText.isGone = true
            binding.divider.isGone = true
            // Uses the content if it is non-empty, else the tip, else ""; content "" with tip null
            // gives "".
            val msg = contentMsg.takeUnless { it.isNullOrEmpty() } ?: tipMessage ?: ""
            binding.thirdText.text = msg
            binding.optionalText?.text = msg
        }
    }
}

/*
 * Mirrors the left-side error holder for the right side. The countdown goes in sourceText, the
 * listening label is localized to the target locale, and the tip goes in destText under the line
 * view. bind ignores its data. updateCountDown and updateText switch the item between the
 * countdown and a message.
 */
package app.conversation

import android.util.Log
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.binding.FaceTextBaseBinding
import app.entity.HistoryEntity
import com.cylerex.master.R
import helpers.LocaleUtil
import java.util.Locale

class RightErrorHolder(private val binding: FaceTextBaseBinding) : ConversationViewHolder(binding) {

    override fun bind(data: HistoryEntity?, position: Int) {}

    override fun updateCountDown(timeCount: Int) {
        // For timeCount 3 this gives "( 3s )", which is also written to the item's textData.
        val countTime = "( $timeCount" + "s" + " )"
        Log.i("FaceToFace", "bindCount: timeCount:$countTime")
        binding.destText.isGone = true
        binding.line.isGone = true
        binding.item?.textData?.value = countTime
        binding.sourceText.text = countTime
        binding.sourceText.isVisible = true
        binding.iWantSaying.isVisible = true
        binding.iWantSayingTranslating?.isGone = true
        // Uses the target locale's tag, falling back to the device default when it is missing or
        // empty.
        var sourceTag = binding.item?.targetLocale?.value?.toLanguageTag()
        if (sourceTag.isNullOrEmpty()) {
            sourceTag = Locale.getDefault().toLanguageTag()
        }
        var target = LocaleUtil.getLocalizedString(R.string.v_listen, binding.root.context, sourceTag)
        // An empty label shows nothing, and otherwise "..." is appended.
        if(target.isNullOrEmpty()) target = ""
        else target += "..."
        binding.iWantSaying.text = target
    }
    override fun updateText(contentMsg: String?,tipMessage:String?) {
        Log.i("FaceToFace", "recordError, right, contentMsg:$contentMsg, tipMessage:$tipMessage")
        binding.sourceText.isVisible = false
        // When iWantSayingTranslating exists, iWantSaying keeps its space but is hidden and the
        // message shows there; without it, iWantSaying shows the message.
        if (binding.iWantSayingTranslating != null) {
            binding.iWantSaying.isInvisible = true
        }
        binding.iWantSayingTranslating?.isVisible = true
        if(!tipMessage.isNullOrEmpty() && !contentMsg.isNullOrEmpty()){
            // Both texts are non-empty here, so msg is always contentMsg.
            val msg = contentMsg ?: ""
            binding.iWantSaying.text = msg
            binding.iWantSayingTranslating?.text = msg
            binding.destText.text = tipMessage
            binding.destText.isVisible = true
            binding.line.isVisible = true
        }else{
            binding.destText.isGone = true
            binding.line.isGone = true
            // Uses the content if it is non-empty, else the tip, else ""; content null with tip
            // "x" shows "x".
            val msg = contentMsg.takeUnless { it.isNullOrEmpty() } ?: tipMessage ?: ""
            binding.iWantSaying.text = msg
            binding.iWantSayingTranslating?.text = msg
        }
    }
}

/*
 * A text input that is placed into a caller's FrameLayout rather than shown as a window. show
 * inflates the layout, wires the two side labels and the send button, and stores the binding and
 * view model. A non-null binding is the only thing that marks it as open, and dismiss clears it.
 * The getters return the current text, cursor, keyboard flag and side, which match show's
 * parameters. onResume and onPause only bring the soft keyboard back or hide it.
 */
package app.input

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.animation.LengthLimitFilter
import app.binding.TextTranslateDialogBinding
import app.conversation.TranslateResultViewModel
import app.speech.FaceToFaceActivity
import com.cylerex.master.R

/**
 * Keyboard input shown in the conversation's container: the text and the side it is said on
 * go to the view model as a finished utterance.
 */
class KeyboardInputDialog {
    companion object {
        fun newInstance() = KeyboardInputDialog()
    }

    private var binding: TextTranslateDialogBinding? = null
    private var viewModel: TranslateResultViewModel? = null
    private var isKeyboardShown = false
    private var isSelectLeft = true

    fun show(
        activity: FaceToFaceActivity,
        inflater: LayoutInflater,
        parent: FrameLayout,
        resultViewModel: TranslateResultViewModel,
        inputText: String,
        selection: Int,
        keyboardShown: Boolean,
        selectLeft: Boolean
    ) {
        // The container is emptied first, so a second show replaces the earlier layout instead of
        // stacking another one on top of it.
        parent.removeAllViews()
        val dialogBinding: TextTranslateDialogBinding =
            DataBindingUtil.inflate(inflater, R.layout.mol_dialog_text_translate, parent, true)
        binding = dialogBinding
        viewModel = resultViewModel
        // Assigning the array replaces any input filters the layout itself declared.
        dialogBinding.inputText.filters = arrayOf(LengthLimitFilter(null))
        dialogBinding.inputText.setText(inputText)
        // A saved cursor can be out of range for the text, and setSelection throws for such
        // values; e.g. selection 12 with "Hello" (length 5) becomes 5, and -1 becomes 0.
        dialogBinding.inputText.setSelection(selection.coerceIn(0, inputText.length))
        // The names are read once when shown; nothing here updates them afterwards.
        dialogBinding.sourceSide.text = resultViewModel.sourceLanguageName.value
        dialogBinding.targetSide.text = resultViewModel.targetLanguageName.value
        dialogBinding.sourceSide.setOnClickListener { selectSide(true) }
        dialogBinding.targetSide.setOnClickListener { selectSide(false) }
        dialogBinding.sendButton.setOnClickListener { send() }
        // Sets both labels' selected state, so exactly one side looks selected.
        selectSide(selectLeft)
        // Kept even when false, because onResume reads it; only show ever sets it.
        isKeyboardShown = keyboardShown
        resultViewModel.postKeyboardDialogShown()
        if (keyboardShown) showKeyboard()
    }

    fun isShowing(): Boolean = binding != null

    fun dismiss() {
        val dialogBinding = binding ?: return
        // Hidden while the view is still attached, since a detached view has no window token to
        // pass.
        inputMethodManager(dialogBinding.root).hideSoftInputFromWindow(dialogBinding.root.windowToken, 0)
        (dialogBinding.root.parent as? FrameLayout)?.removeView(dialogBinding.root)
        binding = null
        viewModel?.postKeyboardDialogDismissed()
    }

    /**
     * Brings the keyboard back only if it was open when show was called; the user closing it is
     * not tracked.
     */
    fun onResume() {
        if (isShowing() && isKeyboardShown) showKeyboard()
    }

    /**
     * Leaves isKeyboardShown unchanged, so the next onResume can restore the keyboard.
     */
    fun onPause() {
        val dialogBinding = binding ?: return
        inputMethodManager(dialogBinding.root).hideSoftInputFromWindow(dialogBinding.root.windowToken, 0)
    }

    fun getInputText(): String = binding?.inputText?.text?.toString() ?: ""

    fun getSelection(): Int = binding?.inputText?.selectionStart ?: 0

    fun getIsKeyboardShown(): Boolean = isKeyboardShown

    fun getIsSelectLeft(): Boolean = isSelectLeft

    private fun selectSide(left: Boolean) {
        isSelectLeft = left
        binding?.sourceSide?.isSelected = left
        binding?.targetSide?.isSelected = !left
    }

    /**
     * Whitespace-only input is ignored and the input stays open; "  hi " is posted as "hi". The
     * text is posted before dismiss, so the view model gets it ahead of the dismissed event.
     */
    private fun send() {
        val text = getInputText().trim()
        if (text.isEmpty()) return
        viewModel?.postPendingTranslation(text, isSelectLeft)
        dismiss()
    }

    private fun showKeyboard() {
        val input = binding?.inputText ?: return
        // Focus comes first, because the soft keyboard attaches to the focused view.
        input.requestFocus()
        inputMethodManager(input).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun inputMethodManager(view: View) =
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

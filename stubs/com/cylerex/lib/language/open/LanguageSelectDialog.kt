// Stand-in for the language picker of the maker's UI library (com.cylerex.lib.language.open): a plain
// android.app.AlertDialog listing the view model's languages (the current one checked); a choice
// updates the source or target language of the view model and closes the dialog.
// Also getAttrColor, the library's theme-colour helper.
package com.cylerex.lib.language.open

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.cylerex.lib.language.viewModel.LDLanguageViewModel

class LanguageSelectDialog {
    fun show(activity: Activity, viewModel: LDLanguageViewModel, isSource: Boolean): AlertDialog {
        val languages = viewModel.languages
        val current = (if (isSource) viewModel.sourceLang else viewModel.targetLang).value
        val names = languages.map { it.name ?: it.code }.toTypedArray()
        return AlertDialog.Builder(activity)
            .setSingleChoiceItems(names, names.indexOf(current)) { dialog, which ->
                if (isSource) viewModel.updateSourceLanguage(languages[which])
                else viewModel.updateTargetLanguage(languages[which])
                dialog.dismiss()
            }
            .show()
    }
}

/** The colour the context's theme gives [attr], or null when the theme does not set it. */
fun getAttrColor(context: Context, attr: Int): Int? {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return null
    return when {
        value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> value.data
        value.resourceId != 0 -> ContextCompat.getColor(context, value.resourceId)
        else -> null
    }
}

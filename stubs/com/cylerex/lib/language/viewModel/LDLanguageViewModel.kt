// Stand-in for the language view model of the maker's UI library (com.cylerex.lib.language.viewModel):
// the language list offered by LanguageSelectDialog and the chosen source and target languages.
package com.cylerex.lib.language.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cylerex.lib.language.bean.LanguageInfo

class LDLanguageViewModel(app: Application) : AndroidViewModel(app) {
    /** Display names of the current languages, set by the caller before the dialog opens. */
    val sourceLang = MutableLiveData<String>()
    val targetLang = MutableLiveData<String>()

    private val source = MutableLiveData<LanguageInfo>()
    private val target = MutableLiveData<LanguageInfo>()
    val sourceLanguageLiveData: LiveData<LanguageInfo> get() = source
    val targetLanguageLiveData: LiveData<LanguageInfo> get() = target

    internal var languages: List<LanguageInfo> = emptyList()
        private set

    fun initLanguageList(list: List<LanguageInfo>) {
        languages = list
    }

    fun updateSourceLanguage(info: LanguageInfo) {
        source.value = info
    }

    fun updateTargetLanguage(info: LanguageInfo) {
        target.value = info
    }
}

// Stand-in for the common part of the maker's translation SDK (com.cylerex.translate.face.common):
// the supported language codes, logging, the device-first language order and a locale pair.
package com.cylerex.translate.face.common

import android.util.Log

object Constants {
    @JvmField
    val supportLanguages = arrayOf(
        "en", "zh", "es", "fr", "de", "it", "pt", "ru", "ja", "ko", "ar", "hi", "bn", "ur", "fa",
        "tr", "id", "ms", "th", "vi", "tl", "pl", "nl", "sv", "no", "da", "fi", "et", "uk", "el",
        "ku", "si", "sw", "ha", "am",
    )
}

object Logcat {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}

/** [key] is a language code, [name] its display name. */
data class CustomLocale(val key: String, val name: String)

/** The comma-separated [languages] without blanks or repeats, [deviceLanguage] first when present. */
fun getOrderedLanguageList(deviceLanguage: String, languages: String): String =
    languages.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        .sortedByDescending { it == deviceLanguage }.joinToString(",")

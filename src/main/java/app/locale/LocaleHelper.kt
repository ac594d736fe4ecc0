/*
 * Stores the source and target language codes in the default shared preferences under
 * sourceLocaleKey and targetLocaleKey, and turns them back into Locale values. initDefaultLocales
 * seeds both keys with English as the source and a target taken from the device locale.
 * getSourceLocale calls it when the source is missing or empty, then writes back the resolved
 * language. Each setter overwrites only its own key.
 */
package app.locale

import android.app.Application
import android.preference.PreferenceManager
import android.util.Log
import androidx.core.content.edit
import androidx.core.os.ConfigurationCompat
import com.cylerex.translate.face.common.Constants
import java.util.Locale

fun Application.initDefaultLocales() {
    val pre = PreferenceManager.getDefaultSharedPreferences(applicationContext)

    // Seeding happens only when a key is absent, so saved choices are not overwritten.
    if (pre.contains("sourceLocaleKey") && pre.contains("targetLocaleKey")) return

    val defaultSourceLanguage = Locale.ENGLISH.language
    // Uses the JVM default locale when the configuration's locale list has no first entry.
    val defaultTargetLanguage = ConfigurationCompat.getLocales(resources.configuration)[0]?.language ?: Locale.getDefault().language
    var languageTag = defaultTargetLanguage

    if (languageTag == "ckb") {
        languageTag = "ku"
    }
    if (languageTag == "fil") {
        languageTag = "tl"
    }
    val supportLanguages = Constants.supportLanguages
    // A device code not in Constants.supportLanguages becomes "et".
    if (!supportLanguages.contains(languageTag)) {
        languageTag = "et"
    }

    // Keeps source and target different: an English device also gets "et" as its target.
    if (languageTag == defaultSourceLanguage) {
        languageTag = "et"
    }

    Log.i("Hi-Face-to-Face", "defaultSourceLanguage:$defaultSourceLanguage, defaultTargetLanguage:$defaultTargetLanguage, Locale.getDefault().language:" + Locale.getDefault().language + ", ConfigurationCompat.getLocales(resources.configuration).get(0):" + ConfigurationCompat.getLocales(resources.configuration)[0]?.language)

    pre.edit().putString("sourceLocaleKey", defaultSourceLanguage).putString("targetLocaleKey", languageTag).apply()
}

fun Application.getSourceLocale(): Locale {
    val pre = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    var languageTag: String? = pre.getString("sourceLocaleKey", null)
    // A null or empty value triggers seeding, and the key is then read again.
    if (languageTag.isNullOrEmpty()) {
        initDefaultLocales()
        languageTag = pre.getString("sourceLocaleKey", null)
    }
    val locale = languageTag?.let { Locale.forLanguageTag(it) } ?: Locale.forLanguageTag("en")
    // Writes back only the language part, so a stored "en-US" is saved as "en".
    setSourceLocale(locale.language)
    return locale
}

fun Application.setSourceLocale(languageTag: String) {
    val pre = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    pre.edit {
        putString("sourceLocaleKey", languageTag)
    }
}


fun Application.getTargetLocale(defaultLanguageTag: String): Locale {
    val pre = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    val languageTag: String? = pre.getString("targetLocaleKey", null)
    // Unlike the source getter, a missing target is neither seeded nor stored, and the caller's
    // default tag is used instead.
    return languageTag?.let { Locale.forLanguageTag(languageTag) } ?: Locale.forLanguageTag(defaultLanguageTag)
}

fun Application.getDefaultTargetLocale(): Locale {
    return this.getTargetLocale("en")
}

fun Application.setTargetLocale(languageTag: String) {
    val pre = PreferenceManager.getDefaultSharedPreferences(applicationContext)
    pre.edit {
        putString("targetLocaleKey", languageTag)
    }

}

/*
 * Turns the supported language codes into display entities, keeping the provider's order and
 * overriding one name according to the device language.
 */
@file:JvmName("LanguageListBuilder")

package app.speech

import android.content.Context
import app.animation.buildLocaleList
import app.entity.LanguageEntity
import com.cylerex.translate.face.common.Constants
import com.cylerex.translate.face.common.CustomLocale

fun Context.buildLocaleList(): List<LanguageEntity> {
    val provider = buildLocaleList(*Constants.supportLanguages)
    // Null provider entries map to null here and are dropped by filterNotNull below, so the result
    // can be shorter than the provider's size.
    val locales = (0 until provider.size()).map { index ->
        provider.get(index)?.let { CustomLocale(it.language, it.displayLanguage) }
    }
    val languages = mutableListOf<LanguageEntity>()
    val language = resources.configuration.locale.language
    locales.filterNotNull()
        .forEach {
            val entity = LanguageEntity()
            entity.languageKey = it.key
            // Sinhala name for Norwegian when the device language is Sinhala
            entity.name = if (language == "si" && it.key == "no") {
                "\u0db1\u0ddd\u0dbb\u0dca\u0dc0\u0dd3\u0da2\u0dd2\u0dba\u0dcf\u0db1\u0dd4"
            } else {
                it.name
            }
            languages.add(entity)
        }
    // Returns a read-only copy of the accumulated list.
    return languages.toList()
}

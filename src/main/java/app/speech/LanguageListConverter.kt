/*
 * Turns each language tag into a LanguageInfo, named in the default locale's language.
 */
package app.speech

import com.cylerex.lib.language.bean.LanguageInfo
import java.util.Locale

object LanguageListConverter {
    fun convert(codes: Array<String>): List<LanguageInfo> =
        codes.map { LanguageInfo(it, Locale.forLanguageTag(it).displayLanguage) }
}

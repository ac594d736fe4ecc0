/*
 * Looks up a string resource in a chosen language. It does this by building a configuration
 * context with that locale. If the result is empty, it retries in a default language. A null
 * context, or any exception during lookup, returns defaultValue instead.
 */
package helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleUtil {

    fun getLocalizedString(
        resId: Int,
        context: Context?,
        languageCode: String?,
        defaultValue: String = "",
        defaultLanguageCode: String = "en",
        formatArg: String? = null
    ): String {
        var currentLanguageCode = ""
        var defaultContent: String = defaultValue
        if (context == null)
            return defaultContent

        // A null code falls back to the device's default locale tag, such as "en-US".
        if (languageCode == null) {
            currentLanguageCode = Locale.getDefault().toLanguageTag()
        } else {
            currentLanguageCode = languageCode
        }

        // Only the exact tag "fil" is remapped; "fil-PH" passes through unchanged.
        if ("fil" == currentLanguageCode)   //filipino = tl, 不是fil
            currentLanguageCode = "tl"

        try {
            val content =
                if (formatArg.isNullOrEmpty()) {
                    context.createConfigurationContext(Configuration().apply {
                        setLocale(Locale.forLanguageTag(currentLanguageCode))
                    }).resources.getString(resId)
                } else {
                    context.createConfigurationContext(Configuration().apply {
                        setLocale(Locale.forLanguageTag(currentLanguageCode))
                    }).resources.getString(resId, formatArg)
                }

            // The fallback builds its locale with the Locale constructor, which takes a bare
            // language, unlike forLanguageTag above.
            defaultContent =
                if (content.isEmpty())
                    if (formatArg.isNullOrEmpty()) {
                        context
                            .createConfigurationContext(Configuration().apply {
                                setLocale(Locale(defaultLanguageCode))
                            }).resources.getString(resId)
                    } else {
                        context.createConfigurationContext(Configuration().apply {
                            setLocale(Locale(defaultLanguageCode))
                        }).resources.getString(resId, formatArg)
                    }
                else
                    content
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return defaultContent
    }

}

// Stand-in for the language entry of the maker's UI library (com.cylerex.lib.language.bean).
package com.cylerex.lib.language.bean

/** [code] is a language code, [name] its display name. */
data class LanguageInfo(val code: String, val name: String?)

/*
 * Joins the given strings with commas, splits the result back into entries, and returns a mutable
 * list without trailing empty entries.
 */
@file:JvmName("LanguageListUtils")

package app.speech

fun splitLanguages(vararg languages: String): ArrayList<String> {
    val builder = StringBuilder()
    for (language in languages) {
        builder.append(language).append(",")
    }
    val input = builder.toString()
    val parts = Regex(",").split(input, 0)
    var list: List<String> = emptyList()
    if (parts.isNotEmpty()) {
        // Drop trailing entries that are empty or just a comma
        val iterator = parts.listIterator(parts.size)
        while (iterator.hasPrevious()) {
            val current = iterator.previous()
            if (current.isNotEmpty() && current != ",") {
                // After previous(), nextIndex() is the current element's index, so ("en","fr")
                // gives ["en","fr",""] and keeps two.
                list = parts.take(iterator.nextIndex() + 1)
                break
            }
        }
    }
    return ArrayList(list)
}

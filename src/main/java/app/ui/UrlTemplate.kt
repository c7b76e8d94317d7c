package app.ui

/**
 * A text with `{key}` placeholders, filled by [put] and produced by [format]. A placeholder
 * without a value is an error, so a URL is never built with a missing part.
 */
class UrlTemplate private constructor(private val pattern: CharSequence) {

    private val values = HashMap<String, CharSequence>()

    /** A null value is put as "null", as String.valueOf would. */
    fun put(key: String, value: Any?): UrlTemplate = apply { values[key] = value.toString() }

    fun format(): CharSequence = PLACEHOLDER.replace(pattern) { match ->
        values[match.groupValues[1]] ?: throw IllegalArgumentException("Missing value for {${match.groupValues[1]}}")
    }

    companion object {
        private val PLACEHOLDER = Regex("\\{([a-zA-Z_][a-zA-Z0-9_]*)\\}")

        @JvmStatic
        fun from(pattern: CharSequence): UrlTemplate = UrlTemplate(pattern)
    }
}

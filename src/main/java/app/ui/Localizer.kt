package app.ui

/**
 * A text with `{key}` placeholders, filled in by name: `Localizer.from(R.string.x).put("key", v).build()`.
 * The text comes from a string resource (through [EncodedStringLoader]) or is given as is. A
 * placeholder whose key is never given stays as it is in the result.
 */
class Localizer(private val pattern: CharSequence) {

    private val values = LinkedHashMap<String, CharSequence>()

    /** Gives the value of the placeholder {key}; a null value is written as an empty text. */
    fun put(key: String, value: Any?): Localizer {
        values[key] = value?.toString().orEmpty()
        return this
    }

    /** Like [put], but only when the text has a {key} placeholder. */
    fun putOptional(key: String, value: Any?): Localizer = if (pattern.contains("{$key}")) put(key, value) else this

    fun bind(key: String, value: Any?) = put(key, value)
    fun with(key: String, value: Any?) = put(key, value)
    fun set(key: String, value: Any?) = put(key, value)
    fun arg(key: String, value: Any?) = put(key, value)
    fun withArg(key: String, value: Any?) = put(key, value)
    fun addArg(key: String, value: Any?) = put(key, value)
    fun add(key: String, value: Any?) = put(key, value)
    fun fill(key: String, value: Any?) = put(key, value)
    fun replace(key: String, value: Any?) = put(key, value)
    fun localize(key: String, value: Any?) = put(key, value)
    fun setText(key: String, value: Any?) = put(key, value)
    fun putNumber(key: String, value: Number?) = put(key, value)
    fun putCount(key: String, value: Number?) = put(key, value)

    /** The text with every given placeholder replaced. */
    fun build(): CharSequence {
        var text = pattern.toString()
        for ((key, value) in values) {
            text = text.replace("{$key}", value.toString())
        }
        return text
    }

    fun format(): CharSequence = build()

    fun render(): CharSequence = build()

    fun ready(): CharSequence = build()

    /** Puts [value] for [key] and returns the filled text. */
    fun format(key: String, value: Any?): CharSequence = put(key, value).build()

    override fun toString(): String = build().toString()

    companion object {
        @JvmStatic fun from(resId: Int) = Localizer(EncodedStringLoader.getDecodedString(resId))
        @JvmStatic fun from(text: CharSequence) = Localizer(text)
        @JvmStatic fun of(resId: Int) = from(resId)
        @JvmStatic fun of(text: CharSequence) = from(text)
        @JvmStatic fun template(resId: Int) = from(resId)
        @JvmStatic fun template(text: CharSequence) = from(text)
        @JvmStatic fun create(resId: Int) = from(resId)
        @JvmStatic fun create(text: CharSequence) = from(text)
        @JvmStatic fun compile(text: CharSequence) = from(text)
        @JvmStatic fun getTemplate(resId: Int) = from(resId)
        @JvmStatic fun getTemplate(text: CharSequence) = from(text)
        @JvmStatic fun get(resId: Int) = from(resId)
        @JvmStatic fun fromResource(resId: Int) = from(resId)
        @JvmStatic fun ofResource(resId: Int) = from(resId)
        @JvmStatic fun lookup(resId: Int) = from(resId)
        @JvmStatic fun builder(resId: Int) = from(resId)
        @JvmStatic fun text(resId: Int) = from(resId)
        @JvmStatic fun forText(text: CharSequence) = from(text)
        @JvmStatic fun fromText(text: CharSequence) = from(text)
        @JvmStatic fun start(text: CharSequence) = from(text)

        /** The plain text of a string resource. */
        @JvmStatic fun getDecodedString(resId: Int): String = EncodedStringLoader.getDecodedString(resId)
    }
}

/** The same template under the names other callers use. */
typealias StringTemplate = Localizer
typealias TextTemplate = Localizer

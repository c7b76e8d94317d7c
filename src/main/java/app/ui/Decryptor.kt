package app.ui

/**
 * Shared state of the string-constant decoders in PinningManager and StreamSource (their lock and loop
 * counters). The constants themselves are stripped from this source tree and hidden strings are not
 * decoded here: the two entry points refuse.
 */
object Decryptor {
    @JvmField val lock = Any()
    @JvmField var position = 0
    @JvmField var index = 0
    @JvmField var offset = 0

    fun decrypt(key: Long, chars: CharArray, offset: Int): CharArray =
        throw UnsupportedOperationException("hidden string constants are not decoded")

    fun unpack(key: Long, chars: CharArray, length: Int): CharArray =
        throw UnsupportedOperationException("hidden string constants are not decoded")
}

package app.ui

/**
 * Scratch state shared by [LookupKeyProvider]'s character-pair decoding; callers hold [LOCK]
 * while they use it.
 */
object DecodeState {
    @JvmField val LOCK = Any()
    @JvmField var index: Int = 0
    @JvmField var first: Char = '\u0000'
    @JvmField var second: Char = '\u0000'
    @JvmField var row1: Int = 0
    @JvmField var col1: Int = 0
    @JvmField var row2: Int = 0
    @JvmField var col2: Int = 0
}

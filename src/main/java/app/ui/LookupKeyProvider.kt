/*
 * Produces a section title by decoding a character array into a string. The init block sets the
 * grid width and alphabet through initAlphabet before any call can be made. getSectionTitle
 * derives a length and a key byte from two platform calls, runs decodeChars and interns the
 * result. Decoding works through the shared DecodeState fields, so each pass runs under
 * DecodeState.LOCK, and cycleState and cycleIndex are stepped modulo 128 on every call.
 */
package app.ui

import android.os.Process
import android.text.TextUtils

internal object LookupKeyProvider : LogSection() {
    private var cycleState: Int = 1
    private var cycleIndex: Int = 0
    private var modulus: Int = 0
    private lateinit var alphabet: CharArray

    init {
        // This must run first: decodeChars divides by modulus, which stays 0 until it is set, and
        // reads the lateinit alphabet, which throws if it is unset.
        initAlphabet()
        val next = cycleIndex + 119
        cycleState = next % 128
        val parity = next % 2
    }

    override fun getSectionTitle(): String {
        val next = cycleIndex + 61
        cycleState = next % 128
        val parity = next % 2
        val length = 25 - Process.getGidForName("")
        val key = (54 - TextUtils.getOffsetAfter("", 0)).toByte()
        val text = "".toCharArray()
        val output = arrayOfNulls<Any>(1)
        // decodeChars writes its result into output[0] instead of returning it, and the cast below
        // relies on that slot holding a String.
        decodeChars(length, key, text, output)
        val decodedString = (output[0] as String).intern()
        // On a first call cycleIndex is 0, so cycleState is 61, after is 182 and cycleIndex
        // becomes 54.
        val after = cycleState + 121
        cycleIndex = after % 128
        val afterParity = after % 2
        return decodedString
    }

    // Decodes character pairs through the alphabet grid, then applies the XOR mask
    private fun decodeChars(
        lengthInput: Int,
        keyInput: Byte,
        textInput: CharArray,
        output: Array<Any?>
    ) {
        // The DecodeState fields serve as shared scratch variables, so holding the lock keeps
        // other code that synchronizes on it from changing them mid-pass.
        synchronized(DecodeState.LOCK) {
            val key = keyInput
            val length = lengthInput
            val text = textInput
            val localModulus = modulus
            val decoded = CharArray(length)
            var n = length

            // Logic for even/odd length
            if (n % 2 != 0) {
                // A trailing character left over from an odd length is decoded alone by
                // subtracting the key, which leaves an even n for the pair loop. For length 5,
                // index 4 is handled here and indices 0 to 3 below.
                n--
                decoded[n] = (text[n].code - key).toChar()
            }

            // Lengths 0 and 1 skip pair handling and get only the XOR pass.
            if  (n > 1 ) {
                // Logic for pairing characters
                DecodeState.index = 0

                while (DecodeState.index < n) {
                    DecodeState.first = text[DecodeState.index]
                    DecodeState.second = text[DecodeState.index + 1]

                    // Handle repeated characters
                    if (DecodeState.first == DecodeState.second) {
                        // An equal pair bypasses the grid and is shifted down by the key, like the
                        // odd trailing character.
                        decoded[DecodeState.index] = (DecodeState.first.code - key).toChar()
                        decoded[DecodeState.index + 1] = (DecodeState.second.code - key).toChar()
                    } else {

                        // Logic for each row and column
                        DecodeState.row1 = DecodeState.first.code / localModulus
                        // Each code maps to a grid cell: the row is the code divided by modulus
                        // and the column is the remainder.
                        DecodeState.col1 = DecodeState.first.code % localModulus
                        DecodeState.row2 = DecodeState.second.code / localModulus
                        DecodeState.col2 = DecodeState.second.code % localModulus

                        // With modulus 4, codes 9 and 13 give cells (2,1) and (3,1). They share
                        // column 1, so the rows step back to 1 and 2 and the alphabet is read at
                        // indices 5 and 9.
                        if (DecodeState.col1 == DecodeState.col2) {

                            // Same column logic
                            DecodeState.row1 = (DecodeState.row1 + localModulus - 1) % localModulus
                            DecodeState.row2 = (DecodeState.row2 + localModulus - 1) % localModulus
                            val charIndexFirst = (localModulus * DecodeState.row1) + DecodeState.col1
                            val charIndexSecond = (localModulus * DecodeState.row2) + DecodeState.col2
                            decoded[DecodeState.index] = alphabet[charIndexFirst]
                            decoded[DecodeState.index + 1] = alphabet[charIndexSecond]
                        } else if (DecodeState.row1 == DecodeState.row2) {

                            // Same row logic
                            DecodeState.col1 = (DecodeState.col1 + localModulus - 1) % localModulus
                            // The columns step back by one with wrap-around, so column 0 becomes
                            // modulus minus 1, which is 3 when modulus is 4.
                            DecodeState.col2 = (DecodeState.col2 + localModulus - 1) % localModulus
                            val charIndexFirst = (localModulus * DecodeState.row1) + DecodeState.col1
                            val charIndexSecond = (localModulus * DecodeState.row2) + DecodeState.col2
                            decoded[DecodeState.index] = alphabet[charIndexFirst]
                            decoded[DecodeState.index + 1] = alphabet[charIndexSecond]
                        } else {

                            // Same rectangle logic
                            val charIndexFirst = (localModulus * DecodeState.row1) + DecodeState.col2
                            // The rectangle case swaps columns: with modulus 4, cells (0,1) and
                            // (2,3) read alphabet indices 3 and 9.
                            val charIndexSecond = (localModulus * DecodeState.row2) + DecodeState.col1
                            decoded[DecodeState.index] = alphabet[charIndexFirst]
                            decoded[DecodeState.index + 1] = alphabet[charIndexSecond]
                        }
                    }

                    DecodeState.index += 2
                }
            }

            // Final loop
            for (j in 0..<length) {
                // Every character, including the odd and equal-pair ones, gets the same fixed XOR
                // mask as the final step.
                decoded[j] = (decoded[j].code xor 13722).toChar()
            }

            val decodedString = String(decoded)
            output[0] = decodedString
        }
    }

    private fun initAlphabet() {
        // Sets the grid width that decodeChars uses, so the alphabet is indexed as row times 4
        // plus column.
        modulus = 4
        alphabet = "".toCharArray()
    }
}

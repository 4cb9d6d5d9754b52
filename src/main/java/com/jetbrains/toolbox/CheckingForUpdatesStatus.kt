/*
 * Holds whether an update check is running and the optional reason for it, as a value with
 * equality and hashing over both fields. Its text form is built from a two-entry string table. The
 * companion builds that table once, on first use, by cutting an encoded literal into chunks and
 * passing each chunk through prepare and then decrypt.
 */
package com.jetbrains.toolbox

/**
 * Status of a check for updates.
 *
 * @property running whether a check is currently running.
 * @property reason the reason given for the check, if any.
 */
data class CheckingForUpdatesStatus(
    val running: Boolean,
    val reason: ModelUpdateReason? = null
) {
    companion object {
        // Decrypted string table of this class
        @Suppress("UNCHECKED_CAST")
        private val decodedStrings: Array<String> = run {
            val decoded = arrayOfNulls<String>(2)
            var count = 0
            val literal = "\u0011\u0001(%i!W5/\u00224W8]3\u001d(5Q<X&\u001c>np=W<\u0000#!?\u0009~I?#c;V<T"
            val literalLength = "\u0011\u0001(%i!W5/\u00224W8]3\u001d(5Q<X&\u001c>np=W<\u0000#!?\u0009~I?#c;V<T".length
            var length = '!'.code
            var index = -1
            // The first chunk uses the starting length of 33. After each chunk, the character at
            // the next index gives the next chunk's length, and the loop stops once the index
            // reaches the end of the literal.
            while (true) {
                index++
                decoded[count++] =
                    decrypt(48, prepare(literal.substring(index, index + length)))
                index += length
                if (index >= literalLength) {
                    break
                }
                length = literal[index].code
            }
            decoded as Array<String>
        }

        /**
         * Status when no check is running.
         */
        val Idle = CheckingForUpdatesStatus(false)

        private fun prepare(value: String): CharArray {
            val chars = value.toCharArray()
            // Only single-character chunks get this extra xor with 9 before decrypt runs.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 9).toChar()
            }
            return chars
        }

        private fun decrypt(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask repeats every seven characters and is combined with the key, so with
                // key 48 the character at position 8 is xored with 48 xor 89, which is 105.
                val mask = when (i % 7) {
                    0 -> 98
                    1 -> 89
                    2 -> 125
                    3 -> 118
                    4 -> 50
                    5 -> 120
                    else -> 9
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    override fun toString(): String {
        return decodedStrings[0] + this.running + decodedStrings[1] + this.reason
    }

    override fun hashCode(): Int {
        var result: Int = if (this.running) 1 else 0
        // A null reason hashes to 0, so running true with no reason gives 31.
        result = result * 31 + this.reason.hashCode()
        return result
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckingForUpdatesStatus) return false

        if (this.running != other.running) return false
        if (this.reason != other.reason) return false

        return true
    }
}

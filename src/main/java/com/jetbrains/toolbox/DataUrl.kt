/*
 * Represents a data URL split into a media type, a base64 flag and the payload. fromString parses
 * it with a regular expression, and rawData turns the payload into bytes. The regex source and the
 * toString separators come from a twelve-entry table that the companion fills from two encoded
 * literals, each cut into length-prefixed chunks and passed through prepare and decrypt.
 */
package com.jetbrains.toolbox

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.regex.Pattern

data class DataUrl(val mediaType: String, val isBase64: Boolean, val data: String) {
    companion object {
        // Decrypted string table of this class, read from two encrypted literals
        @Suppress("UNCHECKED_CAST")
        private val decodedStrings: Array<String> = run {
            val decoded = arrayOfNulls<String>(12)
            var count = 0
            var literal = "\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014\u0005\u0014Be\u00154\u000b^\u000b`\u000aGM1\u0017\u001d=D\u0007^\u000bm\u0018qM\u007f\u0005\u0014Be\u00151\u00126J}\u0018P^.ZFl\u001dlM\u0016\u000b[lD\u0005\u0014Be\u00153\u0005\u0014Be\u00152\u0005\u0014Be\u0015= Z\u0014zPaM6\u0013\u0011!\u0022[\u0000\u001fX\u0014 Q>N#\u0001N?My\u0005nZ\u0005#P"
            var literalLength = "\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014Mo\u001fcJ\u0024\u0014\u0005\u0014Be\u00154\u000b^\u000b`\u000aGM1\u0017\u001d=D\u0007^\u000bm\u0018qM\u007f\u0005\u0014Be\u00151\u00126J}\u0018P^.ZFl\u001dlM\u0016\u000b[lD\u0005\u0014Be\u00153\u0005\u0014Be\u00152\u0005\u0014Be\u0015= Z\u0014zPaM6\u0013\u0011!\u0022[\u0000\u001fX\u0014 Q>N#\u0001N?My\u0005nZ\u0005#P".length
            var length = '+'.code
            var key = 22
            var secondLiteral = false
            var index = -1
            while (true) {
                index++
                decoded[count++] =
                    decrypt(key, prepare(literal.substring(index, index + length)))
                index += length
                // When the first literal runs out, the loop switches to the second literal with
                // key 53 and a starting chunk length of 4, resets the index, and stops only after
                // that literal is used up too.
                if (index < literalLength) {
                    length = literal[index].code
                } else if (!secondLiteral) {
                    literal = "7aF6\u00067aF6\u0017>"
                    literalLength = "7aF6\u00067aF6\u0017>".length
                    length = '\u0004'.code
                    key = 53
                    secondLiteral = true
                    index = -1
                } else {
                    break
                }
            }
            decoded as Array<String>
        }

        /**
         * Companion properties initialize in declaration order, so this must stay below
         * decodedStrings, whose entry 9 it reads.
         */
        private val dataUrlRegex: Pattern = Pattern.compile(decodedStrings[9])

        fun fromString(string: String): DataUrl? {
            val matcher = dataUrlRegex.matcher(string)

            // matches() requires the whole string to fit the pattern, and a mismatch yields null
            // rather than an exception; a non-empty group 2 marks the payload as base64.
            return if (matcher.matches())
                DataUrl(
                    matcher.group(1),
                    matcher.group(2).isNotEmpty(),
                    matcher.group(3)
                )
            else
                null
        }

        private fun prepare(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size < 2) {
                // Single-character chunks get an extra xor with 0x54 before decrypt.
                chars[0] = (chars[0].code xor 0x54).toChar()
            }
            return chars
        }

        private fun decrypt(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // With key 22, the first character of each chunk is xored with 22 xor 100, which
                // is 114.
                val mask = when (i % 7) {
                    0 -> 100
                    1 -> 61
                    2 -> 31
                    3 -> 111
                    4 -> 19
                    5 -> 58
                    else -> 84
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    fun rawData(): ByteArray {
        return if (isBase64) {
            try {
                // The URL-safe alphabet is tried first; if it rejects the input, the standard
                // alphabet gets a second try, and any failure there propagates.
                Base64.getUrlDecoder().decode(data)
            } catch (e: IllegalArgumentException) {
                Base64.getDecoder().decode(data)
            }
        } else {
            // Percent-decoding also turns plus signs into spaces before the text is re-encoded to
            // UTF-8 bytes.
            URLDecoder.decode(data, StandardCharsets.UTF_8).toByteArray(StandardCharsets.UTF_8)
        }
    }

    override fun toString(): String {
        // Table entries 5, 2 and 3 serve as the separators around the three fields.
        return decodedStrings[5] + mediaType + decodedStrings[2] + isBase64 + decodedStrings[3] + data
    }
}

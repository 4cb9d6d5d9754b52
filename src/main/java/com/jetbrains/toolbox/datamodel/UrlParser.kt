package com.jetbrains.toolbox.datamodel

import kotlin.text.Regex

class UrlParser(source: String) {
    private val urlRegex = Regex(strings[1])

    private val parsed = urlRegex.matchEntire(source)

    val protocol: String
        get() = parsed?.groups?.get(2)?.value ?: ""

    val username: String?
        get() = parsed?.groups?.get(4)?.value

    val password: String?
        get() = parsed?.groups?.get(6)?.value

    val host: String?
        get() = parsed?.groups?.get(7)?.value

    val port: String?
        get() = parsed?.groups?.get(8)?.value

    val path: String?
        get() = parsed?.groups?.get(11)?.value

    val query: String?
        get() = parsed?.groups?.get(15)?.value

    private companion object {
        // The blob holds length-prefixed encoded chunks; the first chunk's length is fixed.
        private val strings: Array<String> = run {
            val blob = ""
            val result = arrayOfNulls<String>(2)
            var count = 0
            var chunkLength = 6
            var offset = -1
            while (true) {
                offset++
                result[count++] = decodeString(
                    72,
                    decodeChars(blob.substring(offset, offset + chunkLength))
                )
                offset += chunkLength
                if (offset >= blob.length) {
                    break
                }
                chunkLength = blob[offset].code
            }
            @Suppress("UNCHECKED_CAST")
            result as Array<String>
        }

        private fun decodeChars(attr: String): CharArray {
            val chars = attr.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x74).toChar()
            }
            return chars
        }


        private fun decodeString(key: Int, charsLazy: CharArray): String {
            val codes = charsLazy.copyOf()
            codes.forEachIndexed { index, char ->
                codes[index] = (char.code xor (key xor when (index % 7) {
                    0 -> 75
                    1 -> 17
                    2 -> 30
                    3 -> 123
                    4 -> 76
                    5 -> 88
                    else -> 116
                })).toChar()
            }
            return String(codes).intern()
        }

    }
}

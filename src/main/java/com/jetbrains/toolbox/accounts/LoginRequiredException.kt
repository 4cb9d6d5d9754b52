package com.jetbrains.toolbox.accounts

/**
 * An [IllegalStateException] that signals that the user still needs to be logged in.
 */
class LoginRequiredException(message: String, cause: Throwable? = null) : IllegalStateException(
    messages[0] + message, cause
) {
    companion object {
        private lateinit var messages: Array<String>

        private fun toKeyChars(str: String): CharArray {
            val charArr = str.toCharArray()
            if (charArr.size < 2) {
                charArr[0] = charArr[0].code.xor(77).toChar()
            }
            return charArr
        }

        private fun decodeString(key: Int, charArr: CharArray): String {
            var i = 0
            while (i < charArr.size) {
                val c = charArr[i]
                charArr[i] = (key xor when (i % 7) {
                    0 -> 89
                    1 -> 8
                    2 -> 114
                    3 -> 36
                    4 -> 11
                    5 -> 102
                    else -> 77
                } xor c.code).toChar()
                i++
            }
            return String(charArr).intern()
        }

        // The encoded table is a sequence of chunks; the first is 16 chars long,
        // each following one is prefixed by a char holding its length.
        init {
            val encoded = "1C1iAb\u001b\u0018]#i]'\u000dG\u000c\u0005\u001bE:l\u001e"
            val decoded = Array(2) { "" }
            var count = 0
            val length = encoded.length
            var chunkLength = 16
            var index = -1
            while (true) {
                index++
                decoded[count++] = decodeString(36, toKeyChars(encoded.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= length) {
                    break
                }
                chunkLength = encoded[index].code
            }
            messages = decoded
        }
    }
}

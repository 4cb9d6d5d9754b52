/*
 * Holds an application quality's description, name and order, plus a default instance whose name
 * comes from strings unmasked once in the companion: decodeChunk splits packed text into segments
 * and unmask XORs each char.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelApplicationQuality(
    val description: String = "",
    val name: String = "",
    val order: Int,
) {
    companion object {
        // Masked strings, decoded once when the class is loaded.
        private val strings: Array<String> = run {
            val decoded = ArrayList<String>(8)
            decodeChunk("(bje\u0018z\u0015<d78\u0007\u001cnjlTs\u0015", 11, 114, decoded)
            decodeChunk("6s~qMx\u00086s~qMx\u00086s~qMx\u00086s~qMx\u00086s~qMx\u00086s~qMx\u00086s~qMx\u00086s~qM", 54, 123, decoded)
            decoded.toTypedArray()
        }

        /**
         * Relies on strings holding at least two entries; it is filled first because companion
         * initializers run in declaration order.
         */
        @JvmStatic
        val Default =
            ApplicationManagerModelApplicationQuality(name = strings[1], order = 10000)

        // Each segment is followed by a char holding the length of the next one.
        private fun decodeChunk(packed: String, firstLength: Int, key: Int, out: MutableList<String>) {
            var length = firstLength
            // Starting at -1 makes the first increment land on 0: length 11 reads chars 0 to 10,
            // char 11 gives the next length, and the next segment starts at 12.
            var index = -1
            while (true) {
                index++
                out += unmask(key, prepare(packed.substring(index, index + length)))
                index += length
                if (index >= packed.length) return
                length = packed[index].code
            }
        }

        private fun prepare(segment: String): CharArray {
            val chars = segment.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 2).toChar()
            }
            return chars
        }

        private fun unmask(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 60
                    1 -> 121
                    2 -> 116
                    3 -> 123
                    4 -> 71
                    5 -> 114
                    else -> 2
                }
                // Each char is XORed with key XOR a mask that cycles through seven values by
                // position.
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}

/*
 * Splits a source string into parts by matching it whole against a regex whose text is decoded
 * from a blob when the companion initialises. Each property reads one fixed capture-group index
 * from the single match made at construction, and unmatched groups give null. If the match fails,
 * every property is null except protocol, which is empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlin.text.Regex

class UrlParser(source: String) {
    private val urlRegex = Regex(strings[1])

    /**
     * matchEntire accepts only a match covering the whole source, so a partial match also leaves
     * parsed null.
     */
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
            val blob = "e0:_) \u0083+q\u000dR)j}.\u0003\u000bhe=FBt\u000c\u0003))\u0017-\u0005{n.9\u0006,v\u007f\u001b,Kb9\u0019y\u000c'LO^r\u007f\u001b>8g]\u0019y\u000c'LO^s\u007f\u001a;P\u0015<q\u000dm>?\u0003 \u0019\u000a@Y;\u0015+fl\u0009,K\u000c.`\u000b\u0018-9\u0003+q~\u001c_N\u0003 \u0005%n.9\u0015<p~o;8\u0014+\u0002\u0008\u0010Xca)p\u007f\u001a-/\u0014 w|\u001a;"
            val result = arrayOfNulls<String>(2)
            var count = 0
            var chunkLength = 6
            var offset = -1
            // The first chunk starts at 0 with length 6, so offset becomes 6. The char there gives
            // the next chunk's length, and the next increment skips past it to 7.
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
                // Only single-char chunks get this extra XOR with 0x74.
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

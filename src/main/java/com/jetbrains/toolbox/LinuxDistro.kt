/*
 * A value type for a distribution name and version, with equals, hashCode and copy generated from
 * both fields. The companion decodes a seven-entry private string table at load time. One entry
 * names the Unknown instance, and two others frame the text produced by toString.
 */
package com.jetbrains.toolbox

data class LinuxDistro(
    val name: String,
    val version: String
) {
    companion object {
        // Decodes the packed string table: two segments of length-prefixed chunks, each segment with its own key
        private val strings: Array<String> = run {
            val result = Array(7) { "" }
            var count = 0
            var source = "xsG\u0022h\u000b\u0005Gn[88!\u000dY\u007f\u0014\u0006RsE;=~"
            var chunk = 17
            var pos = -1
            var key = 23
            var secondPart = false
            while (true) {
                pos++
                result[count++] = decode(key, toChars(source.substring(pos, pos + chunk)))
                pos += chunk
                if (pos < source.length) {
                    chunk = source[pos].code
                } else if (!secondPart) {
                    source = "#\u0016 [\u001dZ`\u00060\u0011'Y_\u001e\u000azX=P\u0000^g9\u0016v\u00060\u0011'Y_\u0018\u00060\u0011'Y_\u001b"
                    chunk = 7
                    pos = -1
                    key = 117
                    secondPart = true
                } else {
                    break
                }
            }
            result
        }

        /**
         * This must stay below strings because companion initializers run in declaration order, so
         * above it the table would still be null here. Unknown's version is empty.
         */
        val Unknown = LinuxDistro(strings[2], "")

        private fun toChars(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x7b).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 35
                    1 -> 13
                    2 -> 62
                    3 -> 64
                    4 -> 7
                    5 -> 88
                    else -> 123
                }
                // With key 23, index 0 uses mask 35, so that char is XORed with 23 xor 35 = 52.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
    override fun toString(): String {
        // This replaces the generated data-class toString, while equality still compares both
        // fields.
        return strings[0] + name + strings[4] + version
    }
}

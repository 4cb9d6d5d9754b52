/*
 * Splits a version string into parts using a regex read from a decoded string table, then orders
 * versions by comparing those parts pair by pair and falling back to how many parts each has.
 * Equality and hashing use only the raw string, so two versions can compare as 0 and still be
 * unequal. The companion builds its table once, when the class is initialised.
 */
package com.jetbrains.toolbox.datamodel

class Version(val asString: String) : Comparable<Version> {
    val components = parseVersion(asString)

    /**
     * Parts are compared only up to the length of the shorter list, and the first unequal pair
     * decides. If every shared pair matches, the longer list is greater: [1,2] against [1,2,3]
     * gives 2 - 3 = -1.
     */
    override fun compareTo(other: Version): Int {
        components.zip(other.components).forEach {
            val partResult = it.first.compareTo(it.second)
            if (partResult != 0) {
                return partResult
            }
        }

        return components.size - other.components.size
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        if (asString != (other as Version).asString) return false

        return true
    }

    override fun hashCode(): Int {
        return asString.hashCode()
    }

    override fun toString(): String {
        return asString
    }

    private fun parseVersion(v: String): List<VersionPart> {
        return v.split(versionRegex).map { VersionPart.from(it) }
    }

    /**
     * Splits on a literal dot rather than on versionRegex, so "12.3" gives "12".
     */
    fun majorVersion(): String = asString.split(".").first()

    companion object {
        private val strings: Array<String> = decodeStrings()

        // Declared after strings and before ZERO because companion initialisers run in order, and
        // building ZERO parses with this regex.
        private val versionRegex = strings[3].toRegex()

        val ZERO = Version("")

        // the string table is stored encrypted in length-prefixed segments
        private fun decodeStrings(): Array<String> {
            val out = ArrayList<String>(4)
            decodeSegment("fiO\u0005M\u0005fiO\u0005L\u0005fiO\u0005O\u0008[.\u007fD\u0022^\u001d]", '\u0005', 10, out)
            decodeSegment("NNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;sNNm'3;", 'L', 50, out)
            return out.toTypedArray()
        }

        // Reads data as a run of entries. The first entry has length firstLength.code, and each
        // later entry is preceded by one char whose code is its length. With a firstLength of code
        // 3, chars 0–2 are decoded, char 3 gives the next length n, and that entry is the n chars
        // after it.
        private fun decodeSegment(data: String, firstLength: Char, key: Int, out: MutableList<String>) {
            var length = firstLength.code
            var pos = 0
            while (true) {
                out.add(decode(key, data.substring(pos, pos + length)))
                pos += length
                if (pos >= data.length) return
                length = data[pos].code
                pos++
            }
        }

        // XORs each char with key xor a mask picked by index mod 7, so the masks repeat every
        // seven chars. A one-char input is first XORed with 0x37.
        private fun decode(key: Int, text: String): String {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x37).toChar()
            }
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 10
                    1 -> 10
                    2 -> 41
                    3 -> 99
                    4 -> 119
                    5 -> 127
                    else -> 55
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}

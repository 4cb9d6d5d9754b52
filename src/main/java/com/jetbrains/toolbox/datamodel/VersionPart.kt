package com.jetbrains.toolbox.datamodel

sealed class VersionPart(): Comparable<VersionPart> {

    companion object{
        private val strings: Array<String> = decodeStrings()

        fun from(str: String): VersionPart {
            return Num(str.toIntOrNull() ?: return when {
                str.startsWith(strings[7], true) -> Str(strings[2])
                str.startsWith(strings[0], true) -> Str(strings[15])
                str.startsWith("", true) -> Str(strings[16])
                str.startsWith(strings[6], true) -> Str(strings[11])
                str.startsWith(strings[1], true) -> Str(strings[4])
                str.startsWith(strings[8], true) -> Str(strings[13])
                str.startsWith(strings[3], true) || str.startsWith(strings[12], true) || str.startsWith(strings[10], true) -> Str(strings[5])
                else -> Str(strings[14])
            })
        }

        // the string table is stored encrypted in length-prefixed segments
        private fun decodeStrings(): Array<String> {
            val out = ArrayList<String>(17)
            decodeSegment("", '\u0003', 74, out)
            decodeSegment("", '\u0007', 50, out)
            return out.toTypedArray()
        }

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

        private fun decode(key: Int, text: String): String {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x61).toChar()
            }
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 7
                    1 -> 116
                    2 -> 115
                    3 -> 66
                    4 -> 71
                    5 -> 110
                    else -> 97
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }

    class Str(private val s: String): VersionPart() {

        override fun compareTo(other: VersionPart): Int {
            if (other is Str) {
                return s.compareTo(other.s)
            }

            return -1
        }

        override fun toString(): String {
            return s
        }
    }

    class Num(private val i: Int): VersionPart() {

        override fun compareTo(other: VersionPart): Int {
            if (other is Num) {
                return i.compareTo(other.i)
            }
            return 1
        }

        override fun toString(): String {
            return i.toString()
        }
    }
}

/*
 * Turns one version segment into either a number or a fixed label, and sets how those two kinds
 * are ordered. from parses integers into Num. Other text is matched without regard to case by
 * prefix against entries of a decoded string table and replaced by a label taken from the same
 * table. Different spellings that share a matching prefix therefore become the same Str.
 */
package com.jetbrains.toolbox.datamodel

sealed class VersionPart(): Comparable<VersionPart> {

    companion object{
        private val strings: Array<String> = decodeStrings()

        fun from(str: String): VersionPart {
            // The return inside the elvis exits from directly, so a non-numeric segment yields a
            // plain Str and is never wrapped in Num.
            return Num(str.toIntOrNull() ?: return when {
                // The checks run top to bottom and the first matching prefix wins, so changing
                // their order can change the label a segment gets.
                str.startsWith(strings[7], true) -> Str(strings[2])
                str.startsWith(strings[0], true) -> Str(strings[15])
                str.startsWith(strings[9], true) -> Str(strings[16])
                str.startsWith(strings[6], true) -> Str(strings[11])
                str.startsWith(strings[1], true) -> Str(strings[4])
                str.startsWith(strings[8], true) -> Str(strings[13])
                // Any of three prefixes leads to the same label.
                str.startsWith(strings[3], true) || str.startsWith(strings[12], true) || str.startsWith(strings[10], true) -> Str(strings[5])
                else -> Str(strings[14])
            })
        }

        // the string table is stored encrypted in length-prefixed segments
        private fun decodeStrings(): Array<String> {
            val out = ArrayList<String>(17)
            decodeSegment(")[O\u0003(_I\u000a\u007f\u0013JflTX%QM", '\u0003', 74, out)
            decodeSegment("G#-\u0015\u0014/6\u0005\u0000k\u0024\u0011\u0005\u0009\u0002k3\u0015\u001992F#\u0004W#5\u0011\u0008F( \u0000\u00064<A\u0002G%\u0005T*1\u0018\u0014\u0002R'\u0006\u0001k#\u0015\u0001=\u0005S//\u0011\u0019\u0004\u0003k3\u0013\u0007\u0005k.\u0004\u001d9!\u0005\u0004k%\u0015\u0003\u0007\u0006k \u001c\u000542", '\u0007', 50, out)
            return out.toTypedArray()
        }

        /**
         * Uses the same length-prefixed entry layout as Version's reader but its own decode, so
         * the two tables can't be swapped.
         */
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

        /**
         * Uses the same rotating XOR scheme as Version, with a different mask cycle and 0x61 for
         * one-char inputs. The results are interned.
         */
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

            // A Str against a Num is always -1, and a Num against a Str is 1. So between 2.1 and a
            // version whose second part is a label, the second part decides and 2.1 sorts higher.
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
            // This mirrors Str's -1 so that comparing the two kinds gives opposite results in
            // either direction.
            return 1
        }

        override fun toString(): String {
            return i.toString()
        }
    }
}

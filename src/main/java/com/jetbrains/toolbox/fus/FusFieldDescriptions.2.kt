package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

class FusFieldDescriptions {

    class Tool : FieldListDescription() {
        var product by field(EventFields.StringValidatedByEnum(STRINGS[1], STRINGS[4]))
        var build by field(EventFields.StringValidatedByRegexp(STRINGS[10], STRINGS[27]))
        var stayOn by field(EventFields.StringValidatedByRegexp(STRINGS[32], STRINGS[33]))
        var stayOnEnabled by field(EventFields.Boolean(STRINGS[0]))
        var autoupdateEnabled by field(EventFields.Boolean(STRINGS[6]))
        var customDirectory by field(EventFields.StringValidatedByEnum(STRINGS[26], STRINGS[17]))
        var customName by field(EventFields.StringValidatedByEnum(STRINGS[41], STRINGS[18]))
        var manuallyInstalled by field(EventFields.Boolean(STRINGS[35]))
        var quality by field(EventFields.String(STRINGS[12], listOf(STRINGS[31], STRINGS[13], STRINGS[2], STRINGS[29], STRINGS[25], STRINGS[8], STRINGS[7])))
        var heapSize by field(EventFields.StringValidatedByRegexp(STRINGS[20], STRINGS[5]))

        init {
            // Re-applies the shared group flag when the generator flag is set
            if (FusEnums.UIGenerator.getFlag() != 0) {
                Fus.GroupCollection.FusGroup.setFlag(Fus.GroupCollection.FusGroup.getFlag())
            }
        }

        private companion object {
            // Field names are stored encoded and unpacked once per class
            private val STRINGS: Array<String> = run {
                val table = arrayOfNulls<String>(42)
                val next = unpack(table, 0, "", '\u000f', 70)
                unpack(table, next, "", '\n', 45)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            private fun unpack(table: Array<String?>, start: Int, blob: String, firstLength: Char, key: Int): Int {
                var index = start
                var length = firstLength.code
                var pos = -1
                while (true) {
                    pos++
                    table[index++] = decode(key, mask(blob.substring(pos, pos + length)))
                    pos += length
                    if (pos >= blob.length) return index
                    length = blob[pos].code
                }
            }

            private fun mask(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) chars[0] = (chars[0].code xor 0x54).toChar()
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (i in chars.indices) {
                    val salt = when (i % 7) {
                        0 -> 84
                        1 -> 52
                        2 -> 83
                        3 -> 127
                        4 -> 85
                        5 -> 25
                        else -> 84
                    }
                    chars[i] = (chars[i].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    open class Projects : FieldListDescription() {
        var all by field(EventFields.Int(STRINGS[5]))
        var space by field(EventFields.Int(STRINGS[2]))

        private companion object {
            // Field names are stored encoded and unpacked once per class
            private val STRINGS: Array<String> = run {
                val table = arrayOfNulls<String>(6)
                val next = unpack(table, 0, "", '\u001d', 106)
                unpack(table, next, "", '\u0003', 96)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            private fun unpack(table: Array<String?>, start: Int, blob: String, firstLength: Char, key: Int): Int {
                var index = start
                var length = firstLength.code
                var pos = -1
                while (true) {
                    pos++
                    table[index++] = decode(key, mask(blob.substring(pos, pos + length)))
                    pos += length
                    if (pos >= blob.length) return index
                    length = blob[pos].code
                }
            }

            private fun mask(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) chars[0] = (chars[0].code xor 0x2a).toChar()
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (i in chars.indices) {
                    val salt = when (i % 7) {
                        0 -> 9
                        1 -> 73
                        2 -> 24
                        3 -> 109
                        4 -> 64
                        5 -> 49
                        else -> 42
                    }
                    chars[i] = (chars[i].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }
    }
}

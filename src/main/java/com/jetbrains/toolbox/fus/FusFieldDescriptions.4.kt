package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

object FusFieldDescriptions {
    class MemoryPerformance : FieldListDescription() {
        var averageHeap: String? by field(EventFields.StringValidatedByRegexp(strings[4], strings[2]))
        var averageNonHeap: String? by field(EventFields.StringValidatedByRegexp(strings[8], strings[12]))
        var maxHeap: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[12]))
        var maxNonHeap: String? by field(EventFields.StringValidatedByRegexp(strings[7], strings[12]))

        companion object {
            // Field names and patterns, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(14)
                val count = unpack(table, 0, "", 30, 91)
                unpack(table, count, "", 9, 28)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                var position = 0
                var length = firstLength
                while (true) {
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x36).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 40
                        1 -> 92
                        2 -> 121
                        3 -> 16
                        4 -> 41
                        5 -> 46
                        else -> 54
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    open class ToolAction : FieldListDescription() {
        var product: String? by field(EventFields.StringValidatedByEnum(strings[8], strings[8]))
        var result: String? by field(
            EventFields.String(
                strings[2],
                listOf(strings[3], strings[5], strings[7])
            )
        )

        companion object {
            // Field names and allowed values, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(9)
                val count = unpack(table, 0, "", 6, 15)
                unpack(table, count, "", 9, 37)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                var position = 0
                var length = firstLength
                while (true) {
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x56).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 34
                        1 -> 37
                        2 -> 47
                        3 -> 8
                        4 -> 39
                        5 -> 2
                        else -> 86
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    open class ToolActionWithProgress : ToolAction() {
        var id: Int? by field(EventFields.Int(strings[4]))
        var stage: String? by field(
            EventFields.String(
                strings[1],
                listOf(strings[3], strings[5], strings[2])
            )
        )

        companion object {
            // Field names and allowed values, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(9)
                val count = unpack(table, 0, "", 5, 119)
                unpack(table, count, "", 28, 98)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                var position = 0
                var length = firstLength
                while (true) {
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x73).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 45
                        1 -> 55
                        2 -> 76
                        3 -> 18
                        4 -> 31
                        5 -> 105
                        else -> 115
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }
}

package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

// Nested field-list descriptions LocalProjects, ToolSettings and CpuPerformance. Each one decodes
// its own field names in a companion initializer and exposes its fields as delegated properties.
class FusFieldDescriptions {

    class CpuPerformance : FieldListDescription() {
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                val decoded = arrayOfNulls<String>(6)
                var count = 0
                var source = ""
                var length = source.length
                var pieceLength = 12
                var key = 61
                var start = -1
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = ""
                    length = source.length
                    pieceLength = 8
                    key = 99
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x34).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 76
                        1 -> 58
                        2 -> 48
                        3 -> 52
                        4 -> 14
                        5 -> 122
                        else -> 52
                    }
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        var averageUsage by field(EventFields.Float(names[3]))
        var cpuTime by field(EventFields.Float(names[4]))
    }

    class ToolSettings : FieldListDescription() {
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                val decoded = arrayOfNulls<String>(9)
                var count = 0
                var source = ""
                var length = source.length
                var pieceLength = 5
                var key = 80
                var start = -1
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = ""
                    length = source.length
                    pieceLength = 6
                    key = 126
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x28).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 68
                        1 -> 100
                        2 -> 29
                        3 -> 101
                        4 -> 105
                        5 -> 40
                        else -> 40
                    }
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        var field by field(EventFields.Enum(names[0], FusEnums.ToolSettingsField::class.java))
        var state by field(EventFields.Enum(names[3], FusEnums.State::class.java, transform = { it.name.lowercase() }))
        var amount by field(EventFields.Int(names[1]))
    }

    class LocalProjects : Projects() {
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                val decoded = arrayOfNulls<String>(9)
                var count = 0
                var source = ""
                var length = source.length
                var pieceLength = 6
                var key = 126
                var start = -1
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = ""
                    length = source.length
                    pieceLength = 30
                    key = 30
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x3e).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 6
                        1 -> 62
                        2 -> 103
                        3 -> 82
                        4 -> 50
                        5 -> 48
                        else -> 62
                    }
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        var favorites by field(EventFields.Int(names[6]))
        var hidden by field(EventFields.Int(names[4]))
        var withCustomIcon by field(EventFields.Int(names[5]))
    }
}

package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem

class FusFieldDescriptions {

    class UIToolAction : UIAction() {
        var tool: String? by field(EventFields.StringValidatedByEnum(encodedStrings[15], encodedStrings[12]))

        var source: FusEnums.UISource? by field(EventFields.Enum(encodedStrings[14], FusEnums.UISource::class.java))

        var tab: FusEnums.UITab? by field(EventFields.Enum(encodedStrings[10], FusEnums.UITab::class.java))

        var build: String? by field(EventFields.StringValidatedByRegexp(encodedStrings[6], encodedStrings[5]))

        var linkType: String? by field(EventFields.StringValidatedByEnum(encodedStrings[7], encodedStrings[8]))

        init {
            var counter = FusEnums.UIGenerator.currentCounter()
            if (Fus.GroupCollection.FusGroup.counterFlag()) {
                counter++
                FusEnums.UIGenerator.updateCounter(counter)
            }
        }

        fun withTool(t: ApplicationManagerModelRemoteFeedItem) {
            tool = t.applicationType
            build = t.build
        }

        fun withSelf(version: String) {
            tool = encodedStrings[19]
            build = version
        }

        companion object {
            private val encodedStrings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                val decoded = arrayOfNulls<String>(20)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = '\u001b'.code
                var offset = -1
                outer@ while (true) {
                    var key = 64
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            if (secondPart) {
                                break@outer
                            }
                            data = ""
                            length = data.length
                            chunkLength = '\u0003'.code
                            offset = -1
                        }
                        key = 46
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    result[0] = (result[0].code xor 0x6c).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 74
                        1 -> 91
                        2 -> 124
                        3 -> 74
                        4 -> 62
                        5 -> 48
                        else -> 108
                    }
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }

    class UIPopupEvent : UIAction() {
        var manuallyInstalled: Boolean? by field(EventFields.Boolean(encodedStrings[5]))

        var selectedItem: FusEnums.UISelectedItem? by field(EventFields.Enum(encodedStrings[2], FusEnums.UISelectedItem::class.java))

        companion object {
            private val encodedStrings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                val decoded = arrayOfNulls<String>(6)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = 'D'.code
                var offset = -1
                outer@ while (true) {
                    var key = 40
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            if (secondPart) {
                                break@outer
                            }
                            data = ""
                            length = data.length
                            chunkLength = ')'.code
                            offset = -1
                        }
                        key = 119
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    result[0] = (result[0].code xor 0x12).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 15
                        1 -> 24
                        2 -> 73
                        3 -> 44
                        4 -> 114
                        5 -> 86
                        else -> 18
                    }
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }

    class UILeftoverDirectories : UIAction() {
        var tool: String? by field(EventFields.StringValidatedByEnum(encodedStrings[1], encodedStrings[8]))

        var version: String? by field(EventFields.StringValidatedByRegexp(encodedStrings[6], encodedStrings[7]))

        var all: Boolean? by field(EventFields.Boolean(encodedStrings[5]))

        companion object {
            private val encodedStrings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                val decoded = arrayOfNulls<String>(10)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = '\u0004'.code
                var offset = -1
                outer@ while (true) {
                    var key = 20
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            if (secondPart) {
                                break@outer
                            }
                            data = ""
                            length = data.length
                            chunkLength = '\u0007'.code
                            offset = -1
                        }
                        key = 124
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    result[0] = (result[0].code xor 0x69).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 42
                        1 -> 4
                        2 -> 26
                        3 -> 26
                        4 -> 99
                        5 -> 47
                        else -> 105
                    }
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }
}

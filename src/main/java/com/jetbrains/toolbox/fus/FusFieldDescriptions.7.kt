package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields

class FusFieldDescriptions private constructor() {

  class UITabAction : UIAction() {
    var type: FusEnums.ToolType? by field(EventFields.Enum(strings[1], FusEnums.ToolType::class.java))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        unpack("", 54, 95, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x42).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 84
            1 -> 95
            2 -> 118
            3 -> 101
            4 -> 117
            5 -> 16
            else -> 66
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class UISettings : UIAction() {
    var section: FusEnums.SelfSettingsSection? by field(EventFields.Enum(strings[3], FusEnums.SelfSettingsSection::class.java))
    var tab: FusEnums.UITab? by field(EventFields.Enum(strings[2], FusEnums.UITab::class.java))
    var language: String? by field(EventFields.StringValidatedByEnum(strings[1], strings[1]))
    var tool: String? by field(EventFields.StringValidatedByEnum(strings[13], strings[5]))
    var build: String? by field(EventFields.StringValidatedByRegexp(strings[16], strings[0]))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        unpack("", 7, 118, result)
        unpack("", 4, 2, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 1).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 35
            1 -> 85
            2 -> 31
            3 -> 83
            4 -> 52
            5 -> 36
            else -> 1
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class UIServiceAction : UIAction() {
    var source: FusEnums.UISource? by field(EventFields.Enum(strings[7], FusEnums.UISource::class.java))
    var service: String? by field(EventFields.StringValidatedByEnum(strings[9], strings[9]))
    var linkType: String? by field(EventFields.StringValidatedByEnum(strings[8], strings[0]))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        unpack("", 4, 110, result)
        unpack("", 9, 27, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x6e).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 28
            1 -> 10
            2 -> 103
            3 -> 69
            4 -> 88
            5 -> 52
            else -> 110
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }
}

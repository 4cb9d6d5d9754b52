package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

object FusFieldDescriptions {

  class Notification : FieldListDescription() {
    var action by field(EventFields.String(names[1], listOf(names[2], names[4])))
    var tool by field(EventFields.StringValidatedByEnum(names[9], names[10]))
    var from by field(EventFields.StringValidatedByRegexp(names[11], names[16]))
    var to by field(EventFields.StringValidatedByRegexp(names[6], names[13]))

    private companion object {
      private val names: Array<String> = decodeNames()

      private fun decodeString(var0: Int, var1: CharArray): String {
        var var9 = 0

        while (true) {
          if (var9 < var1.size) {
            val var4 = when (var9 % 7) {
              0 -> 59
              1 -> 125
              2 -> 105
              3 -> 36
              4 -> 26
              5 -> 9
              else -> 114
            }

            var1[var9] = (var1[var9].toInt() xor (var0 xor var4)).toChar()
            ++var9
            continue
          }

          return String(var1).intern()
        }
      }

      private fun toKeyChars(var0: String): CharArray {
        val var4 = var0.toCharArray()
        if (var4.size < 2) {
          var4[0] = (var4[0].toInt() xor 114).toChar()
        }

        return var4
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames(): Array<String> {
        val decoded = arrayOfNulls<String>(17)
        var count = 0
        var encoded = ""
        var chunkLength = 25
        var key = 124
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          decoded[count++] = decodeString(key, toKeyChars(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = ""
            chunkLength = 4
            key = 64
            index = -1
          } else {
            break
          }
        }

        return decoded as Array<String>
      }
    }
  }

  open class Extension : FieldListDescription() {
    var host by field(EventFields.StringValidatedByEnum(names[1], names[0]))
    var successful by field(EventFields.Boolean(names[3]))
    private companion object {
      private val names: Array<String> = decodeNames()

      private fun decodeString(var0: Int, var1: CharArray): String {
        var var9 = 0

        while (true) {
          if (var9 < var1.size) {
            val var4 = when (var9 % 7) {
              0 -> 90
              1 -> 55
              2 -> 123
              3 -> 72
              4 -> 82
              5 -> 35
              else -> 112
            }

            var1[var9] = (var1[var9].toInt() xor (var0 xor var4)).toChar()
            ++var9
            continue
          }

          return String(var1).intern()
        }
      }

      private fun toKeyChars(var0: String): CharArray {
        val var4 = var0.toCharArray()
        if (var4.size < 2) {
          var4[0] = (var4[0].toInt() xor 112).toChar()
        }

        return var4
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames(): Array<String> {
        val decoded = arrayOfNulls<String>(7)
        var count = 0
        var encoded = ""
        var chunkLength = 7
        var key = 46
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          decoded[count++] = decodeString(key, toKeyChars(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = ""
            chunkLength = 34
            key = 69
            index = -1
          } else {
            break
          }
        }

        return decoded as Array<String>
      }
    }
  }

  class ExtensionProject : Extension() {
    var action by field(EventFields.String(names2[7], listOf(names2[9], names2[6])))
    var protocol by field(EventFields.String(names2[2], listOf(names2[1], names2[10], names2[3], names2[5])))
    private companion object {
      private val names2: Array<String> = decodeNames2()

      private fun decodeString4(var0: Int, var1: CharArray): String {
        var var9 = 0

        while (true) {
          if (var9 < var1.size) {
            val var4 = when (var9 % 7) {
              0 -> 86
              1 -> 6
              2 -> 59
              3 -> 34
              4 -> 57
              5 -> 17
              else -> 69
            }

            var1[var9] = (var1[var9].toInt() xor (var0 xor var4)).toChar()
            ++var9
            continue
          }

          return String(var1).intern()
        }
      }

      private fun toKeyChars2(var0: String): CharArray {
        val var4 = var0.toCharArray()
        if (var4.size < 2) {
          var4[0] = (var4[0].toInt() xor 69).toChar()
        }

        return var4
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames2(): Array<String> {
        val decoded = arrayOfNulls<String>(12)
        var count = 0
        var encoded = ""
        var chunkLength = 8
        var key = 28
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          decoded[count++] = decodeString4(key, toKeyChars2(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = ""
            chunkLength = 4
            key = 46
            index = -1
          } else {
            break
          }
        }

        return decoded as Array<String>
      }
    }
  }
}

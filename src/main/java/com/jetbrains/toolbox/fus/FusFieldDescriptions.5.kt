package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields

class FusFieldDescriptions {
  open class ToolActionWithProgressFromTo : ToolActionWithProgress() {
    var from: String? by field(EventFields.StringValidatedByRegexp(strings6[0], strings6[6]))
    var to: String? by field(EventFields.StringValidatedByRegexp(strings6[1], strings6[5]))
  }

  class ToolActionInstall : ToolActionWithProgress() {
    var build: String? by field(EventFields.StringValidatedByRegexp(strings4[1], strings4[3]))
  }

  class ToolActionReinstall : ToolActionWithProgress() {
    var new: String? by field(EventFields.StringValidatedByRegexp(strings5[4], strings5[3]))
    var old: String? by field(EventFields.StringValidatedByRegexp(strings5[0], strings5[2]))
    var isUpdateAll: Boolean? by field(EventFields.Boolean(strings5[1]))
  }

  class ToolActionFromTo : ToolAction() {
    var from: String? by field(EventFields.StringValidatedByRegexp(strings2[1], strings2[5]))
    var to: String? by field(EventFields.StringValidatedByRegexp(strings2[4], strings2[3]))
  }

  companion object {
    private val strings2: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(104, 124, 52, 31, 10, 91, 37)
      decodeChunks("", 25, 120, 0x25, mask, pieces)
      decodeChunks("", 4, 101, 0x25, mask, pieces)
      pieces.toTypedArray()
    }
    private val strings4: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(85, 16, 100, 60, 102, 112, 94)
      decodeChunks("", 28, 49, 0x5e, mask, pieces)
      decodeChunks("", 5, 121, 0x5e, mask, pieces)
      pieces.toTypedArray()
    }
    private val strings5: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(70, 71, 78, 102, 125, 88, 120)
      decodeChunks("", 3, 96, 0x78, mask, pieces)
      decodeChunks("", 3, 116, 0x78, mask, pieces)
      pieces.toTypedArray()
    }
    private val strings6: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(3, 125, 82, 62, 31, 80, 33)
      decodeChunks("", 4, 100, 0x21, mask, pieces)
      decodeChunks("", 7, 14, 0x21, mask, pieces)
      pieces.toTypedArray()
    }

    // Each piece is preceded by a char holding its length; the first length is passed in.
    private fun decodeChunks(data: String, firstChunkSize: Int, key: Int, singleMask: Int, mask: IntArray, pieces: MutableList<String>) {
      var i = -1
      var chunkSize = firstChunkSize
      while (true) {
        i++
        pieces.add(decodeString(key, prepareChars(data.substring(i, i + chunkSize), singleMask), mask))
        i += chunkSize
        if (i >= data.length) {
          break
        }
        chunkSize = data[i].code
      }
    }

    private fun decodeString(key: Int, ch: CharArray, mask: IntArray): String {
      ch.forEachIndexed { index, c ->
        ch[index] = (c.code xor (key xor mask[index % 7])).toChar()
      }
      return String(ch).intern()
    }

    private fun prepareChars(input: String, singleMask: Int): CharArray {
      val newChars = input.toCharArray()
      if (newChars.size < 2) {
        newChars[0] = newChars[0].code.xor(singleMask).toChar()
      }
      return newChars
    }
  }
}

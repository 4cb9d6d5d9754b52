package com.jetbrains.toolbox

data class ProgressData(val actionId: String,
                        val name: String,
                        val currentStep: Long,
                        val totalSteps: Long,
                        val estimated: Long,
                        val progressType: ActionProgress.ProgressType,
                        val inferiorProgressActive: Boolean,
                        val cancelable: Boolean,
                        val error: String,
                        val subprogress: List<ProgressData>) {
  override
  fun toString(): String = "${encodedStrings[8]}$actionId${encodedStrings[10]}$name${encodedStrings[18]}$currentStep${encodedStrings[5]}$totalSteps${encodedStrings[14]}$estimated${encodedStrings[16]}$progressType${encodedStrings[19]}$inferiorProgressActive${encodedStrings[15]}$cancelable${encodedStrings[9]}$error${encodedStrings[13]}$subprogress"

  companion object {
    private val encodedStrings: Array<String>

    init {
      val strings = Array(20) { "" }
      var count = 0
      var packed = ""
      var length = packed.length
      var chunkLength = 12
      var index = -1
      var key = 29
      var secondPart = false
      // Two packed blocks with their own keys; each chunk is preceded by a character holding its length
      while (true) {
        index++
        strings[count++] = decode(key, toChars(packed.substring(index, index + chunkLength)))
        index += chunkLength
        if (index < length) {
          chunkLength = packed[index].code
        } else if (!secondPart) {
          packed = ""
          length = packed.length
          chunkLength = 14
          index = -1
          key = 121
          secondPart = true
        } else {
          break
        }
      }
      encodedStrings = strings
    }

    private fun toChars(value: String): CharArray {
      val chars = value.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x55).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (position in chars.indices) {
        val mask = when (position % 7) {
          0 -> 27
          1 -> 106
          2 -> 118
          3 -> 116
          4 -> 48
          5 -> 20
          else -> 85
        }
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}

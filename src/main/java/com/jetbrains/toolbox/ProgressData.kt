/*
 * Carries a snapshot of one action's progress, with nested subprogress entries of the same type.
 * It renders that snapshot as text using twenty labels that the companion object unpacks once. The
 * unpacking walks two length-prefixed packed blocks in turn. Each block has its own first chunk
 * length and key, and each character is XORed with the key and a mask that repeats every seven
 * positions.
 */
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
  /**
   * Labels are picked by index, not in order. The label before each field therefore depends on
   * where its chunk falls across both blocks, so the two blocks decode into indices 0 to 19 in
   * sequence.
   */
  fun toString(): String = "${decodedStrings[8]}$actionId${decodedStrings[10]}$name${decodedStrings[18]}$currentStep${decodedStrings[5]}$totalSteps${decodedStrings[14]}$estimated${decodedStrings[16]}$progressType${decodedStrings[19]}$inferiorProgressActive${decodedStrings[15]}$cancelable${decodedStrings[9]}$error${decodedStrings[13]}$subprogress"

  companion object {
    private val decodedStrings: Array<String>

    init {
      // The size of 20 must equal the total chunk count of both blocks. One extra chunk would make
      // strings[count++] throw an out-of-bounds exception.
      val strings = Array(20) { "" }
      var count = 0
      var packed = "`\u001e\u0007\u0005\u0000s-t\u0018FX\u001f\u0005`\u001e\u0007\u0005\u001c\u0005`\u001e\u0007\u0005\u001f\u0005`\u001e\u0007\u0005\u001e\u0005`\u001e\u0007\u0005\u0019\u000d*W\u001f\u0006Yh\u0024U\u0003\u000e\u0019^4\u0005`\u001e\u0007\u0005\u001b\u0005`\u001e\u0007\u0005\u001a\u0016V\u0005\u0004\u000e_l;u3\u000a\u001dL!)e\u0003\u0002\u0006C@,;\u0008*W\u000e\u001b_f:;\u0007*W\u0005\u0008@lu\u0006`\u001e\u0007\u0005\u001c8\u0006`\u001e\u0007\u0005\u001c;"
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
        // A character after the chunk means another chunk follows, and its code gives that chunk's
        // length.
        if (index < length) {
          chunkLength = packed[index].code
        } else if (!secondPart) {
          packed = "N3|x+\u001d^\u000dt}h:\u001e\u0011\u000cN3j~=\u0004A\u0003gjit\u000dN3ll'\u000eI\u000erma,P\u000fN3\u007f\u007f&\u000a^\u0007`|Y0\u001dI_\u0006\u0004zcaxZ\u000eN3lx;\u001fI\u000cg\u005cy,\u001d\u0011\u0019N3fc/\u0008^\u000b|}];\u0002K\u0010v|~\u0008\u000eX\u000bej0"
          length = packed.length
          chunkLength = 14
          index = -1
          key = 121
          // The flag allows only one switch, so running out of the second block ends the loop.
          secondPart = true
        } else {
          break
        }
      }
      decodedStrings = strings
    }

    private fun toChars(value: String): CharArray {
      val chars = value.toCharArray()
      // Chunks of a single character get an extra XOR with 0x55 first.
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
        // XORing with key xor mask is its own inverse, so running the same step twice gives back
        // the input.
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}

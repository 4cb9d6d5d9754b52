/*
 * Holds an integer x and y pair. Its text form uses two labels that the companion object unpacks
 * once from a packed string, XORing each character with a key and a position-based mask.
 */
package com.jetbrains.toolbox

data class Point(val x: Int, val y: Int) {
  override
  /**
   * The label at index 1 goes before x and the one at index 0 before y. The init block fills both
   * before Zero is built, because it comes first in the companion.
   */
  fun toString(): String = "${decodedStrings[1]}$x${decodedStrings[0]}$y"

  companion object {
    private val decodedStrings: Array<String>

    init {
      val strings = Array(2) { "" }
      var count = 0
      val packed = "aX Y\u0008\u001d\u00170\u000aE!~p"
      val length = packed.length
      // The first chunk is four characters long and has no length prefix. Starting at -1 lets the
      // first increment land on 0.
      var chunkLength = 4
      var index = -1
      // Each chunk is preceded by a character holding its length
      while (true) {
        index++
        strings[count++] = decode(5, toChars(packed.substring(index, index + chunkLength)))
        index += chunkLength
        if (index >= length) break
        // The code of the character after each chunk gives the next chunk's length.
        chunkLength = packed[index].code
      }
      decodedStrings = strings
    }

    val Zero = Point(0, 0)

    private fun toChars(value: String): CharArray {
      val chars = value.toCharArray()
      // Chunks of a single character get an extra XOR with 3 before decoding.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 3).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (position in chars.indices) {
        // The mask repeats every seven positions and is combined with the key.
        val mask = when (position % 7) {
          0 -> 72
          1 -> 125
          2 -> 92
          3 -> 97
          4 -> 52
          5 -> 12
          else -> 3
        }
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}

/*
 * Models one reported action: an event id with a count, a data map and a state flag. The
 * constructor is private, so instances come only from the companion factories `state` and `count`.
 * `count` rejects counts below 1 by throwing. Text used by `toString` and by the error message is
 * rebuilt once, when the class loads, by `decodeStrings` from XOR-coded sources. `equals` and
 * `hashCode` use all four fields.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import kotlin.jvm.JvmStatic

class FusAction private constructor(
  val id: String,
  val count: Int = 1,
  val data: Map<String, Any> = emptyMap(),
  val state: Boolean = false,
) {
  companion object {
    // Text used by toString, decoded when the class is loaded
    private val strings: Array<String> = decodeStrings(
      5,
      "\u0014t\u000b\u0012kv\u000d\u0002t\u0009\u0014t\u001b\u0009\u007fl\u001c\u0002t\u000e~!\u001b<}l\u0010W:@\u0014z\u0022Y", '\t', 47,
      "F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0016\u0003`f\u0007F*\u0008\u000bk\u0013\u0003uf\u005c\u0007", 'V', 48,
      0x56, intArrayOf(23, 123, 71, 82, 49, 55, 86),
    )

    // Text used by the factory methods, decoded when the class is loaded
    private val companionStrings: Array<String> = decodeStrings(
      5,
      "eQ-a\u0005eQ-=b", '\u0004', 63,
      "My\u0005K\u0005My\u0005\u0015H\u001ah\u007f\u001c\u0017\u000f\u0009c^c\u001dY\u0019L.JdI\u0015\u001eH}_0\u0006\u0017\u001e", '\u0004', 23,
      0x19, intArrayOf(60, 7, 126, 110, 108, 62, 25),
    )

    /**
     * State actions keep the default count of 1 and set `state` to true, so they never compare
     * equal to a count action with the same id and data.
     */
    @JvmStatic
    fun state(eventId: String, data: Map<String, Any> = emptyMap()) = FusAction(
      eventId,
      data = data,
      state = true,
    )

    /**
     * `count(id, 0)` or any negative count throws `FusReportingValidationException` instead of
     * building an instance; 1 is the smallest accepted value.
     */
    @JvmStatic
    fun count(eventId: String, count: Int = 1, data: Map<String, Any> = emptyMap()) = if (count >= 1) {
      FusAction(
        eventId, count, data, false,
      )
    }
    else {
      throw FusReportingValidationException(companionStrings[4])
    }

    /**
     * Each source holds length-prefixed chunks; the first chunk's length is given separately.
     * Every chunk is XOR-decoded with its source key combined with a 7-entry rotating key.
     */
    private fun decodeStrings(
      size: Int,
      first: String, firstLength: Char, firstKey: Int,
      second: String, secondLength: Char, secondKey: Int,
      shortMask: Int, keys: IntArray,
    ): Array<String> {
      val result = arrayOfNulls<String>(size)
      // `index` is not reset between sources, so chunks of the first source fill the lowest slots
      // and the second continues after them.
      var index = 0
      for ((source, startLength, key) in listOf(
        Triple(first, firstLength, firstKey),
        Triple(second, secondLength, secondKey),
      )) {
        var length = startLength.code
        var position = 0
        while (true) {
          val chars = source.substring(position, position + length).toCharArray()
          // One-char chunks get an extra XOR with `shortMask` before the shared key step below.
          if (chars.size < 2) {
            chars[0] = (chars[0].code xor shortMask).toChar()
          }
          for (j in chars.indices) {
            // The key for position j is `key xor keys[j % 7]`, so positions 0 and 7 of a chunk use
            // the same key.
            chars[j] = (chars[j].code xor (key xor keys[j % 7])).toChar()
          }
          result[index++] = String(chars).intern()
          position += length
          if (position >= source.length) break
          // The char after each chunk holds the next chunk's length and is skipped, not decoded.
          length = source[position].code
          position++
        }
      }
      // The cast only holds if the two sources together yield `size` chunks, so that no slot stays
      // null.
      @Suppress("UNCHECKED_CAST")
      return result as Array<String>
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as FusAction
    return id == other.id &&
    count == other.count &&
    data == other.data &&
    state == other.state
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    // Fields are folded in with the usual multiplier of 31, in the same order that `equals`
    // compares them.
    result = 31 * result + count
    result = 31 * result + data.hashCode()
    result = 31 * result + state.hashCode()
    return result
  }

  /**
   * Decoded text pieces are interleaved with the field values in the order id, count, data, state.
   */
  override fun toString(): String =
    strings[2] + id + strings[0] + count + strings[4] + data + strings[1] + state
}

/*
 * Serializable account setting whose toString puts a prefix taken from a fixed string table in
 * front of the active value; the companion builds that table once, when the class is initialized.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
@Suppress("SpellCheckingInspection") data class JetBrainsAccountSettings(var active: String = "") {

  override fun toString() = "$prefix$active"

  companion object {
    private val MASK = intArrayOf(117, 118, 91, 71, 55, 36, 27)
    private val strings = decodeStrings()
    /**
     * The decoded table must hold at least three entries, or class initialization throws.
     */
    private val prefix = strings[2]

    // Each block holds XOR-masked segments; the first segment has a fixed length,
    // every following one is preceded by a char giving its length.
    private fun decodeStrings(): Array<String> {
      val result = ArrayList<String>(7)
      for ((data, firstLength, key) in listOf(Triple("TXpl]S\u0005TXplA\u0017sR\u007fo\u0005\u000d(aTht\u0019\u000d;A\u0019}c\u0004\u000a*W\u000c", 6, 71), Triple("dh@\u005cm'\u0004pdI", 10, 119))) {
        var length = firstLength
        // Starting at -1 lets the first increment land on index 0.
        var index = -1
        while (true) {
          index++
          result.add(decode(key, data.substring(index, index + length)))
          index += length
          if (index >= data.length) break
          // The char after each segment gives the next segment's length; the loop's increment then
          // steps past it.
          length = data[index].code
        }
      }
      return result.toTypedArray()
    }

    private fun decode(key: Int, segment: String): String {
      val chars = segment.toCharArray()
      // Single-char segments get an extra XOR with 0x1b before the keyed pass; an empty segment
      // throws here.
      if (chars.size < 2) chars[0] = (chars[0].code xor 0x1b).toChar()
      for (i in chars.indices) {
        // Position i is XORed with key XOR MASK[i % 7], so the mask repeats every seven chars.
        chars[i] = (chars[i].code xor (key xor MASK[i % 7])).toChar()
      }
      return String(chars).intern()
    }
  }
}

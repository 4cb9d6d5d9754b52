/*
 * Holds a non-empty collection of LogEvent values as one record, checked at construction, with
 * ValidatedFusRecordSerializer handling its serialized form. The error message and the toString
 * prefix come from a private string table. The companion builds that table once, when the class
 * initializes, by splitting packed blobs into length-prefixed segments and unmasking each segment.
 * Equality and hashing depend only on the events collection.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import kotlinx.serialization.Serializable

/**
 * Represents a single validated record for Lion3.
 */
@Serializable(with = ValidatedFusRecordSerializer::class)
data class ValidatedFusRecord(
  val events: Iterable<LogEvent>
) {
  init {
    // any() needs only one element, so an empty events collection is refused before the object
    // exists. The check runs on every construction, including deserialization.
    if (!events.any()) throw FusReportingValidationException(strings[0])
  }

  override fun toString(): String {
    return strings[1] + events
  }

  companion object {
    // String table, unpacked from two length-prefixed blobs at class initialization.
    private val strings: Array<String> = run {
      val result = arrayOfNulls<String>(4)
      val next = unpack("hey\u000dU]\u0011]16\u000fU\u001c\u0007_t7\u0015\u0010Q\u0017Zey\u0003U\u001c\u000bG18AF]\u000e@u8\u0015UXB[t:\u000eBX\u001a\u007fp5\u0008T]\u0016Lu\u001f\u0014Cn\u0007J~+\u0005\u0018Y\u0014L\u007f-\u0012\u000d", '0'.code, 74, result, 0)
      unpack("8\u000fBzjy\u00058\u000fBzt", '\u0006'.code, 61, result, next)
      @Suppress("UNCHECKED_CAST")
      result as Array<String>
    }

    private fun unpack(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var index = 0
      var length = firstLength
      while (true) {
        // unpack returns the next free slot, so the second call continues filling the same
        // four-slot array.
        into[count++] = decrypt(key, prepare(packed.substring(index, index + length)))
        index += length
        if (index >= packed.length) return count
        // Every segment after the first is preceded by one char whose code gives its length.
        length = packed[index].code
        index++
      }
    }

    private fun prepare(text: String): CharArray {
      val chars = text.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x28).toChar()
      }
      return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 99
          1 -> 91
          2 -> 19
          3 -> 43
          4 -> 122
          5 -> 118
          else -> 40
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }

  override fun hashCode(): Int {
    // Delegates to the events collection, matching equals below, which also compares only events.
    return events.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ValidatedFusRecord) return false

    if (events != other.events) return false

    return true
  }
}

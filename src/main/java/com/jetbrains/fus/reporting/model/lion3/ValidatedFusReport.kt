/*
 * Models a validated report made of product, device and recorder strings, an optional internal
 * flag, and at least one ValidatedFusRecord. Construction fails on an empty records collection,
 * and ValidatedFusReportSerializer handles its serialized form. The default recorder value and the
 * labels used in toString are read from a companion string table, which is unpacked once at class
 * initialization.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import kotlinx.serialization.Serializable

/**
 * Validated FUS report for Lion3.
 */
@Serializable(with = ValidatedFusReportSerializer::class)
data class ValidatedFusReport(
  val product: String,
  val device: String,
  val recorder: String = strings[6],
  val internal: Boolean?,
  val records: Iterable<ValidatedFusRecord>
) {
  init {
    // Empty records throw FusReportingEmptyReportValidationException. Each record has already
    // passed its own non-empty check, so any report that is constructed holds at least one event.
    if (!records.any()) throw FusReportingEmptyReportValidationException()
  }

  override fun toString(): String {
    // Fields are joined with table labels between them. A null internal prints as "null", and
    // records uses its own toString.
    return strings[9] + product + strings[13] + device + strings[3] + recorder + strings[0] + internal + strings[4] + records
  }

  companion object {
    // String table, unpacked from two length-prefixed blobs at class initialization.
    private val strings: Array<String> = run {
      val result = arrayOfNulls<String>(14)
      // Fourteen slots in total. The first blob fills from slot 0 and returns the next index,
      // where the second blob continues.
      val next = unpack("Cou*'jr\u0001.py\u0005\u0009&p(b\u0005\u0009&p(a\u000bCon!0`r\u000b*ny\u000aCon!0`r\u000b<!\u0005\u0009&p(f\u0005\u0003 \u007f%?", '\u000b'.code, 96, result, 0)
      unpack("|S\u0005]\u000bM\u0005|S\u0005]\u001e\u001bL[\u0005XB\u001b\u0001\u007f^/DU(\u0010jU\u001bE\u000e\u000a\u0007u^\u001cRRG\u0006|S\u0005]\u0017J\u0006|S\u0005]\u0017K\u0006|S\u0005]\u0017H\u00096\u001a\u000dTP\u0013\u0016\u007f\u0007", '\u0006'.code, 21, result, next)
      @Suppress("UNCHECKED_CAST")
      result as Array<String>
    }

    private fun unpack(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var index = 0
      var length = firstLength
      while (true) {
        into[count++] = decrypt(key, prepare(packed.substring(index, index + length)))
        index += length
        if (index >= packed.length) return count
        length = packed[index].code
        index++
      }
    }

    private fun prepare(text: String): CharArray {
      val chars = text.toCharArray()
      // A one-char segment gets an extra XOR with 0x60 before the common step in decrypt.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x60).toChar()
      }
      return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 15
          1 -> 47
          2 -> 124
          3 -> 36
          4 -> 51
          5 -> 111
          else -> 96
        }
        // The effective mask is key xor the cycled value. For example, index 2 uses 124, giving 21
        // xor 124 in the second blob.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }

  override fun hashCode(): Int {
    var result = product.hashCode()
    result = 31 * result + device.hashCode()
    result = 31 * result + recorder.hashCode()
    // A null internal adds 0. Each field is folded in with multiplier 31, and these are the same
    // fields that equals compares below.
    result = 31 * result + (internal?.hashCode() ?: 0)
    result = 31 * result + records.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ValidatedFusReport) return false

    if (product != other.product) return false
    if (device != other.device) return false
    if (recorder != other.recorder) return false
    if (internal != other.internal) return false
    if (records != other.records) return false

    return true
  }
}

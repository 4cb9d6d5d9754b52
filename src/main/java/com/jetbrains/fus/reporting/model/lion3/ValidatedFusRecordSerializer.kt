/*
 * Converts ValidatedFusRecord to and from a JSON object whose single field holds an array of
 * LogEvent values, and it accepts only JSON encoders and decoders. Each event goes through
 * LogEvent.serializer() using the Json instance of the current encoder or decoder, so that
 * instance's settings also apply to the nested events. Field names, the descriptor name and error
 * messages come from a string table that the companion unpacks once, at class initialization.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.toolbox.datamodel.jsonArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Provides Kotlin serializer from [ValidatedFusRecord] to JSON and vice versa.
 */
internal class ValidatedFusRecordSerializer : KSerializer<ValidatedFusRecord> {

  /**
   * The descriptor is built from a name only and declares no elements.
   */
  override val descriptor = buildClassSerialDescriptor(strings[6])

  override fun deserialize(decoder: Decoder): ValidatedFusRecord {
    // Any non-JSON format is refused with IllegalArgumentException before any input is read.
    val jsonDecoder = decoder as? JsonDecoder ?: throw IllegalArgumentException(strings[5])
    val recordJsonObject = jsonDecoder.decodeJsonElement().jsonObject

    @Suppress("RemoveExplicitTypeArguments")
    val events = recordJsonObject[strings[0]]!!.jsonArray.map<JsonElement, LogEvent> { jsonEvent ->
      jsonDecoder.json.decodeFromJsonElement(LogEvent.serializer(), jsonEvent)
    }

    return ValidatedFusRecord(events)
  }

  override fun serialize(encoder: Encoder, value: ValidatedFusRecord) {
    val jsonEncoder = encoder as? JsonEncoder ?: throw IllegalArgumentException(strings[7])

    // Events are encoded one by one in iteration order, and the resulting elements are passed to
    // jsonArray.
    val jsonEvents = jsonArray(value.events.map { event ->
      jsonEncoder.json.encodeToJsonElement(LogEvent.serializer(), event)
    })

    // The output object has exactly one entry, which maps a table key to the encoded event array.
    // It is written as a single JSON element.
    val jsonRecord = buildJsonObject {
      put(strings[4], jsonEvents)
    }

    jsonEncoder.encodeJsonElement(jsonRecord)
  }

  companion object {
    // String table, unpacked from two length-prefixed blobs at class initialization.
    private val strings: Array<String> = run {
      val result = arrayOfNulls<String>(8)
      // Eight slots in total. The first blob starts at slot 0 and returns the index where the
      // second blob continues.
      val next = unpack("\u0001CO }r", '\u0006'.code, 103, result, 0)
      unpack("E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u000bo( \u0013E\u0014\u0005Q\u000f\u0015qh\u0005Q\u000f\u0015qi\u0006R\u0010\u001cs.!\u0022vF\u000f|6;\u0005V\u0012\u001cyz \u0004T\u0009\u000byz \u0004V\u0002\u000a=\u0010\u0001.yF\u0016s6+\u0012a\u0007\u0015t>3\u0015R\u0002?h)\u0000\u0004T\u0009\u000by#vF\u000f|6;\u0005V\u0012\u001cyz \u0004T\u0009\u000byz%\u0013^\u0012\u001cnz\u00182x(Yr4>\u0018", ':'.code, 52, result, next)
      @Suppress("UNCHECKED_CAST")
      result as Array<String>
    }

    private fun unpack(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
      var count = start
      var index = 0
      var length = firstLength
      while (true) {
        // Example: firstLength is ':'.code, which is 58, so the second blob's first segment is its
        // first 58 chars. The char right after that segment supplies the next length.
        into[count++] = decrypt(key, prepare(packed.substring(index, index + length)))
        index += length
        if (index >= packed.length) return count
        length = packed[index].code
        index++
      }
    }

    private fun prepare(text: String): CharArray {
      val chars = text.toCharArray()
      if (chars.size < 2) {
        // Only one-char segments get this extra XOR with 0x55 before the common step in decrypt.
        chars[0] = (chars[0].code xor 0x55).toChar()
      }
      return chars
    }

    private fun decrypt(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 3
          1 -> 82
          2 -> 77
          3 -> 41
          4 -> 110
          5 -> 102
          else -> 85
        }
        // Each char is XORed with key xor a mask that repeats every seven positions. At index 8, i
        // % 7 is 1, so the mask is 82 and the char is XORed with key xor 82.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      // intern() returns the canonical pooled instance of each decoded string.
      return String(chars).intern()
    }
  }
}

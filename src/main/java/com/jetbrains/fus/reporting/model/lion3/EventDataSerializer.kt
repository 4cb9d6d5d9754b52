/*
 * Writes arbitrary Kotlin values as JSON and reads JSON back as JsonElement trees, and works only
 * with JSON encoders and decoders. JsonElement values pass through unchanged, and numbers, strings
 * and booleans become primitives. Iterables and maps recurse through the encoder's Json instance
 * using this same serializer, and every other type falls back to toString. The descriptor name and
 * the error messages are companion strings decoded when the class loads.
 */
package com.jetbrains.fus.reporting.model.lion3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@Serializer(forClass = Any::class)
internal class EventDataSerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(strings[3])

    override fun deserialize(decoder: Decoder): Any {
        // Any non-JSON decoder is rejected here, and the result is the raw JsonElement, so callers
        // get JsonObject, JsonArray or JsonPrimitive values rather than the maps and lists that
        // were written.
        val input = decoder as? JsonDecoder
            ?: throw IllegalArgumentException(strings[1])
        return input.decodeJsonElement()
    }

    override fun serialize(encoder: Encoder, value: Any) {
        val output = encoder as? JsonEncoder
            ?: throw IllegalArgumentException(strings[4])
        output.encodeJsonElement(
            when (value) {
                is JsonElement -> value
                is Number -> JsonPrimitive(value)
                is String -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                is Iterable<*> -> JsonArray(value.map { output.json.encodeToJsonElement(this, it ?: JsonNull) })
                is Map<*, *> -> JsonObject(value.entries.associate { (key, element) ->
                    key.toString() to output.json.encodeToJsonElement(this, element ?: JsonNull) })
                else -> JsonPrimitive(value.toString())
            }
        )
    }

    private companion object {
        private val strings: List<String> =
            unpackStrings("\u0022\u00077\u0022=\u000bh\u001f\u0010\u00062=0U=6\u0007:\u0022y\u005c=6N)+qB+d\u0024\u0008\u0001^\u00067*\u0002\u0022\u0005\u0022\u00077\u0022\u0022\u0009\u0001\u0018> db90\u000f \u0010\u00062=0U=6\u0007:\u0022y\u005c=6N,<yR=7N\u0011\u001d_hx+\u000077", 7, 72) + unpackStrings("NdQD\u001a,RNdQD\u001a,RNdQD\u001a,R", 21, 39)

        /** Splits a packed constant into length-prefixed pieces and decodes each of them. */
        private fun unpackStrings(packed: String, firstLength: Int, key: Int): List<String> {
            val result = ArrayList<String>()
            // Each piece after the first is preceded by one character whose code gives that
            // piece's length. Characters are XORed with key xor a mask that repeats every seven
            // positions, so with key 72 a character at index 4 is XORed with 72 xor 88 = 16.
            var position = -1
            var length = firstLength
            while (true) {
                position++
                val chars = packed.substring(position, position + length).toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor 0x10).toChar()
                }
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 12
                        1 -> 38
                        2 -> 19
                        3 -> 6
                        4 -> 88
                        5 -> 110
                        else -> 16
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                result.add(String(chars).intern())
                position += length
                if (position >= packed.length) return result
                length = packed[position].code
            }
        }
    }
}

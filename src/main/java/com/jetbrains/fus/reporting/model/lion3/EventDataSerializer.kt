package com.jetbrains.fus.reporting.model.lion3

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

@Serializer(forClass = Any::class)
internal class EventDataSerializer : KSerializer<Any> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(strings[3])

    override fun deserialize(decoder: Decoder): Any {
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
                else -> JsonNull
            }
        )
    }

    private companion object {
        private val strings: List<String> =
            unpackStrings("", 7, 72) + unpackStrings("", 21, 39)

        /** Splits a packed constant into length-prefixed pieces and decodes each of them. */
        private fun unpackStrings(packed: String, firstLength: Int, key: Int): List<String> {
            val result = ArrayList<String>()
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

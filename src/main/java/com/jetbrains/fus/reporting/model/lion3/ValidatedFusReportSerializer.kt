/*
 * Converts ValidatedFusReport to and from a JSON object by hand, and works only through kotlinx
 * JSON encoders and decoders. Every key and error message comes from a string table that the
 * companion's initializer builds once. Serialization writes product, device and recorder as
 * primitives, writes internal only when it is non-null, and encodes the records one by one into an
 * array with a shared ValidatedFusRecordSerializer. Deserialization reads the same shape back.
 * Both directions read LogEvent.flowFlag() before starting, and when it is null they handle only
 * the first record.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.toolbox.datamodel.asString
import com.jetbrains.toolbox.datamodel.jsonArray
import com.jetbrains.toolbox.fus.Fus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class ValidatedFusReportSerializer : KSerializer<ValidatedFusReport> {

    /**
     * The descriptor name is read from the string table; the companion initializer runs at class
     * initialization, before any instance property is set.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(stringTable[4])

    /**
     * One instance is reused for every record element in both directions.
     */
    private val recordSerializer = ValidatedFusRecordSerializer()

    override fun serialize(encoder: Encoder, value: ValidatedFusReport) {
        val flowFlag = LogEvent.flowFlag()
        // Any Encoder other than a JSON one fails with IllegalArgumentException before anything is
        // written.
        val jsonEncoder = encoder as? JsonEncoder
            ?: throw IllegalArgumentException(stringTable[15])
        val json = buildJsonObject {
            put(stringTable[7], JsonPrimitive(value.product))
            put(stringTable[6], JsonPrimitive(value.device))
            put(stringTable[9], JsonPrimitive(value.recorder))
            // A null internal leaves the key out entirely instead of writing a JSON null.
            value.internal?.let { put(stringTable[2], JsonPrimitive(it)) }
            val recordsKey = stringTable[14]
            val recordElements = ArrayList<JsonElement>()
            for (record in value.records) {
                recordElements.add(jsonEncoder.json.encodeToJsonElement(recordSerializer, record))
                // With a null flow flag, the group collection flow state is updated and the loop
                // stops after the first record, so three records yield a one-element array.
                if (flowFlag == null) {
                    Fus.GroupCollection.setFlowState(Fus.GroupCollection.flowState())
                    break
                }
            }
            put(recordsKey, jsonArray(recordElements))
        }
        // The whole object is built in memory first and then emitted as a single element.
        jsonEncoder.encodeJsonElement(json)
    }

    override fun deserialize(decoder: Decoder): ValidatedFusReport {
        val flowFlag = LogEvent.flowFlag()
        val jsonDecoder = decoder as? JsonDecoder
            ?: throw IllegalArgumentException(stringTable[12])
        val obj = jsonDecoder.decodeJsonElement().jsonObject
        // Product, device and the records array are required, and a missing key makes the !! throw
        // NullPointerException.
        val product = obj[stringTable[1]]!!.jsonPrimitive.asString()
        val device = obj[stringTable[16]]!!.jsonPrimitive.asString()
        // A missing recorder key yields one table default, while a present value whose asString()
        // is null yields a different one.
        val recorder = obj[stringTable[10]]?.let { it.jsonPrimitive.asString() ?: stringTable[0] } ?: stringTable[5]
        // An absent key leaves internal null, but a present primitive that is not a boolean makes
        // boolean throw.
        val internal = obj[stringTable[17]]?.jsonPrimitive?.boolean
        val recordsArr = obj[stringTable[3]]!!.jsonArray
        val records = ArrayList<ValidatedFusRecord>(recordsArr.size)
        for (el in recordsArr) {
            records.add(jsonDecoder.json.decodeFromJsonElement(recordSerializer, el))
            // Mirrors serialize: a null flow flag keeps only the first decoded record.
            if (flowFlag == null) {
                break
            }
        }
        val rez = ValidatedFusReport(product, device, recorder, internal, records)
        if (Fus.GroupCollection.isFlowFlagSet()) {
            LogEvent.setFlowFlag("")
        }
        return rez
    }

    companion object {
        private val stringTable: Array<String>

        // Decodes the encrypted string table.
        init {
            // The table has 18 slots, filled in order through count; the unchecked cast at the end
            // treats every slot as non-null.
            val table = arrayOfNulls<String>(18)
            var count = 0
            var source = " \u000e{\u0007>Su\u00162\u0017)\u0008'On\u00175\u001a<\u0022\u0007<Dy\u001d5\u0010.\u0012\u0018@v\u001b#\u0015)+E\u005c\u00074&8>Nh\u0006\u0005\u0022Ny\u0013+"
            var sourceLength = " \u000e{\u0007>Su\u00162\u0017)\u0008'On\u00175\u001a<\u0022\u0007<Dy\u001d5\u0010.\u0012\u0018@v\u001b#\u0015)+E\u005c\u00074&8>Nh\u0006\u0005\u0022Ny\u0013+".length
            var chunkLength = 3
            var offset = -1
            // Each source is read as length-prefixed chunks. The first chunk has a fixed length,
            // and after each chunk the code of the next character gives the next chunk's length;
            // the following offset++ skips that character. The first source is decoded with key
            // 11. When it runs out, the loop switches to the second source with a first length of
            // 6 and key 94, and it ends when that source runs out.
            outer@ while (true) {
                var key = 11
                offset++
                var chunk = source.substring(offset, offset + chunkLength)
                var stage = -1
                while (true) {
                    val decoded = decode(key, prepare(chunk))
                    // Stage -1 marks a chunk from the first source, which restarts the outer loop;
                    // stage 0 marks the second source, which stays in the inner loop.
                    when (stage) {
                        0 -> {
                            table[count++] = decoded
                            offset += chunkLength
                            if (offset < sourceLength) {
                                chunkLength = source[offset].code
                            } else {
                                break@outer
                            }
                        }
                        else -> {
                            table[count++] = decoded
                            offset += chunkLength
                            if (offset < sourceLength) {
                                chunkLength = source[offset].code
                                continue@outer
                            }
                            source = "\u007f\u00119NqD\u0007k\u0006 CgB|\u0005}\u001d#K*\u0008i\u0011,H`Emi\u0008i\u0011,H`Emi\u0006}\u001d#K#\u0010\u0022ZT9F~Hlz\u0000*C2Smk\u001b=S2Smz\u0010<\u0007XrGUT I~X\u0006}\u001d#K#\u0012\u0007i\u0011,H`E{#ZT9F~Hlz\u0000*C2Smk\u001b=S2Vzr\u0000*T2k[T:oH|Mq\u0006\u007f\u00119NqD\u0008r\u001a;B`Oiw"
                            sourceLength = "\u007f\u00119NqD\u0007k\u0006 CgB|\u0005}\u001d#K*\u0008i\u0011,H`Emi\u0008i\u0011,H`Emi\u0006}\u001d#K#\u0010\u0022ZT9F~Hlz\u0000*C2Smk\u001b=S2Smz\u0010<\u0007XrGUT I~X\u0006}\u001d#K#\u0012\u0007i\u0011,H`E{#ZT9F~Hlz\u0000*C2Smk\u001b=S2Vzr\u0000*T2k[T:oH|Mq\u0006\u007f\u00119NqD\u0008r\u001a;B`Oiw".length
                            chunkLength = 6
                            offset = -1
                        }
                    }
                    key = 94
                    offset++
                    chunk = source.substring(offset, offset + chunkLength)
                    stage = 0
                }
            }
            @Suppress("UNCHECKED_CAST")
            stringTable = table as Array<String>
        }

        /**
         * A single-character chunk gets an extra XOR with 0x56 before decode, and longer chunks
         * pass through unchanged.
         */
        private fun prepare(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x56).toChar()
            }
            return chars
        }

        /**
         * Each character is XORed with the key combined with a mask that cycles through seven
         * values by position, so position 7 reuses the mask of position 0; the resulting string is
         * interned.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                val mask = when (i % 7) {
                    0 -> 69
                    1 -> 42
                    2 -> 17
                    3 -> 121
                    4 -> 76
                    5 -> 127
                    else -> 86
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}

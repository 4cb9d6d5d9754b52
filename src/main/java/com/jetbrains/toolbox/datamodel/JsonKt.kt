/*
 * Helpers for kotlinx.serialization JSON: two configured `Json` instances, builders that turn
 * plain Kotlin values, lists, linked maps and settings objects into `JsonObject`/`JsonArray`, and
 * readers that pull typed values out of possibly missing elements with fallbacks. The builders
 * feed each other: `json` handles the top-level pairs and hands list and map contents to
 * `toJsonNode`, which recurses. Error texts come from a private string table decoded when the
 * file's class is initialised. Date helpers write instants as offset ISO strings and read them
 * back.
 */
package com.jetbrains.toolbox.datamodel

import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.time.temporal.TemporalAccessor
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Filled once at class initialisation; entries 5, 12 and 17 are used below as parts of exception
 * messages.
 */
private val strings: Array<String?> = decodeStrings()

/**
 * Lenient parser that skips unknown keys; all the parsing helpers at the end of the file go
 * through it.
 */
val Jsonx = Json {
    ignoreUnknownKeys = true
    isLenient = true
}

/**
 * Not lenient; with `encodeDefaults`, properties that still hold their default value are written
 * out too.
 */
val JsonxPrettyPrinted = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
    prettyPrint = true
}

/** Decodes the encoded string table, read in two blocks of length-prefixed chunks. */
private fun decodeStrings(): Array<String?> {
    val decodedStrings = arrayOfNulls<String>(24)
    var index = 0
    var data = "\u000f6\u0016\u0001O\u001b0\u001b0K\u005c\u0005\u000f6\u0016\u0001S\u0005\u000f6\u0016\u0001P\u0005\u000f6\u0016\u0001Q\u0005\u000f6\u0016\u0001V\u0018<1\u0009\u0018\u0012\u0011:\u001b+\u001f\u0009B\u00174\u0005*\u001fM\u0016\u0018%\u000ceZ\u0005\u000f6\u0016\u0001T\u0005\u000f6\u0016\u0001U\u0005\u000f6\u0016\u0001Z\u0005\u000f6\u0016\u0001[\u0006\u000f6\u0016\u0001SQ\u0006\u000f6\u0016\u0001SP\u0008I+\u0015M(2\u001a'\u0006\u000f6\u0016\u0001SR\u0006\u000f6\u0016\u0001SU\u0006\u000f6\u0016\u0001ST\u0006\u000f6\u0016\u0001SW\u000f*>\u0014\u0003\u000d\u0015u\u000a0\u0014\u001b\u0007\u0013!I"
    var dataLength = data.length
    // The first chunk has a fixed length and no prefix; each later chunk is preceded by one
    // character whose code is its length.
    var chunkLength = 11
    var position = -1
    var xorCode = 89
    var lastBlock = false
    while (true) {
        // Moves past the length prefix, or from -1 to 0 before the first chunk.
        position++
        val chunk = data.substring(position, position + chunkLength)
        // `index` is not reset between blocks, so the second block's strings follow the first
        // block's in the array.
        decodedStrings[index++] = decodeChunk(xorCode, prepareChunk(chunk))
        position += chunkLength
        if (position < dataLength) {
            chunkLength = data[position].code
            continue
        }
        // Ends after the second block is used up.
        if (lastBlock) break
        // The second block uses its own key
        data = "3\u000a*=oe\u00063\u000a*=od\u00063\u000a*=lm\u00063\u000a*=ll\u00063\u000a*=lo\u00063\u000a*=ln"
        dataLength = data.length
        chunkLength = 6
        position = -1
        xorCode = 101
        lastBlock = true
    }
    return decodedStrings
}

private fun prepareChunk(chunk: String): CharArray {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
        // Only one-character chunks get this extra XOR with 12, on top of the key applied in
        // `decodeChunk`.
        chars[0] = (chars[0].code xor 12).toChar()
    }
    return chars
}

private fun decodeChunk(xorCode: Int, chars: CharArray): String {
    for (i in chars.indices) {
        // The mask repeats every 7 characters, so character 7 is masked like character 0, and each
        // one is XORed with `xorCode` combined with its mask.
        val mask = when (i % 7) {
            0 -> 48
            1 -> 6
            2 -> 35
            3 -> 52
            4 -> 59
            5 -> 56
            else -> 12
        }
        chars[i] = (chars[i].code xor (xorCode xor mask)).toChar()
    }
    // Returned strings are interned.
    return String(chars).intern()
}

fun json(m: Map<String, Any?>): JsonObject = json(m.map { it.key to it.value })

/** Supports complex or primitive values, will fail on anything else */
fun json(vararg items: Pair<String, Any?>) = json(items.toList())

/**
 * Values pass through a fixed set of type checks, and any other type throws with the class name.
 * Settings types are encoded with `SelfSettings.parser` and their own serializers. If a key occurs
 * twice, `toMap` keeps the later value.
 */
private fun json(items: Iterable<Pair<String, Any?>>): JsonObject =
    JsonObject(items.map { (k, v) ->
        k to when (v) {
            is String -> JsonPrimitive(v)
            is Int -> JsonPrimitive(v)
            is Long -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Instant -> JsonPrimitive(v.toISOString())
            is List<*> -> jsonArray(v.map { it.toJsonNode() })
            is LinkedHashMap<*, *> -> JsonObject(v.entries.map { (key, value) -> (key as String) to value.toJsonNode() }.toMap())
            is JsonElement -> v
            null -> JsonNull
            is ChannelSettings -> SelfSettings.parser.encodeToJsonElement(ChannelSettings.serializer(), v)
            is ProjectSettings -> SelfSettings.parser.encodeToJsonElement(ProjectSettings.serializer(), v)
            is InternalSettings -> SelfSettings.parser.encodeToJsonElement(InternalSettings.serializer(), v)
            is OrderingSettings -> SelfSettings.parser.encodeToJsonElement(OrderingSettings.serializer(), v)
            is PrivacyPolicySettings -> SelfSettings.parser.encodeToJsonElement(PrivacyPolicySettings.serializer(), v)
            is ProxySettings -> SelfSettings.parser.encodeToJsonElement(ProxySettings.serializer(), v)
            is ShellScriptsSettings -> SelfSettings.parser.encodeToJsonElement(ShellScriptsSettings.serializer(), v)
            is StatisticsSettings -> SelfSettings.parser.encodeToJsonElement(StatisticsSettings.serializer(), v)
            is NetworkSettings -> SelfSettings.parser.encodeToJsonElement(NetworkSettings.serializer(), v)
            is UISettings -> SelfSettings.parser.encodeToJsonElement(UISettings.serializer(), v)
            is ToolsSettings -> SelfSettings.parser.encodeToJsonElement(ToolsSettings.serializer(), v)
            is UpdateSettings -> SelfSettings.parser.encodeToJsonElement(UpdateSettings.serializer(), v)
            is JetBrainsAccountSettings -> SelfSettings.parser.encodeToJsonElement(JetBrainsAccountSettings.serializer(), v)
            else -> throw IllegalStateException(strings[5] + v::class.simpleName)
        }
    }.toMap())

fun MutableMap<String, JsonElement>.put(k: String, v: Int) {
    put(k, JsonPrimitive(v))
}

/**
 * `JsonPrimitive(null)` yields `JsonNull`, so a null string is stored as JSON null.
 */
fun MutableMap<String, JsonElement>.put(k: String, s: String?) {
    put(k, JsonPrimitive(s))
}

fun MutableMap<String, JsonElement>.put(k: String, b: Boolean) {
    put(k, JsonPrimitive(b))
}

/**
 * The map values are already `JsonElement`s, so `json` passes each of them through unchanged.
 */
operator fun MutableMap<String, JsonElement>.set(k: String, v: Map<String, JsonElement>) {
    put(k, json(v))
}

fun MutableMap<String, JsonElement>.put(k: String, v: Map<String, JsonElement>) {
    put(k, json(v))
}

/**
 * The offset written is the system zone's offset at that instant, so output differs between
 * machines, but it still names the same instant.
 */
fun Instant.toISOString() =
    DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(atZone(ZoneId.systemDefault()))

/**
 * `ISO_DATE_TIME` accepts an optional offset. A string with no offset is read as local time at
 * `zoneOffset`, which by default is the offset in effect now, so 10:00 with +02:00 gives 08:00
 * UTC.
 */
fun parseDateTime(str: String, zoneOffset: ZoneOffset = OffsetDateTime.now().offset): Instant {
    val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME
    val temporalAccessor: TemporalAccessor = dateTimeFormatter.parse(str)
    if (temporalAccessor.isSupported(ChronoField.OFFSET_SECONDS)) return Instant.from(temporalAccessor)
    return LocalDateTime.from(temporalAccessor).toInstant(zoneOffset)
}

fun jsonArray(nodes: Iterable<JsonElement> = emptyList()) =
    JsonArray(nodes.toList())

fun jsonArray(vararg nodes: JsonElement) =
    JsonArray(nodes.toList())

fun jsonArray(vararg stringNodes: String) =
    JsonArray(stringNodes.map { JsonPrimitive(it) })

/**
 * Only `LinkedHashMap` is turned into an object, and its keys must be strings or the cast throws.
 * A `JsonArray` counts as `Iterable` and is rebuilt element by element. `JsonNull` passes as a
 * `JsonPrimitive`. Unsupported types such as `Double` throw.
 */
fun Any?.toJsonNode(): JsonElement = when (val value = this) {
    null -> JsonNull
    is JsonObject -> value
    is String -> JsonPrimitive(value)
    is Int -> JsonPrimitive(value)
    is Long -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is JsonPrimitive -> value
    is Iterable<*> -> jsonArray(value.map { it.toJsonNode() })
    is LinkedHashMap<*, *> -> JsonObject(value.entries.map { (k, v) ->
        (k as String) to v.toJsonNode()
    }.toMap())

    else -> throw Exception(strings[17] + value.javaClass + strings[12])
}

/**
 * Null or any non-object yields an empty object and never throws.
 */
fun JsonElement?.toObject() =
    this as? JsonObject ?: JsonObject(emptyMap())

fun JsonElement?.toArray() =
    this as? JsonArray ?: jsonArray()

/**
 * `jsonPrimitive` throws on an object or array. Null, `JsonNull` and non-boolean content return
 * `def`.
 */
fun JsonElement?.toBool(def: Boolean = false) =
    this?.jsonPrimitive?.booleanOrNull ?: def

/**
 * Content that is not an integer, such as "1.5", returns `def`.
 */
fun JsonElement?.toInt(def: Int = 0) =
    this?.jsonPrimitive?.intOrNull ?: def

fun JsonElement?.asString(def: String = "") : String =
    this?.jsonPrimitive?.contentOrNull ?: def

/**
 * Gives the same result as `asString`, since that already returns `def` for null.
 */
fun JsonElement?.asText(def: String = "") : String =
    if (this != null) {
        asString(def)
    } else {
        def
    }

/**
 * An empty path returns the receiver. A missing key makes every later step null, but a non-object
 * value partway along the path throws from `jsonObject`.
 */
operator fun JsonElement?.get(vararg path: String): JsonElement? {
    var r = this
    for (key in path) {
        r = r?.jsonObject?.get(key)
    }
    return r
}

/**
 * Throws if the top-level value is not a JSON object.
 */
fun objectFromString(string: String): JsonObject =
    Jsonx.parseToJsonElement(string).jsonObject

/**
 * The bytes are decoded as UTF-8 before lenient parsing; a top-level value that is not an object
 * throws.
 */
fun parseJsonObject(buf: ByteArray, contextMoniker: String): JsonObject =
    ByteArrayInputStream(buf).use { it ->
        Jsonx.parseToJsonElement(it.readAllBytes().toString(charset = Charsets.UTF_8)).jsonObject
    }

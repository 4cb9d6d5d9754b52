/*
 * Funnels failures into ResultException. wrapError runs an action and turns any Throwable into a
 * prefixed ResultException. The errorResult overloads build and throw one from a message plus
 * attached throwables. A private ten-entry string table, built once at class load, supplies the
 * separators and fallback messages.
 */
@file:JvmName("ErrorsHelperKt")

package com.jetbrains.toolbox

// Decodes the packed string table: two segments of length-prefixed chunks, each segment with its own key
@PublishedApi
internal val errorsHelperStrings: Array<String> = run {
    val result = Array(10) { "" }
    var count = 0
    var source = "\u0009\u0008\u0002\u0008\u0008\u0005UA\u0002?I\u000dfF\u0005=\u0014!\u001e\u0013M\u001c!\u0014\u0024"
    // This is the first chunk's length, and each later length is the character right after a
    // chunk. For example, with chunk 2 the chunk spans indices 0..1, index 2 holds the next
    // length, and the next chunk starts at 3.
    var chunk = 2
    var pos = -1
    var key = 22
    var secondPart = false
    while (true) {
        pos++
        result[count++] = decode(key, toChars(source.substring(pos, pos + chunk)))
        pos += chunk
        if (pos < source.length) {
            chunk = source[pos].code
        } else if (!secondPart) {
            source = "i}>\u0003j\u000c#zfs\u0005i}>\u0003r\u000eJf \u00005J#i4&\u00167\u000fl\u0005i}>\u0003p\u0005i}>\u0003\u007f\u0005i}>\u0003~"
            chunk = 10
            pos = -1
            key = 42
            secondPart = true
        } else {
            break
        }
    }
    result
}

private fun toChars(value: String): CharArray {
    val chars = value.toCharArray()
    // A single-character chunk gets an extra XOR before decode.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x66).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask cycles every 7 positions. With key 22, index 8 uses mask 62, so that char is
        // XORed with 22 xor 62 = 40.
        val mask = when (index % 7) {
            0 -> 37
            1 -> 62
            2 -> 120
            3 -> 69
            4 -> 109
            5 -> 64
            else -> 102
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

inline fun <T> wrapError(errorMessagePrefix: String, action: () -> T): T {
    try {
        return action()
    }
    catch (error: Throwable) {
        val errorMessage = error.message
        // errorResult returns Nothing, so no return is needed here. A null message is appended as
        // the text null.
        errorResult(errorMessagePrefix + errorsHelperStrings[0] + errorMessage, error)
    }
}

fun errorResult(message: String, suppressed: Throwable): Nothing {
    throw ResultException(message, suppressed)
}

fun errorResult(message: String, suppressed: List<Throwable> = emptyList()): Nothing {
    // Each listed throwable is attached as suppressed, and an empty list throws a bare exception.
    throw ResultException(message).let {
        suppressed.forEach { suppressedException ->
            it.addSuppressed(suppressedException)
        }
        it
    }
}

@Deprecated(message = "Please update the user code to avoid this function call", level = DeprecationLevel.WARNING)
fun errorResult(suppressed: List<Throwable>): Nothing {
    if (suppressed.isEmpty()) {
        errorResult(errorsHelperStrings[3])
    }
    if (suppressed.size == 1) {
        with(suppressed.first()) {
            // Elvis binds looser than plus, so the fallback is the table string joined with the
            // class name.
            errorResult(message ?: errorsHelperStrings[6] + javaClass.name, this)
        }
    }
    // Throwables without a message drop out of the text but are all still attached.
    errorResult(suppressed.mapNotNull { it.message }.joinToString(errorsHelperStrings[1]), suppressed)
}

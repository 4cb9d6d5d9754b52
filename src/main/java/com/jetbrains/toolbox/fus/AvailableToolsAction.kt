/*
 * Decodes two strings from a packed constant on first use and passes them to a zero-argument
 * function reference whose invoke builds a new FusFieldDescriptions.UIToolAction on every call.
 * The loop slices the constant into chunks, toChars adjusts each chunk, and decode unmasks it.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "O.>\u0015!I\u0010Z\u0011\u0006O.>\u0015!I"
    val length = "O.>\u0015!I\u0010Z\u0011\u0006O.>\u0015!I".length
    var chunkLength = 9
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(42, toChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) {
            break
        }
        // The character right after a chunk gives the next chunk's length, and names has two
        // slots, so the text must hold exactly two chunks.
        chunkLength = encoded[offset].code
    }
    names
}

private fun toChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x12).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask cycles every seven characters: at index 8, 8 % 7 is 1, so the XOR value is 42
        // xor 109, which is 71.
        val mask = when (index % 7) {
            0 -> 89
            1 -> 109
            2 -> 122
            3 -> 86
            4 -> 127
            5 -> 93
            else -> 18
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal object AvailableToolsAction : FunctionReferenceImpl(0, FusFieldDescriptions.UIToolAction::class.java, referenceNames[1], referenceNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UIToolAction {
        return FusFieldDescriptions.UIToolAction()
    }

}

/*
 * Turns the constructor of FusFieldDescriptions.ToolActionUpdate into a zero-argument function
 * reference. Its name and signature are decoded lazily from one constant, split where embedded
 * length characters say, and each chunk is XORed with key 66 and a mask chosen by index modulo
 * seven.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "s)d\u0010|8\u0013f\u0016\u0006s)d\u0010|8"
    val length = "s)d\u0010|8\u0013f\u0016\u0006s)d\u0010|8".length
    var chunkLength = 9
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(66, toChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) {
            break
        }
        chunkLength = encoded[offset].code
    }
    names
}

private fun toChars(s: String): CharArray {
    val chars = s.toCharArray()
    // Only a chunk shorter than two characters is flipped here; others are returned as split.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x79).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // For index 4, the mask is 74, and 66 xor 74 is 8, so those characters change only in one
        // bit.
        val mask = when (index % 7) {
            0 -> 13
            1 -> 2
            2 -> 72
            3 -> 59
            4 -> 74
            5 -> 68
            else -> 121
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * The second decoded string is passed as the name and the first as the signature, with arity 0 and
 * flags 0.
 */
internal object ToolActionUpdate : FunctionReferenceImpl(0, FusFieldDescriptions.ToolActionUpdate::class.java, referenceNames[1], referenceNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.ToolActionUpdate {
        return FusFieldDescriptions.ToolActionUpdate()
    }

}

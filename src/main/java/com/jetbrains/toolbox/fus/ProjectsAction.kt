/*
 * Produces FusFieldDescriptions.UITabAction through a zero-argument function reference. The
 * reference's name and signature are unpacked from one constant: the loop cuts it into
 * length-prefixed chunks, and decode XORs each character with key 31 and a mask that repeats every
 * seven characters.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "^dR!E\u0018\u0009^dR!E\u0018PK["
    val length = "^dR!E\u0018\u0009^dR!E\u0018PK[".length
    // This is the length of the first chunk; every later length is read from the packed string
    // itself.
    var chunkLength = 6
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(31, toChars(encoded.substring(offset, offset + chunkLength)))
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
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x67).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // For index 3 or 10, the character is XORed with 31 xor 87, which is 72.
            0 -> 125
            1 -> 18
            2 -> 35
            3 -> 87
            4 -> 46
            5 -> 57
            else -> 103
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * The first decoded string becomes the reference name and the second its signature.
 */
internal object ProjectsAction : FunctionReferenceImpl(0, FusFieldDescriptions.UITabAction::class.java, referenceNames[0], referenceNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UITabAction {
        return FusFieldDescriptions.UITabAction()
    }

}

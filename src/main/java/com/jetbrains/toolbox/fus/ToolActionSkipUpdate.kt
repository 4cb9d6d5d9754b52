/*
 * Exposes FusFieldDescriptions.ToolActionFromTo's constructor as a zero-argument function
 * reference. Its name and signature are two strings unpacked at first use: the loop walks
 * length-prefixed chunks, toChars touches only single characters, and decode XORs with key 97.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "7yUN\u0000t\u00097yUN\u0000t\u0001\u0022F"
    val length = "7yUN\u0000t\u00097yUN\u0000t\u0001\u0022F".length
    var chunkLength = 6
    var offset = -1
    while (true) {
        // Moves past the length character; on the first pass it lifts offset from -1 to 0.
        offset++
        names[count++] = decode(97, toChars(encoded.substring(offset, offset + chunkLength)))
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
        chars[0] = (chars[0].code xor 0x48).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // Index 6, 13 and so on fall to the else branch, giving 97 xor 72, which is 41.
            0 -> 106
            1 -> 113
            2 -> 90
            3 -> 70
            4 -> 21
            5 -> 43
            else -> 72
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * Arity is 0, the owner is ToolActionFromTo, and the first and second decoded strings serve as
 * name and signature.
 */
internal object ToolActionSkipUpdate : FunctionReferenceImpl(0, FusFieldDescriptions.ToolActionFromTo::class.java, referenceNames[0], referenceNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.ToolActionFromTo {
        return FusFieldDescriptions.ToolActionFromTo()
    }

}

/*
 * Decodes a name and a signature from a packed constant and gives them to a zero-argument function
 * reference that creates FusFieldDescriptions.UILeftoverDirectories. Chunks are read in order,
 * each prefixed by its length, and are unmasked with key 25.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "\u0009qM8?y\u0009\u0009qM8?yC\u001cN"
    val length = "\u0009qM8?y\u0009\u0009qM8?yC\u001cN".length
    var chunkLength = 6
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(25, toChars(encoded.substring(offset, offset + chunkLength)))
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
    // Only a one-character chunk is changed here; longer chunks pass to decode as they are.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x72).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // At index 0, 7, 14 and so on, the character is XORed with 25 xor 44, which is 53.
            0 -> 44
            1 -> 1
            2 -> 58
            3 -> 72
            4 -> 82
            5 -> 94
            else -> 114
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    // intern returns the JVM's shared instance for equal text, so equal strings elsewhere share
    // this object.
    return String(chars).intern()
}

internal object LeftoverDirectoriesAction : FunctionReferenceImpl(0, FusFieldDescriptions.UILeftoverDirectories::class.java, referenceNames[0], referenceNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UILeftoverDirectories {
        return FusFieldDescriptions.UILeftoverDirectories()
    }

}

/*
 * Wraps the no-argument constructor of FusFieldDescriptions.UISettings in a function reference.
 * The reference's two descriptive strings are decoded on first use from one packed constant, split
 * into length-prefixed chunks and unmasked with key 124.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    // The two slots are filled in order through count; a third chunk in the packed text would
    // overflow them.
    val names = Array(2) { "" }
    var count = 0
    val encoded = "L\u001f\u0010xbu\u0009L\u001f\u0010xbuyY "
    val length = "L\u001f\u0010xbu\u0009L\u001f\u0010xbuyY ".length
    var chunkLength = 6
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(124, toChars(encoded.substring(offset, offset + chunkLength)))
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
        chars[0] = (chars[0].code xor 0x2d).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // At index 5, the mask is 55, and 124 xor 55 gives an XOR value of 75.
            0 -> 12
            1 -> 10
            2 -> 2
            3 -> 109
            4 -> 106
            5 -> 55
            else -> 45
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal object SelfSettingsAction : FunctionReferenceImpl(0, FusFieldDescriptions.UISettings::class.java, referenceNames[0], referenceNames[1], 0), Function0<Any?> {
    /**
     * Returns a fresh UISettings on each call, as a Function0 caller receives it.
     */
    override fun invoke(): FusFieldDescriptions.UISettings {
        return FusFieldDescriptions.UISettings()
    }

}

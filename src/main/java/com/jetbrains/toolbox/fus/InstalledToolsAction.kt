/*
 * Builds a zero-argument function reference for FusFieldDescriptions.UIToolAction. Its name and
 * signature strings come from a constant that is split into length-prefixed chunks, and each chunk
 * is unmasked with key 48 and a seven-step mask before the object uses them.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "&<P\u0001>^\u0009&<P\u0001>^\u00153\u0003"
    val length = "&<P\u0001>^\u0009&<P\u0001>^\u00153\u0003".length
    var chunkLength = 6
    var offset = -1
    while (true) {
        // Skips the length character so the next substring starts on chunk data; on the first pass
        // this moves offset from -1 to 0.
        offset++
        names[count++] = decode(48, toChars(encoded.substring(offset, offset + chunkLength)))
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
        chars[0] = (chars[0].code xor 0xd).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 42
            1 -> 101
            2 -> 14
            3 -> 88
            4 -> 122
            5 -> 80
            else -> 13
        }
        // XOR with the same value undoes itself, so this step reverses the masking; at index 2 the
        // value is 48 xor 14, which is 62.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal object InstalledToolsAction : FunctionReferenceImpl(0, FusFieldDescriptions.UIToolAction::class.java, referenceNames[0], referenceNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UIToolAction {
        return FusFieldDescriptions.UIToolAction()
    }

}

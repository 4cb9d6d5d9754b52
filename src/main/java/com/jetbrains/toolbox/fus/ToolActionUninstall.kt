/*
 * Gives a zero-argument function reference that builds a new
 * FusFieldDescriptions.ToolActionUninstall on each invoke. The two strings it reports are unpacked
 * from one constant into length-prefixed chunks, which decode unmasks with key 68 and a
 * seven-value mask cycle.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "8)\u000b~,\u000a\u0019-\u0016\u00068)\u000b~,\u000a"
    val length = "8)\u000b~,\u000a\u0019-\u0016\u00068)\u000b~,\u000a".length
    // This fixed length covers only the first chunk; the second chunk's length comes from the
    // character right after it.
    var chunkLength = 9
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(68, toChars(encoded.substring(offset, offset + chunkLength)))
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
        chars[0] = (chars[0].code xor 0x75).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // At index 1, the mask is 4, so characters there are XORed with 68 xor 4, which is 64.
            0 -> 64
            1 -> 4
            2 -> 33
            3 -> 83
            4 -> 28
            5 -> 112
            else -> 117
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * The order is swapped here: the second decoded string is the name and the first is the signature.
 */
internal object ToolActionUninstall : FunctionReferenceImpl(0, FusFieldDescriptions.ToolActionUninstall::class.java, referenceNames[1], referenceNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.ToolActionUninstall {
        return FusFieldDescriptions.ToolActionUninstall()
    }

}

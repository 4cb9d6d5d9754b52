/*
 * Supplies a zero-argument function reference whose invoke returns a new
 * FusFieldDescriptions.UIPopupEvent. The two strings it reports as name and signature are decoded
 * from one packed constant when first needed, chunk by chunk, using key 81.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Strings handed to the function reference, stored encoded
private val referenceNames: Array<String> = run {
    val names = Array(2) { "" }
    var count = 0
    val encoded = "D4ah\u0012_tQ\u000b\u0006D4ah\u0012_"
    val length = "D4ah\u0012_tQ\u000b\u0006D4ah\u0012_".length
    var chunkLength = 9
    var offset = -1
    while (true) {
        offset++
        names[count++] = decode(81, toChars(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        // Stops once offset reaches the end, so the last chunk must finish exactly at the string's
        // length.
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
            0 -> 41
            1 -> 12
            2 -> 94
            3 -> 80
            4 -> 55
            5 -> 48
            else -> 13
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * Passes the second decoded string as the reference name and the first as its signature, after
 * arity 0 and the owner class.
 */
internal object InstalledToolsPopupAction : FunctionReferenceImpl(0, FusFieldDescriptions.UIPopupEvent::class.java, referenceNames[1], referenceNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UIPopupEvent {
        return FusFieldDescriptions.UIPopupEvent()
    }

}

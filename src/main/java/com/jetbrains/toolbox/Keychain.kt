/*
 * Declares a contract for writing and fetching secrets by key and service, and for reporting a
 * backend name. The default service arguments come from slots 1 and 2 of a private four-entry
 * string table. That table is decoded once at class load from two segments of length-prefixed
 * chunks.
 */
package com.jetbrains.toolbox

// Decodes the packed string table: two segments of length-prefixed chunks, each segment with its own key
private val strings: Array<String> = run {
    val result = Array(4) { "" }
    var count = 0
    var source = "}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}nE\u0005&9D}\u0008R`X:\u0022=Ce\u0008R`X:\u0022=Ce"
    // The first chunk is 92 chars, and each later length is read from the character after a chunk.
    var chunk = 92
    var pos = -1
    var key = 18
    var secondPart = false
    while (true) {
        pos++
        result[count++] = decode(key, toChars(source.substring(pos, pos + chunk)))
        pos += chunk
        if (pos < source.length) {
            chunk = source[pos].code
        } else if (!secondPart) {
            source = "@\u005cr2PO,"
            chunk = 7
            pos = -1
            key = 34
            secondPart = true
        } else {
            break
        }
    }
    result
}

private fun toChars(value: String): CharArray {
    val chars = value.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x3d).toChar()
    }
    return chars
}

private fun decode(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            // With key 18, index 0 uses mask 4, so that char is XORed with 18 xor 4 = 22.
            0 -> 4
            1 -> 23
            2 -> 60
            3 -> 124
            4 -> 95
            5 -> 64
            else -> 61
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

interface Keychain {
    /**
     * Write and fetch draw their default service from separate table slots, so changing one
     * default leaves the other alone.
     */
    fun writeToKeychain(key: String, secret: String, service: String = strings[1])
    fun fetchFromKeychain(key: String, service: String = strings[2]): String?
    fun getBackend(): String
}

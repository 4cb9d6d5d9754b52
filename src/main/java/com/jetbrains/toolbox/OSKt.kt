/*
 * Expands environment-variable references inside path strings and lazily detects the Linux
 * distribution, using string tables that `decodeStringTable` rebuilds when the file is first
 * loaded. `expandEnvironmentVariables` runs two regex passes, and each match goes through
 * `resolveEnvironmentVariable`, which falls back to `defaultEnvironmentVariableValue` and finally
 * to the matched text itself. `linuxOsReleaseInfo` probes candidate files in a fixed order and
 * builds a `LinuxDistro` from the first one whose read and regex steps succeed. Every lookup
 * relies on fixed indexes into the decoded tables.
 */
package com.jetbrains.toolbox

import java.io.File

import org.tinylog.kotlin.Logger

/**
 * Holds 14 entries, and callers below address them by position, so changing the chunk order or a
 * segment length shifts what every index returns.
 */
private val decodedStrings: Array<String> = decodeStringTable(
    14,
    arrayOf(Triple("iR-\u000e=\u0008oT9\u000f=Lb+\u001aF\u001ed'\u0019\u0005\u0015{\u00176#\u0005s\u000e7`-Q\u0022\u0018b#e\u0011Vq\u000dF\u001e\u0010\u0007ps\u0011gggU\u0004U\u00064Y-\u001f0M\u00064V#\u001f9D\u00074Y#\u0012>A(\u000dB~\u000b#\u001ci\u001b[e\u00043\u0015m\u000bOi\u0009.\u0008z\u0000\u005cs\u00009\u0011A\u000aaE\u0005\u0003gF\u0014\u0017Lu\u0011\u00121\u0013f\u0009oT9\u000f=Lb+\u000a", 5, 110), Triple(" \u001ciAy\u000bn0\u001dqVu\u0007h\u000f \u001ciAy\u0005c>\u0011iAr\u0005`=\u00040\u0017c[", 14, 12)),
    0x21,
    intArrayOf(116, 84, 34, 18, 54, 70, 33)
)

/**
 * Lives in its own object, so this table is decoded on first access from `linuxOsReleaseInfo`
 * rather than when the file loads.
 */
private object LinuxOsReleaseInfoStrings {
    val decodedStrings: Array<String> = decodeStringTable(
        13,
        arrayOf(Triple("]5;)~b\u0000&^\u0004Iby\u001b0F\u0013AsctW5~[~\u0004\u0015\u001bW|)\u001d9c8uX\u0006-\u001cy\u0022rID<\u0001c9n\u0000T,\u0014nvfRI\u0024U\u0010Zo\u0022c\u000fJ:\u0017'\u0024eLC(\u0006o\u0013Z\u007f%r\u000fJ \u0017%9s\u000dT,\u0019o7sE\u0015]5;)~h\u00088Ok\u0022\u001f\u000e\u0012+(\u000an}\u000c`\u001b]5;)~p\u000c'Y\u001fOny\u000017t?\u0008}\u0017WV8]\u000a\u000f\u000fZo\u0022c\u000fI:Xx3lEG:\u0010\u001b]5;)~b\u0000&^\u0004Iby\u000017t?\u0008}\u0017WV8]\u000a\u000f\u001b]5;)~p\u000c'Y\u001fOny\u000017t?\u0008}\u0017WV8]\u000a\u000f", 32, 92), Triple("E!x+\u000a\u0014b\u0002\u000ao\u0007E!x+\u000a\u0014b\u0015\u0018p~l;-M}\u000a.gZKWnmO+8I%", 7, 25)),
        0x15,
        intArrayOf(41, 86, 10, 92, 124, 122, 21)
    )
}

/**
 * Decodes a table of xor-encoded strings; each chunk holds segments where every segment
 * after the first is preceded by a char carrying its length.
 */
private fun decodeStringTable(
    size: Int,
    chunks: Array<Triple<String, Int, Int>>,
    singleCharMask: Int,
    mask: IntArray
): Array<String> {
    // The size must equal the total number of segments in all chunks; a smaller size overflows at
    // `index++`, and a larger one leaves nulls behind the cast below.
    val table = arrayOfNulls<String>(size)
    var index = 0
    for ((data, firstLength, key) in chunks) {
        var segmentLength = firstLength
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first segment
        // and steps past the length char for every later segment.
        var position = -1
        while (true) {
            position++
            val chars = data.substring(position, position + segmentLength).toCharArray()
            // A one-char segment is XORed with `singleCharMask` first and then with the
            // per-position mask like the others.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor singleCharMask).toChar()
            }
            for (charIndex in chars.indices) {
                // The mask repeats every 7 chars, so for example char 9 uses `mask[2]` combined
                // with the chunk key.
                chars[charIndex] = (chars[charIndex].code xor (key xor mask[charIndex % 7])).toChar()
            }
            table[index++] = String(chars).intern()
            // After this step, `position` points at the length char of the next segment, or past
            // the end when the chunk is finished.
            position += segmentLength
            if (position >= data.length) break
            segmentLength = data[position].code
        }
    }
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

/**
 * The first pass runs before the second, and the second pass sees the first pass's output. Group 1
 * is the variable name, and a reference that cannot be resolved is kept verbatim.
 */
fun expandEnvironmentVariables(path: String): String = path
    .replace(Regex(decodedStrings[3])) { result -> resolveEnvironmentVariable(result.groupValues[1], result.value) }
    .replace(Regex(decodedStrings[2])) { result -> resolveEnvironmentVariable(result.groupValues[1], result.value) }

/**
 * On Windows, one specific name is read from a different variable, and this branch skips the
 * fallback chain.
 */
private fun resolveEnvironmentVariable(name: String, default: String): String = if (OS.isWindows && name == decodedStrings[13]) {
    System.getenv(decodedStrings[8])
} else {
    // Order of precedence: the real environment, then a default under the home directory, then the
    // original matched text.
    System.getenv(name) ?: defaultEnvironmentVariableValue(name) ?: default
}

/**
 * Only three names have defaults, each a path under `StandardPaths.home` returned as an absolute
 * path; any other name gives null.
 */
private fun defaultEnvironmentVariableValue(name: String): String? = when (name) {
    decodedStrings[12] -> StandardPaths.home / decodedStrings[6]
    decodedStrings[7] -> (StandardPaths.home / decodedStrings[5]) / decodedStrings[0]
    decodedStrings[11] -> StandardPaths.home / decodedStrings[4]
    else -> null
}?.absolutePath

@JvmField
val versionRegex = decodedStrings[9]
/**
 * Computed once, on first access, through `lazy`, which synchronizes by default.
 */
val linuxOsReleaseInfo: LinuxDistro by lazy {
    // Candidates are tried in this order, and the first file that exists and parses without
    // throwing wins.
    arrayOf(
        LinuxOsReleaseInfoStrings.decodedStrings[6] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[12], LinuxOsReleaseInfoStrings.decodedStrings[8]),
        LinuxOsReleaseInfoStrings.decodedStrings[3] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[4], LinuxOsReleaseInfoStrings.decodedStrings[5]),
        LinuxOsReleaseInfoStrings.decodedStrings[2] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[7], LinuxOsReleaseInfoStrings.decodedStrings[0])
    ).asSequence().firstNotNullOfOrNull { (filePath, rules) ->
        File(filePath).takeIf { file -> file.exists() }?.let { file ->
            runCatching {
                // Any exception while reading or matching turns this candidate into null, so the
                // search moves to the next file.
                val content = file.readText()
                // A match without group 1 yields one fallback name, while no match at all yields a
                // different one.
                val distroName = rules.name.toRegex().find(content)?.let { match ->
                    match.groupValues.getOrNull(1) ?: LinuxOsReleaseInfoStrings.decodedStrings[11]
                } ?: LinuxOsReleaseInfoStrings.decodedStrings[9]
                // The version is empty when its pattern does not match.
                val distroVersion = rules.version.toRegex().find(content)?.groupValues?.getOrNull(1) ?: ""
                Logger.info(LinuxOsReleaseInfoStrings.decodedStrings[1] + filePath + LinuxOsReleaseInfoStrings.decodedStrings[10] + distroName + " " + distroVersion)
                LinuxDistro(distroName, distroVersion)
            }.getOrNull()
        }
    } ?: LinuxDistro.Unknown
}

package com.jetbrains.toolbox

import java.io.File

import org.tinylog.kotlin.Logger

private val decodedStrings: Array<String> = decodeStringTable(
    14,
    arrayOf(Triple("", 5, 110), Triple("", 14, 12)),
    0x21,
    intArrayOf(116, 84, 34, 18, 54, 70, 33)
)

private object LinuxOsReleaseInfoStrings {
    val decodedStrings: Array<String> = decodeStringTable(
        13,
        arrayOf(Triple("", 32, 92), Triple("", 7, 25)),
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
    val table = arrayOfNulls<String>(size)
    var index = 0
    for ((data, firstLength, key) in chunks) {
        var segmentLength = firstLength
        var position = -1
        while (true) {
            position++
            val chars = data.substring(position, position + segmentLength).toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor singleCharMask).toChar()
            }
            for (charIndex in chars.indices) {
                chars[charIndex] = (chars[charIndex].code xor (key xor mask[charIndex % 7])).toChar()
            }
            table[index++] = String(chars).intern()
            position += segmentLength
            if (position >= data.length) break
            segmentLength = data[position].code
        }
    }
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}

fun expandEnvironmentVariables(path: String): String = path
    .replace(Regex(decodedStrings[3])) { result -> resolveEnvironmentVariable(result.groupValues[1], result.value) }
    .replace(Regex(decodedStrings[2])) { result -> resolveEnvironmentVariable(result.groupValues[1], result.value) }

private fun resolveEnvironmentVariable(name: String, default: String): String = if (OS.isWindows && name == decodedStrings[13]) {
    System.getenv(decodedStrings[8])
} else {
    System.getenv(name) ?: defaultEnvironmentVariableValue(name) ?: default
}

private fun defaultEnvironmentVariableValue(name: String): String? = when (name) {
    decodedStrings[12] -> StandardPaths.home / decodedStrings[6]
    decodedStrings[7] -> (StandardPaths.home / decodedStrings[5]) / decodedStrings[0]
    decodedStrings[11] -> StandardPaths.home / decodedStrings[4]
    else -> null
}?.absolutePath

@JvmField
val versionRegex = decodedStrings[9]
val linuxOsReleaseInfo: LinuxDistro by lazy {
    arrayOf(
        LinuxOsReleaseInfoStrings.decodedStrings[6] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[12], LinuxOsReleaseInfoStrings.decodedStrings[8]),
        LinuxOsReleaseInfoStrings.decodedStrings[3] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[4], LinuxOsReleaseInfoStrings.decodedStrings[5]),
        LinuxOsReleaseInfoStrings.decodedStrings[2] to LinuxDistro(LinuxOsReleaseInfoStrings.decodedStrings[7], LinuxOsReleaseInfoStrings.decodedStrings[0])
    ).asSequence().firstNotNullOfOrNull { (filePath, rules) ->
        File(filePath).takeIf { file -> file.exists() }?.let { file ->
            runCatching {
                val content = file.readText()
                val distroName = rules.name.toRegex().find(content)?.let { match ->
                    match.groupValues.getOrNull(1) ?: LinuxOsReleaseInfoStrings.decodedStrings[11]
                } ?: LinuxOsReleaseInfoStrings.decodedStrings[9]
                val distroVersion = rules.version.toRegex().find(content)?.groupValues?.getOrNull(1) ?: ""
                Logger.info(LinuxOsReleaseInfoStrings.decodedStrings[1] + filePath + LinuxOsReleaseInfoStrings.decodedStrings[10] + distroName + " " + distroVersion)
                LinuxDistro(distroName, distroVersion)
            }.getOrNull()
        }
    } ?: LinuxDistro.Unknown
}

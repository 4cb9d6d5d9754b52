/*
 * Chooses a writable directory for shell launcher scripts: on Linux the first usable of two
 * home-based candidates, on macOS one fixed directory, and on other systems none. A candidate is
 * kept only if it appears exactly as an entry of `path`. `path` defaults to an environment
 * variable, or to an empty string when that variable is unset. The result is computed once, at
 * construction, and returned unchanged by `resolveShellLinksTargetFolder`.
 */
package com.jetbrains.toolbox

import java.io.File

/**
 * Resolves path meant to hold shell-scripts launchers.
 */
class OSShellLaunchersPathResolver(private val path: String = System.getenv(decodedStrings[0]) ?: "") {
    /**
     * Runs during construction, after `path` is assigned, so `checkPATHVar` sees the constructor
     * value.
     */
    private val myResolvedPath: String? = resolveLinksPath()
    fun resolveShellLinksTargetFolder(): String? = myResolvedPath

    /**
     * The OS-specific candidate is discarded unless it is listed in `path`.
     */
    private fun resolveLinksPath(): String? =
        (if (OS.isLinux) {
            resolvePathLinux()
        } else if (OS.isMac) {
            resolvePathMac()
        } else {
            null
        })?.takeIf { candidate -> checkPATHVar(candidate) }

    /**
     * Returns the canonical path, so the later `path` check compares the resolved form by exact
     * string equality.
     */
    private fun resolvePathLinux(): String? {
        val defaultLinksTarget = StandardPaths.home / decodedStrings[4]
        return if (defaultLinksTarget.resolvePath()) {
            defaultLinksTarget.canonicalPath
        } else {
            val alternativeLinksTarget = StandardPaths.home / decodedStrings[3] / decodedStrings[5]
            if (alternativeLinksTarget.resolvePath()) {
                alternativeLinksTarget.canonicalPath
            } else {
                null
            }
        }
    }

    /**
     * Unlike the Linux branch, this returns the literal string rather than a canonical path.
     */
    private fun resolvePathMac(): String? {
        return File(decodedStrings[1]).let { if (it.resolvePath()) decodedStrings[1] else null }
    }

    /**
     * A candidate needs to be both an existing directory and writable.
     */
    private fun File.resolvePath() = this.isDirectory && this.canWrite()

    /**
     * Splits on ';' on Windows and ':' elsewhere, so "/a:/b" becomes ["/a", "/b"]. An empty `path`
     * yields only [""], which never equals a candidate.
     */
    private fun checkPATHVar(value: String) = path.split(if (OS.isWindows) ';' else ':').contains(value)

    companion object{
        // Six entries, addressed by index only within this class.
        private val decodedStrings: Array<String> = decodeStringTable(
            6,
            arrayOf(Triple("\u0019XkL\u000eflLv`dE*xS+-aD", 4, 112), Triple("i8\u001d\u0006?-\u0008?v<\u0003s(\u0009\u0003s(\u0009", 3, 40)),
            0x5a,
            intArrayOf(57, 105, 79, 116, 63, 120, 90)
        )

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
            // Uses the same algorithm as the top-level decoder in OSKt.kt, and changes to one do
            // not affect the other.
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
    }
}

/*
 * Describes one installed or detected application as a LocalFeedItem, which joins a RemoteFeedItem
 * with its LocalChannel, install directory and application directory. The companion factories are
 * the usual way to build one: JsonObject overloads decode through Jsonx into a RemoteFeedItem,
 * then a shared wrap call builds the item. The detected factories use the install path for both
 * directories, while local ones take a separate application path. Two private string tables are
 * decoded once at file load and supply the toString prefix and the feed-item file names.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.Jsonx
import java.io.File
import java.util.Comparator
import kotlinx.serialization.json.JsonObject

/**
 * Built when the file loads; only index 7 is read in this file, by toString.
 */
private val strings: Array<String> = decodeTable(12, arrayOf("FoMcB~ARi\u0000\u0005FoMc^\u0005FoMc]\u0005FoMc\u005c\u0005FoMc[\u0005FoMcZ\u0005FoMcY\u000eliBn\u0003BAEbh{\u000ai\u0004", "cJhFgDhbKp\u0005cJhFs\u0006cJhF{\u0011\u0006cJhF{\u0010"), intArrayOf(10, 10), intArrayOf(100, 65), 0x40, intArrayOf(68, 98, 69, 107, 11, 96, 64))

/**
 * Read at indices 2 and 6, which give the file names for the two getFeedItemFile overloads.
 */
private val companionStrings: Array<String> = decodeTable(15, arrayOf("'.4\u007f(5P\u0005'.4\u007f4\u000e'\u0022=w(q\u0014\u0024*vyvw\u000e\u0005'.4\u007f6\u0005'.4\u007f1\u0005'.4\u007f0\u000e'\u0022=w(q\u0014\u0024*vyvw\u000e", "ng}6a|\u0004?\u0005ng}6t\u0005ng}6u\u0006ng}6}a\u0006ng}6}`\u0006ng}6}c\u0006ng}6}b\u0006ng}6}e"), intArrayOf(7, 8), intArrayOf(121, 48), 0x19, intArrayOf(56, 62, 33, 106, 124, 97, 25))

// Splits each literal into length-prefixed chunks and decodes every chunk with the literal's key.
private fun decodeTable(size: Int, literals: Array<String>, initialLengths: IntArray, keys: IntArray, singleCharMask: Int, cycle: IntArray): Array<String> {
    // size must be at least the total chunk count across all literals, or the writes below go past
    // the end of the table.
    val table = Array(size) { "" }
    var index = 0
    for (part in literals.indices) {
        val literal = literals[part]
        // The first chunk length comes from initialLengths; later lengths are read from the
        // character that follows each chunk.
        var chunkLength = initialLengths[part]
        var offset = -1
        while (true) {
            // For example, with an initial length of 10 the first chunk is characters 0 to 9,
            // character 10 holds the next length, and the next chunk starts at 11.
            offset++
            table[index++] = decodeChunk(keys[part], literal.substring(offset, offset + chunkLength), singleCharMask, cycle)
            offset += chunkLength
            if (offset >= literal.length) {
                break
            }
            chunkLength = literal[offset].code
        }
    }
    return table
}

// XORs every character with the key and a repeating seven-value cycle; single characters are masked first.
private fun decodeChunk(key: Int, chunk: String, singleCharMask: Int, cycle: IntArray): String {
    val chars = chunk.toCharArray()
    // A zero-length chunk would throw here, because chars[0] does not exist.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor singleCharMask).toChar()
    }
    for (i in chars.indices) {
        // Position i uses cycle[i % 7], so the cycle array needs at least seven entries.
        chars[i] = (chars[i].code xor (key xor cycle[i % 7])).toChar()
    }
    // Interning makes equal decoded strings share one instance.
    return String(chars).intern()
}

data class LocalFeedItem(override val feedItem: RemoteFeedItem, val channel: LocalChannel, val installDir: String, val applicationDirPath: String, val detected: Boolean = false, val uninstaller: String? = null, val runAsAdministrator: Boolean = false, val title: String = "") : LiteLocalFeedItem {
    override val applicationDir: File
        get () {
            return File(applicationDirPath)
        }
    val channelId: String
        get () {
            return channel.channelId
        }
    val applicationType: String
        get () {
            return feedItem.applicationType
        }
    val build: String
        get () {
            return feedItem.build
        }
    /**
     * A null argument falls back to this item's own installDir, and the File overload of the
     * companion is used.
     */
    fun getFeedItemFile(installDir: String? = null): File {
        return Companion.getFeedItemFile(File((installDir ?: this.installDir)))
    }
    fun isDetected(): Boolean {
        return detected
    }
    /**
     * An installed item can always be uninstalled. A detected one qualifies on Windows only if it
     * has an uninstaller, on any Mac, and on Linux only when both the install directory and its
     * parent are writable.
     */
    fun canBeUninstalled(): Boolean {
        return if (isInstalled()) {
            true
        } else {
            if (OS.isWindows && uninstaller != null) {
                true
            } else {
                if (OS.isMac) {
                    true
                } else {
                    if (OS.isLinux) {
                        val file = File(installDir)
                        file.canWrite() && file.parentFile.canWrite()
                    } else {
                        false
                    }
                }
            }
        }
    }
    fun isInstalled(): Boolean {
        return !isDetected()
    }
    fun isValid(): Boolean {
        // Empty strings for channel id or install dir make the item invalid, even if the feed item
        // itself is valid.
        return channel.channelId != "" && installDir != "" && feedItem.isValid()
    }
    fun withRunAsAdministrator(runAsAdministrator: Boolean): LocalFeedItem {
        // Produces the same result as copy(runAsAdministrator = runAsAdministrator).
        return LocalFeedItem(feedItem, channel, installDir, applicationDirPath, detected, uninstaller, runAsAdministrator, title)
    }
    fun isEqualByInstallDir(other: LocalFeedItem): Boolean {
        // Unlike the data-class equals, this compares only the install path and ignores the
        // channel, build and flags.
        return installDir == other.installDir
    }
    override fun toString(): String {
        // Fields are separated by single spaces after the table prefix.
        return "${strings[7]}${feedItem.applicationType} $channelId ${feedItem.build} $installDir"
    }
    companion object {
        /**
         * Ordering is taken entirely from the wrapped RemoteFeedItem versions.
         */
        val compareByVersion: Comparator<LocalFeedItem> = Comparator { a, b -> RemoteFeedItem.compareByVersion.compare(a.feedItem, b.feedItem)} 
        fun detectedApplication(baseItem: JsonObject, installPath: String, channel: LocalChannel, windowsUninstallerFile: String?): LocalFeedItem {
            // Detected items use installPath as both the install and application directory.
            return wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true)
        }
        fun detectedApplication(baseItem: RemoteFeedItem, installPath: String, channel: LocalChannel, windowsUninstallerFile: String?, title: String = ""): LocalFeedItem {
            return wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true, title)
        }
        fun localApplication(baseItem: JsonObject, installPath: String, appPath: String, channel: LocalChannel): LocalFeedItem {
            return wrap(baseItem, installPath, appPath, channel, null, false)
        }
        fun localApplication(baseItem: RemoteFeedItem, installPath: String, appPath: String, channel: LocalChannel): LocalFeedItem {
            return wrap(baseItem, installPath, appPath, channel, null, false)
        }
        fun getFeedItemFile(installDir: String): File {
            return File(installDir, companionStrings[2])
        }
        fun getFeedItemFile(installDir: File): File {
            return File(installDir, companionStrings[6])
        }
        private fun wrap(baseItem: JsonObject, installPath: String, appPath: String, channel: LocalChannel, windowsUninstallerFile: String?, isDetected: Boolean): LocalFeedItem {
            // A JsonObject that does not match the RemoteFeedItem serializer makes decoding throw
            // before any item is built.
            return wrap(Jsonx.decodeFromJsonElement(RemoteFeedItem.Companion.serializer(), baseItem), installPath, appPath, channel, windowsUninstallerFile, isDetected, "")
        }
        private fun wrap(baseItem: RemoteFeedItem, installPath: String, appPath: String, channel: LocalChannel, windowsUninstallerFile: String?, isDetected: Boolean, title: String = ""): LocalFeedItem {
            val installFile = File(installPath)
            val appFile = File(appPath)
            // Paths that exist on disk are stored in their java.io.File path form, while missing
            // paths keep the caller's string as given.
            return LocalFeedItem(baseItem, channel, if (installFile.exists()) installFile.path else installPath, if (appFile.exists()) appFile.path else appPath, isDetected, windowsUninstallerFile, false, title)
        }
    }
}

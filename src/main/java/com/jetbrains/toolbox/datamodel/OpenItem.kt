/*
 * Models one entry in an open-item list, with its fields mapped to snake_case serial names, built
 * either from an installed local feed item or from an uninstalled remote one. Both factories use
 * the feed's full name and version when no custom name is given. Both build the key from the
 * application type, a separator from the decoded string table, and a channel id or hash. The table
 * is filled once when the companion loads. Items sort installed-first through compareTo.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.LocalFeedItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpenItem(
    val key: String,
    @SerialName("id") val applicationType: String,
    @SerialName("channel_id") val channelId: String = "",
    @SerialName("is_installed") val installed: Boolean,
    @SerialName("is_detected") val detected: Boolean = false,
    val title: String,
    @SerialName("icon_url") val iconUrl: String,
    val build: String
) : Comparable<OpenItem> {
    companion object {
        /**
         * Filled once at class load; only entries 2 and 4 are read below, so these indexes must
         * match the order decodeStrings produces.
         */
        private val strings: Array<String> = decodeStrings("\u0015d\u000d\u0017n/]C\u0005\u0015d\u000d\u0017r\u0001\u0002", "*\u0001\u0001R\u0005*[2(I")

        fun fromFeedItem(baseItem: LocalFeedItem, customName: String): OpenItem {
            val applicationType: String = baseItem.feedItem.applicationType
            val key: String = applicationType + strings[2] + baseItem.channel.channelId
            val channelId: String = baseItem.channelId
            // An empty custom name counts as none given, so the feed's full name and version is
            // used instead.
            val name: String = if (customName.isEmpty()) {
                baseItem.feedItem.presentableFullNameAndVersion
            } else {
                customName
            }

            return OpenItem(
                key,
                applicationType,
                channelId,
                true, baseItem.isDetected(),
                name,
                baseItem.feedItem.iconUrl,
                baseItem.build
            )
        }

        /**
         * Remote items are never installed or detected and keep the default empty channel id;
         * their key uses hashCode, so it is only as stable as RemoteFeedItem's hash.
         */
        fun fromFeedItem(baseItem: RemoteFeedItem, customName: String = ""): OpenItem {
            val itemName: String = if (customName.isEmpty()) {
                baseItem.presentableFullNameAndVersion
            } else {
                customName
            }
            return OpenItem(
                baseItem.applicationType + strings[4] + baseItem.hashCode(),
                baseItem.applicationType,
                title = itemName,
                iconUrl = baseItem.iconUrl,
                installed = false,
                build = baseItem.build
            )
        }

        // Unpacks two length-prefixed chunks into the string table; each chunk has its own key.
        private fun decodeStrings(first: String, second: String): Array<String> {
            val result = arrayOfNulls<String>(6)
            var count = 0
            var packed = first
            // First chunk uses key 46 and a fixed first segment length of 8; each later segment
            // length is the code of the character right after the previous segment.
            var key = 46
            var size = 8
            var pos = -1
            var onSecond = false
            while (true) {
                // pos starts at -1, so this lands on 0 for the first segment and afterwards steps
                // past the length character.
                pos++
                result[count++] = decodeString(key, packed.substring(pos, pos + size))
                pos += size
                if (pos < packed.length) {
                    size = packed[pos].code
                    continue
                }
                if (onSecond) {
                    break
                }
                // The second chunk restarts parsing with key 17 and a first segment length of 2.
                onSecond = true
                packed = second
                key = 17
                size = 2
                pos = -1
            }
            @Suppress("UNCHECKED_CAST")
            return result as Array<String>
        }

        private fun decodeString(key: Int, text: String): String {
            val chars = text.toCharArray()
            // A one-character segment gets an extra xor with 0x5e before the masking loop.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x5e).toChar()
            }
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 93
                    1 -> 35
                    2 -> 79
                    3 -> 85
                    4 -> 109
                    5 -> 44
                    else -> 94
                }
                // The mask cycles with period 7. For example, key 17 at index 8 uses mask 35, so
                // the character is xored with 17 xor 35 = 50.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interned so that equal decoded strings share one instance.
            return String(chars).intern()
        }
    }

    /**
     * Installed items sort first. Uninstalled items are ordered by title. Among installed items,
     * undetected ones come before detected ones, then title decides. For example, an installed
     * detected item compared with an installed undetected one returns 1.
     */
    override fun compareTo(other: OpenItem): Int {
        return if (this.installed != other.installed) {
            if (this.installed) -1 else 1
        }else if (!this.installed) {
            this.title.compareTo(other.title)
        } else {
            if (this.detected != other.detected) {
                if (this.detected) 1 else -1
            }else{
                this.title.compareTo(other.title)
            }
        }
    }
}

/*
 * Pairs an application type with a channel id, written to JSON under the keys id and channel_id.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationIdAndChannel(
    @SerialName("id") val applicationType: String,
    @SerialName("channel_id") val channelId: String,
) {
    companion object {
        val empty = ApplicationIdAndChannel("", "")
    }
}

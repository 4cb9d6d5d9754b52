/*
 * Holds one string path in a value type that kotlinx.serialization can encode and decode.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ChannelItemOrdering(
    val path: String,
)

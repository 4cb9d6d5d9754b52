/*
 * Serializable holder of local and manual application-channel lists, each defaulting to empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class OrderingSettings(
    val local: List<ApplicationIdAndChannel> = listOf(),
    val manual: List<ApplicationIdAndChannel> = listOf()
)

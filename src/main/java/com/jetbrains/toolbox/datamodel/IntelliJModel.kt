/*
 * Serializable IDE settings: an optional heap limit, a default limit read from default_xmx, and a
 * data location.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class IntelliJModel(
    public var xmx: String? = null,
    @SerialName("default_xmx")
    public val defaultXmx: String = "",
    @SerialName("data_location")
    public var dataLocation: String = "",
)

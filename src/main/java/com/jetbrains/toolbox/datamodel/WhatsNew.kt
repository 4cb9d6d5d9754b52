/*
 * Serializable model holding optional full HTML text and an optional WhatsNewLink.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null through the defaults.
 */
@Serializable
public data class WhatsNew(
    @SerialName("full_html") public val fullHtml: String? = null,
    public val link: WhatsNewLink? = null,
)

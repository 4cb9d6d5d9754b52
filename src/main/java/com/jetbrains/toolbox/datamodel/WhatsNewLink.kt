/*
 * Holds a link's URL and display text, serializable with kotlinx.serialization.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class WhatsNewLink(
    val url: String,
    val text: String
)

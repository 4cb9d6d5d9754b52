/*
 * Serializable record pairing an id with an optional message.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Decoding accepts input without message, defaulting it to empty.
 */
@Serializable
data class SupersededApplication(
    val id: String,
    val message: String = ""
)

/*
 * Holds three mutable account setting strings, serializable with kotlinx.serialization.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Serialized keys match the snake_case property names, and all three are required.
 */
@Serializable
data class InternalJetBrainsAccountSettings(
    var base_url: String,
    var config_url: String,
    var oauth2_client_id: String
)

/*
 * Pairs an app type with a build string.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

/**
 * Both properties are required when decoding; neither has a default.
 */
@Serializable
data class FilteredTool(
    val appType: String,
    val build: String
)

/*
 * Holds a FilteredTool list that kotlinx.serialization can encode and decode.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

@Serializable
data class FeedFilter(val tools: List<FilteredTool>)

/*
 * Serializable value pair of an integer port and a secret string.
 */
package com.jetbrains.toolbox.fleet

import kotlinx.serialization.Serializable

@Serializable
data class ProcData(
    val port: Int,
    val secret: String
)

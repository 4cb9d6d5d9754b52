/*
 * Holds a checksum algorithm name and its expected value, serializable with kotlinx.serialization.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class RemoteChecksum(val alg: String, val value: String)

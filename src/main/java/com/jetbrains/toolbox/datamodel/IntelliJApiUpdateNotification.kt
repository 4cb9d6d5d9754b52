/*
 * Serializable record of a build and version string, with a heartbeat value that defaults to 10000
 * when absent.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class IntelliJApiUpdateNotification(
    val build: String,
    val version: String,
    val heartbeatMillis: Long = 10000L
)

/*
 * Serializable reply that carries a status string and a numeric pid.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Fields missing from the input decode to their defaults instead of failing.
 */
@Serializable
data class IntelliJApiUpdateNotificationResponse(
  val status: String = "",
  val pid: Long = 0L,
)

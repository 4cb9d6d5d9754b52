/*
 * Serializable network settings: a timeout, serialized as download_timeout, and optional keystore
 * settings.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * Network settings
 */
@Serializable
data class NetworkSettings(
  @SerialName("download_timeout")
  var timeout: Long = 0,
  var keystore: KeystoreSettings? = null) {
  override fun toString(): String {
    // Fixed separator characters precede each value, and a null keystore prints as null.
    return "\u0f0b\u0f08\u0f0c${timeout}\u0f0b\u0f08\u0f0b${keystore}"
  }
}

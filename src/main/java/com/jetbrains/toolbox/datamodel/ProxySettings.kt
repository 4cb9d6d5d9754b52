/*
 * Holds proxy configuration as a kotlinx-serializable data class whose enabled flag defaults from
 * the chosen proxy type.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When enabled is not given, it is true for every type except DISABLED, so ProxySettings(type = X)
 * starts enabled.
 */
@Serializable
data class ProxySettings(
  var type: ProxyType = ProxyType.DISABLED,
  var enabled: Boolean = type != ProxyType.DISABLED,
  @SerialName("config_url") var configurationUrl: String = "",
  var host: String = "",
  var port: Int = 0,
  var auth: ProxyAuthSettings = ProxyAuthSettings(),
)

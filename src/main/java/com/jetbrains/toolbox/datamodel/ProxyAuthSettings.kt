/*
 * Holds a mutable proxy username for kotlinx serialization; the default lets input omit it.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProxyAuthSettings(
  var username: String = ""
)

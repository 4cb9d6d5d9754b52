/*
 * Serializable update preferences: an update filter plus an automatic-install flag, written under
 * the key install_automatically.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateSettings(
    var filter: UpdateFilter = UpdateFilter(),
    @SerialName("install_automatically")
    var installAutomatically: Boolean = true,
)

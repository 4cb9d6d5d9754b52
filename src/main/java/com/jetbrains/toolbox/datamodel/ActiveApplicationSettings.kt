/*
 * Defines a kotlinx-serializable data class holding one list of build strings.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ActiveApplicationSettings(val builds: List<String>)

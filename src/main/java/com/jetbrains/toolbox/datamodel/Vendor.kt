/*
 * Serializable vendor with a name that defaults when the JSON omits it.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class Vendor(val name: String = "")

/*
 * Serializable value holding a license's name and URL; URL defaults to empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
class License(val name: String, val url: String = "")

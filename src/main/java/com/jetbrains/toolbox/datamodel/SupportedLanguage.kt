/*
 * Describes a language record for kotlinx serialization; only id is required, the other fields
 * default to empty strings.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SupportedLanguage(
  val id: String,
  val name: String = "",
  @SerialName(/* value = */ "github_name")
  val gitHubName: String = ""
)

/*
 * Decodes a JSON object's libraries array into library records and returns just the list.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

fun parseThirdPartyLibraries(json: String): List<ThirdPartyLibraries.Library> {
  // The default Json configuration throws on unknown keys and on malformed input.
  return Json.decodeFromString(ThirdPartyLibraries.serializer(), json).libraries
}

@Serializable
data class ThirdPartyLibraries(val libraries: List<Library>) {
  @Serializable
  data class Library(val name: String, val version: String = "", val license: String = "", val url: String = "")
}

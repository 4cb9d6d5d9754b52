/*
 * Holds patch assertions, stop-word settings and checksums, each falling back to its default when
 * absent from input.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stopwords is read and written under the serialized key stop_words, not its property name.
 */
@Serializable
data class PatchAsserts(
  @SerialName("stop_words") val stopwords: PatchAssertsStopwords = PatchAssertsStopwords(),
  val checksums: List<AssertChecksum> = listOf()
)

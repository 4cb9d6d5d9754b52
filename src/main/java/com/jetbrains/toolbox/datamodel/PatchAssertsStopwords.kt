/*
 * Serializable pair of string lists for stdout and stderr.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Empty-list defaults let decoding succeed when either key is absent.
 */
@Serializable
data class PatchAssertsStopwords(
  val stdout: List<String> = emptyList(),
  val stderr: List<String> = emptyList()
)

/*
 * Serializable pair of string lists, each defaulting to empty when omitted during decoding.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class Activation(
    val hosts: List<String> = listOf(),
    val dominates: List<String> = listOf()
)

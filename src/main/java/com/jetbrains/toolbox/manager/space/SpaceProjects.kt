/*
 * Serializable page of SpaceProject items with next and totalCount counters.
 */
package com.jetbrains.toolbox.manager.space

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails when any property is missing.
 */
@Serializable
data class SpaceProjects(
    val next: Int,
    val totalCount: Int,
    val data: List<SpaceProject>,
)

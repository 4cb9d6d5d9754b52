package com.jetbrains.fus.reporting.model.lion3

/**
 * Metadata group structure. Each event has a metagroup ID which belongs to it.
 *
 * @property id ID of the group.
 * @property version Version of the group.
 */
data class FusGroup(
    val id: String,
    val version: Int,
) {
    override fun toString(): String =
        "FusGroup(id=$id, version=$version)"
}

package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import kotlinx.serialization.Serializable

/**
 * Defines filtering criteria for accepting remote feed items based on quality order and builds.
 *
 * @property order The maximum acceptable quality order. Items with higher order values are rejected.
 * @property builds List of accepted build identifiers. Empty string means all builds are accepted.
 */
@Serializable
data class ToolFilter (
    val order: Int,
    val builds: List<String>,
) {
    /**
     * Checks if a remote feed item matches this filter criteria.
     *
     * @param item The remote feed item to evaluate.
     * @return true if the item's quality order <= this filter's order AND its build is accepted.
     */
    fun isAccepted(item: RemoteFeedItem): Boolean {
        val orderOk = item.qualityOrder() <= order
        val whatEver = builds.contains("")
        val buildOk = whatEver || builds.contains(item.build)
        return orderOk && buildOk
    }
}

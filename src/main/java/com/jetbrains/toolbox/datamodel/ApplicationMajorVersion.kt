/*
 * Holds a serializable major version as a display name plus an integer order, read from the
 * "order_value" key, and ranks versions by that order for sorting and matching.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ApplicationMajorVersion(val name: String, @SerialName("order_value") val order: Int): Comparable<ApplicationMajorVersion> {
    companion object {
        /**
         * Sentinel version with an empty name and the largest Int as its order.
         */
        val MAX = ApplicationMajorVersion("", Int.MAX_VALUE)
    }

    /**
     * Only positive orders count as valid, so an order of 0 fails.
     */
    fun isValid() = order > 0

    // Ordering and equality depend on the order value alone, not on the name.
    override fun compareTo(other: ApplicationMajorVersion): Int {
        return order - other.order
    }

    override fun equals(other: Any?): Boolean {
        return other is ApplicationMajorVersion && order == other.order
    }

    override fun hashCode(): Int {
        return order.hashCode()
    }

    override fun toString(): String {
        return "ApplicationMajorVersion(name='$name"
    }
}

package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.valueMatches
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Represents a single instance of a service.
 */
interface ServiceInstance {
    /**
     * The unique ID of the instance.
     */
    val id: String

    /**
     * Name of the instance.
     */
    val name: String

    /**
     * The URL of the instance.
     */
    val instanceUrl: String

    /**
     * Domain of the instance.
     */
    val domain: String
        get() = instanceUrl.toHttpUrl().host

    /**
     * The service that manages this instance.
     */
    val parent: Service<ServiceInstance>

    /**
     * Filters this ServiceInstance by the provided string.
     *
     * @property filter String to filter by.
     * @return true if the current instance matches the filter, false otherwise.
     */
    fun matches(filter: String): Boolean = valueMatches(name, filter)
}

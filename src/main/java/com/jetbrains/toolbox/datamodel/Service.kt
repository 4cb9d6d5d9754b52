package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.valueMatches
import kotlinx.coroutines.flow.StateFlow

/**
 * Represents an online service offering Toolbox specific functionality.
 */
interface Service<out I : ServiceInstance> {

    /**
     * Unique identifier of the service implementation.
     */
    val id: String

    /**
     * Service instances. If a service allows to work with only one service instance, the list should have only one
     * element.
     */
    val serviceInstances: StateFlow<List<I>>


    /**
     * Indicates whether the service allows multiple instances of this service.
     */
    val allowsMultipleInstances: Boolean

    /**
     * Indicates whether the service requires login.
     */
    val requiresLogin: Boolean

    /**
     * Tells the service to connect to its upstream service instance.
     *
     * @property config Information about the service to connect to.
     */
    suspend fun connect(config: ServiceConfig)

    /**
     * Disconnect from the service instance.
     */
    suspend fun disconnect(instanceId: String)

    /**
     * Information about the service, that might be presented to the user.
     */
    val info: StateFlow<ServiceInfo>

    /**
     * Processes configurations updates.
     *
     * @property serviceInfo Basic info about the service.
     * @return true if it was updated, false otherwise
     */
    fun update(serviceInfo: ServiceInfo): Boolean

    /**
     * Filters this Service by the provided string.
     *
     * @property filter String to filter by.
     * @return true if the current service matches the filter, false otherwise.
     */
    fun matches(filter: String): Boolean = valueMatches(info.value.name, filter)

    /**
     * FUS Metric IDs of the Service.
     */
    val fusId: String
}

/*
 * Declares a coroutine-scoped contract for managing services: a list of services, a state flow of
 * live instances, suspending connect and disconnect by id, and bulk updates from infos.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.datamodel.Service
import com.jetbrains.toolbox.datamodel.ServiceConfig
import com.jetbrains.toolbox.datamodel.ServiceInfo
import com.jetbrains.toolbox.datamodel.ServiceInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

interface ServiceManager : CoroutineScope {
  val services: List<Service<ServiceInstance>>
  val serviceInstances: StateFlow<List<ServiceInstance>>

  suspend fun connect(id: String, config: ServiceConfig)

  suspend fun disconnect(id: String)

  fun update(infos: List<ServiceInfo>)

  /**
   * Returns the first service whose id matches, or null when none does.
   */
  fun getService(id: String) = services.find { it.id == id }
}

/*
 * Fixes Service's type parameter to ServiceInstance and adds no members.
 */
package com.jetbrains.toolbox.datamodel

interface SpaceService : Service<ServiceInstance>

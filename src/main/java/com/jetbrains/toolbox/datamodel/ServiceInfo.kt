/*
 * Carries a service's name; data-class equality compares that name only.
 */
package com.jetbrains.toolbox.datamodel

data class ServiceInfo(val name: String)

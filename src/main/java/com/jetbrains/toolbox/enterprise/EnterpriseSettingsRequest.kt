/*
 * Serializable request carrying OS type, kernel version, CPU architecture, Toolbox version and
 * tools; only tools lacks a default.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.OS
import kotlinx.serialization.Serializable

@Serializable
class EnterpriseSettingsRequest(
    val os: String = OS.type,
    val osVersion: String = OS.fullKernelVersion,
    val arch: String = OS.cpuArch,
    val toolboxVersion: String = Build.Version,
    val tools: List<AppTypeAndBuild>
)

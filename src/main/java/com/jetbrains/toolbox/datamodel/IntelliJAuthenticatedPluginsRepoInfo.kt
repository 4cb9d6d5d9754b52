package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data structure which describes a custom non-public plugin repository.
 */
@Serializable
data class IntelliJAuthenticatedPluginsRepoInfo(
    @SerialName("base_url") val baseUrl: String,
    @SerialName("plugins_xml_relative_path") val pluginsXmlRelativePath: String,
    @SerialName("auth") val auth: Authenticator? = null,
    @SerialName("vm_options_add") val vmOptionsToAdd: List<String> = emptyList(),
    @SerialName("vm_options_remove_prefix") val vmOptionsPrefixesToRemove: List<String> = emptyList(),
)

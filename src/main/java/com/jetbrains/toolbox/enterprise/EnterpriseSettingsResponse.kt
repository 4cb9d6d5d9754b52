/*
 * Kotlinx-serializable model of a settings response listing per-tool entries, each holding VM
 * options and plugin rules; every list defaults to empty.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

@Serializable
class EnterpriseSettingsResponse(
  val tools: List<Tool>,
) {

  /**
   * appType and build have no defaults, so decoding fails without them; the three option groups
   * fall back to empty instances.
   */
  @Serializable
  class Tool(
    val appType: String,
    val build: String,
    val vmOptions: VmOptions = VmOptions(),
    val disabledPlugins: DisabledPluginOptions = DisabledPluginOptions(),
    val enabledPlugins: EnabledPluginOptions = EnabledPluginOptions(),
  )

  @Serializable
  class VmOptions(
    val vmOptionsToAdd: List<String> = emptyList(),
  )

  @Serializable
  class DisabledPluginOptions(
    val disabledPluginIds: List<String> = emptyList(),
    val notDisabledPluginIds: List<String> = emptyList(),
  )

  @Serializable
  data class EnabledPluginOptions(
    val autoInstalledPlugins: List<PluginInstallData> = emptyList(),
  )

  /**
   * Both fields are required.
   */
  @Serializable
  data class PluginInstallData(
    val url: String,
    val pluginId: String,
  )

}

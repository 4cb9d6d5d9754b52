/*
 * Singleton supplier whose every call builds a new FusFieldDescriptions.UISettings through a
 * no-argument constructor call.
 */
package com.jetbrains.toolbox.fus

internal object ToolSettingsFactory : () -> FusFieldDescriptions.UISettings {
  override fun invoke(): FusFieldDescriptions.UISettings {
    return FusFieldDescriptions.UISettings()
  }
}

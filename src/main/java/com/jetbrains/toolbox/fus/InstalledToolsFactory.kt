/*
 * Singleton function object that returns a new FusFieldDescriptions.Tool on every call.
 */
package com.jetbrains.toolbox.fus

internal object InstalledToolsFactory : () -> FusFieldDescriptions.Tool {
  override fun invoke(): FusFieldDescriptions.Tool {
    return FusFieldDescriptions.Tool()
  }
}

/*
 * Zero-argument function object that creates a new FusFieldDescriptions.UITabAction on each
 * invocation, the same type ToolsFactory returns.
 */
package com.jetbrains.toolbox.fus

internal object ServicesFactory : () -> FusFieldDescriptions.UITabAction {
  override fun invoke(): FusFieldDescriptions.UITabAction {
    return FusFieldDescriptions.UITabAction()
  }
}

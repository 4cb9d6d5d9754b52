/*
 * Callable object that produces a new FusFieldDescriptions.UITabAction per invocation, the same
 * type ServicesFactory returns.
 */
package com.jetbrains.toolbox.fus

internal object ToolsFactory : () -> FusFieldDescriptions.UITabAction {
  override fun invoke(): FusFieldDescriptions.UITabAction {
    return FusFieldDescriptions.UITabAction()
  }
}

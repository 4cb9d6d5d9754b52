/*
 * Callable singleton that builds a new FusFieldDescriptions.UIServiceAction on each call, the same
 * type ServicesOpenWebsiteFactory returns.
 */
package com.jetbrains.toolbox.fus

internal object ServicesActionsFactory : () -> FusFieldDescriptions.UIServiceAction {
  override fun invoke(): FusFieldDescriptions.UIServiceAction {
    return FusFieldDescriptions.UIServiceAction()
  }
}

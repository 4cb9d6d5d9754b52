/*
 * Callable singleton that returns a newly constructed FusFieldDescriptions.UIServiceAction on
 * every invoke, matching ServicesActionsFactory.
 */
package com.jetbrains.toolbox.fus

internal object ServicesOpenWebsiteFactory : () -> FusFieldDescriptions.UIServiceAction {
  override fun invoke(): FusFieldDescriptions.UIServiceAction {
    return FusFieldDescriptions.UIServiceAction()
  }
}

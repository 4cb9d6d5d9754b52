/*
 * Function object that constructs a new FusFieldDescriptions.UIToolAction on each call, matching
 * ToolOpenWebsiteFactory's output type.
 */
package com.jetbrains.toolbox.fus

internal object WhatsNewFactory : () -> FusFieldDescriptions.UIToolAction {
  override fun invoke(): FusFieldDescriptions.UIToolAction {
    return FusFieldDescriptions.UIToolAction()
  }
}

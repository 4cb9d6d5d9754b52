/*
 * Function object that yields a new FusFieldDescriptions.UIToolAction per call, the same result
 * type as WhatsNewFactory.
 */
package com.jetbrains.toolbox.fus

internal object ToolOpenWebsiteFactory : () -> FusFieldDescriptions.UIToolAction {
  override fun invoke(): FusFieldDescriptions.UIToolAction {
    return FusFieldDescriptions.UIToolAction()
  }
}

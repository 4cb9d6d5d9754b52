/*
 * Object usable as a () -> LocalProjects function, where each invoke constructs a new
 * FusFieldDescriptions.LocalProjects.
 */
package com.jetbrains.toolbox.fus

internal object LocalProjectCountFactory : () -> FusFieldDescriptions.LocalProjects {
  override fun invoke(): FusFieldDescriptions.LocalProjects {
    return FusFieldDescriptions.LocalProjects()
  }
}

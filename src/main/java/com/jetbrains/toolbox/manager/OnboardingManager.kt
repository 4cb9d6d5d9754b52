/*
 * Contract for onboarding progress: reads are exposed as StateFlows for observers, and changes go
 * through the save, register and reset methods.
 */
package com.jetbrains.toolbox.manager

import kotlinx.coroutines.flow.StateFlow

interface OnboardingManager {
  val currentTechnicalStep: StateFlow<Int>
  val processedInformationalSteps: StateFlow<List<Int>>
  /**
   * Holds enum values in a set, whereas processed steps are a list of integer ids.
   */
  val unprocessedInformationalSteps: StateFlow<Set<InformationalOnboardingSteps>>
  val technicalOnboardingFinished: StateFlow<Boolean>
  val informationalOnboardingFinished: StateFlow<Boolean>

  fun saveCurrentTechnicalStep(stepIndex: Int)
  fun saveProcessedInformationalStep(step: InformationalOnboardingSteps)
  fun registerUnprocessedInformationalStep(step: InformationalOnboardingSteps)

  fun reset()
}

/*
 * Serializable onboarding progress, holding a technical step index and processed informational
 * step ids, with completion flags derived from the enum sizes.
 */
package com.jetbrains.toolbox.manager

import kotlinx.serialization.Serializable

@Serializable
data class Onboarding(
  val currentTechnicalStep: Int = TechnicalOnboardingSteps.entries.size,
  val processedInformationalSteps: List<Int> =
    InformationalOnboardingSteps.entries
      .filter { it != InformationalOnboardingSteps.Services }
      .map { it.id },
) {
  val isTechnicalOnboardingFinished: Boolean
    get() = currentTechnicalStep >= TechnicalOnboardingSteps.entries.size

  val isInformationalOnboardingFinished: Boolean
    get() = processedInformationalSteps.size == InformationalOnboardingSteps.entries.size

  companion object {
    /**
     * This starts at technical step zero with only Services processed.
     */
    val Empty: Onboarding = Onboarding(
      currentTechnicalStep = 0,
      processedInformationalSteps = listOf(InformationalOnboardingSteps.Services.id)
    )
  }
}

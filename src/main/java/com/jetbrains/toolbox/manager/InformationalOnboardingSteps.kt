/*
 * Numbers the informational onboarding steps; Services, with id 0, is the only one.
 */
package com.jetbrains.toolbox.manager

enum class InformationalOnboardingSteps(val id: Int) {
    Services(0)
}

/*
 * Declares an enum type that has no constants.
 */
package com.jetbrains.toolbox.manager

enum class TechnicalOnboardingSteps

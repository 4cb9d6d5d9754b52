/*
 * Holds an uninstall feedback prompt as a URL, body text, and confirm and cancel button labels.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two button labels serialize under the snake_case keys confirm_text and cancel_text.
 */
@Serializable
data class UninstallFeedback(
    val url: String,
    val text: String,
    @SerialName("confirm_text") val confirmText: String,
    @SerialName("cancel_text") val cancelText: String)

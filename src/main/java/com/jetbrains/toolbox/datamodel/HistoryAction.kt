/*
 * Declares HistoryAction as a serializable enum that defines no constants.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
enum class HistoryAction

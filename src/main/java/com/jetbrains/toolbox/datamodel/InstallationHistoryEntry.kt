/*
 * Serializable record pairing a history action with a remote feed item and a text timestamp.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class InstallationHistoryEntry(
  val action: HistoryAction,
  val item: RemoteFeedItem,
  val timestamp: String,
)

package com.jetbrains.fus.reporting.model.lion3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The validated wire form of one event, shaped after [FusEvent]; its event data goes through
 * [EventDataSerializer].
 */
@Serializable
data class LogEvent(
  @SerialName("recorder_version") val recorderVersion: String,
  val build: String,
  val session: String,
  val group: Group,
  val bucket: String,
  val event: Action,
  val time: Long,
) {
  @Serializable
  data class Group(val id: String, val version: String)

  @Serializable
  data class Action(
    val id: String,
    val count: Int = 1,
    val data: Map<String, @Serializable(with = EventDataSerializer::class) Any> = emptyMap(),
    val state: Boolean = false,
  )

  companion object {
    // Guard: it stays non-null, so every record is kept.
    private var flowFlag: String? = ""

    fun flowFlag(): String? = flowFlag

    fun setFlowFlag(value: String) {
      flowFlag = value
    }
  }
}

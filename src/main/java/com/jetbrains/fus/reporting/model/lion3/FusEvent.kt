/*
 * Carries one recorded usage event: recorder version, build, session, group, bucket, the
 * `FusAction` and a timestamp in epoch milliseconds. `@JvmOverloads` lets Java callers omit
 * `time`, which then defaults to the current instant.
 */
package com.jetbrains.fus.reporting.model.lion3

import java.time.Instant
import kotlin.jvm.JvmOverloads

data class FusEvent @JvmOverloads constructor(
  val recorder_version: String,
  val build: BuildNumber,
  val session: String,
  val group: FusGroup,
  val bucket: String,
  val event: FusAction,
  val time: Long = Instant.now().toEpochMilli(),
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Uses `is` rather than a class check, so subclasses of `FusEvent` can compare equal.
    if (other !is FusEvent) return false
    // `time` is part of equality, so otherwise identical events made in different milliseconds
    // differ.
    return recorder_version == other.recorder_version &&
    build == other.build &&
    session == other.session &&
    group == other.group &&
    bucket == other.bucket &&
    event == other.event &&
    time == other.time
  }

  override fun hashCode(): Int {
    var result = recorder_version.hashCode()
    result = 31 * result + build.hashCode()
    result = 31 * result + session.hashCode()
    result = 31 * result + group.hashCode()
    result = 31 * result + bucket.hashCode()
    result = 31 * result + event.hashCode()
    result = 31 * result + time.hashCode()
    return result
  }
}

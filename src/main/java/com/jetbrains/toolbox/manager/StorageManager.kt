/*
 * Keeps the stored state in a mutable state flow and records a tool's freshness period, writing it
 * only when the current period can be upgraded to the target.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.Storage
import com.jetbrains.toolbox.datamodel.Freshness
import com.jetbrains.toolbox.datamodel.FreshnessPeriod
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

interface StorageManager {
  fun setToolFreshness(
    applicationType: String,
    launchDate: Instant?,
    targetFreshness: Freshness,
  ) {
    val current = storage.value.getFreshnessPeriodFor(applicationType, launchDate)

    // A null period or a null upgrade answer leaves storage unchanged.
    if (current?.canBeUpgradedTo(targetFreshness) == true) {
      storage.update {
        // The new period ends targetFreshness.days after today, so 30 days gives an end 30 days
        // on; the map is copied, not mutated.
        it.copy(
          toolFreshness =
            it.toolFreshness.toMutableMap().also { toolFreshness ->
              toolFreshness[applicationType] =
                FreshnessPeriod(
                  targetFreshness,
                  FreshnessPeriod.today().plus(targetFreshness.days.toLong(), ChronoUnit.DAYS),
                )
            }
        )
      }
    }
  }

  val storage: MutableStateFlow<Storage>
}

/*
 * Declares a coroutine-scoped contract for usage statistics: it exposes a feature-usage logger,
 * opens the event log, forces a dump, and reports project, service and account states.
 */
package com.jetbrains.toolbox.manager

import com.jetbrains.fus.reporting.lion3.FeatureUsageLogger
import com.jetbrains.toolbox.accounts.AccountManager
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import kotlinx.coroutines.CoroutineScope

interface StatisticsManager : CoroutineScope {
  suspend fun openEventLog()
  suspend fun forcedDumpJBAnalytics()
  val logger: FeatureUsageLogger
  fun reportProjectStatuses(projectEntries: List<ApplicationManagerModelProjectEntry>)
  fun reportServiceState(serviceManager: ServiceManager)
  fun reportUserStates(accountManager: AccountManager)
}

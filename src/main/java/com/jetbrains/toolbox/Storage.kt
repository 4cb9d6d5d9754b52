package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.FreshnessPeriod
import java.time.Instant

/** What the application keeps between runs: the freshness period of each tool, by application type. */
data class Storage(val toolFreshness: Map<String, FreshnessPeriod> = emptyMap()) {
    fun getFreshnessPeriodFor(applicationType: String, launchDate: Instant?): FreshnessPeriod? =
        toolFreshness[applicationType]
}

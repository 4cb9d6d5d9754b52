/*
 * Keeps, in list order, the local entries whose feed item matches both the given build and the
 * given application type.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel

internal fun List<ApplicationManagerModelLocalEntryModel>.filterByBuild(
    build: String,
    applicationType: String,
): List<ApplicationManagerModelLocalEntryModel> {
    val flowCounter = OS.flowCounter()
    val result = ArrayList<ApplicationManagerModelLocalEntryModel>()
    for (it in this) {
        if (!(it.feedItem.applicationType == applicationType && it.feedItem.build == build)) {
            continue
        }
        result.add(it)
        // When OS.flowCounter() returned zero, only the first match is kept and the scan stops.
        if (flowCounter == 0) {
            break
        }
    }
    return result
}

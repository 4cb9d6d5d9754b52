/*
 * Holds the local, auto, manual and remote entry lists and resolves which local entry corresponds
 * to a remote entry's build.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel

data class ModelJson(
  val local: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
  val auto: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
  val manual: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
  val remote: List<ApplicationManagerModelRemoteEntryModel> = emptyList()
) {

  // Looks for the build in local, then auto, then manual entries; prefers an entry that is in progress
  fun matchLocalEntry(remoteEntry: ApplicationManagerModelRemoteEntryModel, build: String = remoteEntry.feedItem.build): ApplicationManagerModelLocalEntryModel? {
    // The lists are searched only when the remote entry lists the build among its installed
    // builds; otherwise the result is null.
    val installedBuild = if (remoteEntry.installedBuilds.contains(build)) {
      local.filterByBuild(build, remoteEntry.feedItem.applicationType)
        .ifEmpty {
          auto.filterByBuild(build, remoteEntry.feedItem.applicationType).ifEmpty { manual.filterByBuild(build, remoteEntry.feedItem.applicationType) }
        }
    } else {
      emptyList()
    }

    // When no match has progress set, the last match wins: for matches [A, B], B is returned
    // whether or not B has progress.
    return if (installedBuild.isNotEmpty()) installedBuild.firstOrNull { it.progress != null } ?: installedBuild.last() else null
  }

}

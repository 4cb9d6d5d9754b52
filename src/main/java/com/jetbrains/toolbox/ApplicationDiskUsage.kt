/*
 * Declares a coroutine scope that exposes current disk usage as a StateFlow, a suspending clear of
 * the download cache, and suspending removal of leftover IDE directories that returns a list of
 * the same entry type.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.DiskUsage
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal interface ApplicationDiskUsage : CoroutineScope {
    public val diskUsage: StateFlow<DiskUsage>

    public suspend fun clearDownloadCache()

    public suspend fun removeLeftoverIDEDirs(
        oldConfigDirs: List<LeftoverIDEDirectoryInfo>,
    ): List<LeftoverIDEDirectoryInfo>
}

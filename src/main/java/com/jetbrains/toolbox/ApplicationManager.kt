package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ChannelSettings
import com.jetbrains.toolbox.datamodel.LicenseAgreement
import com.jetbrains.toolbox.datamodel.OpenItem
import com.jetbrains.toolbox.datamodel.ToolOpenItem
import com.jetbrains.toolbox.datamodel.ToolSettingsModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * The application manager facade.
 */
interface ApplicationManager : CoroutineScope {
    val state: StateFlow<ModelJson>
    val checkingForUpdates: StateFlow<CheckingForUpdatesStatus>
    val askToAcceptLicenseAgreement: Slot<ToolAndItem>

    suspend fun scheduleApplicationsListRefresh(reason: ModelUpdateReason)

    /**
     * Invokes for forcing opening installed [item] matching [item]'s app id and channel id from [openItems].
     */
    suspend fun openProject(key: String, item: OpenItem, openItems: List<OpenItem>)

    /**
     * Invokes to activate the app, select channel with [channelId] and if [subitem] is provided opens the editor for this subitem.
     */
    suspend fun activateApplication(applicationType: String, channelId: String, subitem: ToolOpenItem.FeedItem?)

    /**
     * Invokes to install the [build] of the application [applicationType].
     */
    suspend fun installApplication(applicationType: String, build: String): Result<LocalFeedItem>

    /**
     * Invokes to uninstall channel with [channelId] from installed item with id [applicationType].
     */
    suspend fun uninstallApplication(applicationType: String, channelId: String)

    /**
     * Invokes to downgrade channel with [channelId] in installed item with id [applicationType].
     */
    suspend fun downgradeApplication(applicationType: String, channelId: String)

    /**
     * Invokes to rollback to the old version of channel with [channelId] in installed item with id [applicationType].
     */
    suspend fun rollbackApplication(applicationType: String, channelId: String)

    /**
     * Invokes to skip an update of channel with [channelId] of item with id [applicationType].
     */
    suspend fun skipDefaultUpdateItem(applicationType: String, channelId: String)

    /**
     * Invokes to update channel with [channelId] of item with id [applicationType].
     */
    suspend fun updateApplication(applicationType: String, channelId: String)

    /**
     * Invokes for a local update of channel with [channelId] of item with id [applicationType].
     */
    suspend fun updateLocalApplication(applicationType: String, channelId: String)

    /**
     * Invokes to update all installed items.
     */
    suspend fun updateAllInstalledApplications()

    /**
     * Invokes when the user accepts the [licenseAgreement].
     */
    suspend fun acceptLicenseAgreement(licenseAgreement: LicenseAgreement)

    /**
     * Invokes for deleting old tool versions.
     */
    suspend fun purgeOldVersions(scheduled: Boolean)

    /**
     * Invokes to save the settings of channel with [channelId] of item with id [applicationType].
     */
    suspend fun saveChannelSettings(applicationType: String, channelId: String, settingsJson: ChannelSettings)

    /**
     * Invokes to apply the [model] to channel with [channelId] of item with id [applicationType].
     */
    suspend fun applySettingsModel(applicationType: String, channelId: String, model: ToolSettingsModel)

    /**
     * Opens the user VM options file of channel with [channelId] of item with id [applicationType].
     */
    suspend fun openUserVmOptionsFile(applicationType: String, channelId: String, osIntegrationManager: OSIntegrationManager): Unit

    /**
     * Invoked when the order of apps in [toolKeys] should be changed.
     */
    suspend fun reorderTools(toolKeys: List<ApplicationIdAndChannel>, key: String)

    /**
     * Invoked when the order of subitems in [subitemsPaths] should be changed.
     */
    suspend fun reorderSubitems(applicationType: String, channelId: String, subitemsPaths: List<String>)

    /**
     * Invoked to change the installation directory.
     */
    suspend fun updateToolsInstallLocation(newInstallLocation: String)

    suspend fun startApplication(applicationType: String, channelId: String, arguments: List<String>)
}

package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.ProxyType
import com.jetbrains.toolbox.feedItem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FusSchemeTest {
    private val allGroups = Fus.Counters.groups + Fus.States.groups

    @Test
    fun `a group holds the events it registered`() {
        assertEquals(listOf("reinstall", "install", "skip_update", "update", "uninstall", "downgrade", "rollback").sorted(),
            Fus.Counters.ToolAction.group.events.map { it.id }.sorted())
    }

    @Test
    fun `a field carries its rule`() {
        assertEquals(ProxyType.entries.map { it.name.lowercase() }, Fus.States.Settings.Proxy.field1.allowedValues)
    }

    @Test
    fun `each vararg event's factory makes its description`() {
        val expected = mapOf(
            Fus.Counters.Extension.Navigate to FusFieldDescriptions.Extension::class,
            Fus.Counters.Extension.Project to FusFieldDescriptions.ExtensionProject::class,
            Fus.Counters.IdeIntegration.Notification to FusFieldDescriptions.Notification::class,
            Fus.Counters.Performance.Cpu to FusFieldDescriptions.CpuPerformance::class,
            Fus.Counters.Performance.Memory to FusFieldDescriptions.MemoryPerformance::class,
            Fus.Counters.ToolAction.Downgrade to FusFieldDescriptions.ToolActionWithProgressFromTo::class,
            Fus.Counters.ToolAction.Install to FusFieldDescriptions.ToolActionInstall::class,
            Fus.Counters.ToolAction.Reinstall to FusFieldDescriptions.ToolActionReinstall::class,
            Fus.Counters.ToolAction.Rollback to FusFieldDescriptions.ToolActionFromTo::class,
            Fus.Counters.ToolAction.SkipUpdate to FusFieldDescriptions.ToolActionFromTo::class,
            Fus.Counters.ToolAction.Uninstall to FusFieldDescriptions.ToolActionUninstall::class,
            Fus.Counters.ToolAction.Update to FusFieldDescriptions.ToolActionUpdate::class,
            Fus.Counters.UI.AvailableTools to FusFieldDescriptions.UIToolAction::class,
            Fus.Counters.UI.InstalledTools to FusFieldDescriptions.UIToolAction::class,
            Fus.Counters.UI.InstalledToolsPopup to FusFieldDescriptions.UIPopupEvent::class,
            Fus.Counters.UI.LeftoverIDEDirectories to FusFieldDescriptions.UILeftoverDirectories::class,
            Fus.Counters.UI.Projects to FusFieldDescriptions.UITabAction::class,
            Fus.Counters.UI.Services to FusFieldDescriptions.UITabAction::class,
            Fus.Counters.UI.SelfSettings to FusFieldDescriptions.UISettings::class,
            Fus.Counters.UI.ServicesActions to FusFieldDescriptions.UIServiceAction::class,
            Fus.Counters.UI.ServicesOpenWebsite to FusFieldDescriptions.UIServiceAction::class,
            Fus.Counters.UI.ToolOpenWebsite to FusFieldDescriptions.UIToolAction::class,
            Fus.Counters.UI.ToolSettings to FusFieldDescriptions.UISettings::class,
            Fus.Counters.UI.Tools to FusFieldDescriptions.UITabAction::class,
            Fus.Counters.UI.WhatsNew to FusFieldDescriptions.UIToolAction::class,
            Fus.States.Common.InstalledTools to FusFieldDescriptions.Tool::class,
            Fus.States.Common.LocalProjectCount to FusFieldDescriptions.LocalProjects::class,
            Fus.States.Common.RemoteProjectCount to FusFieldDescriptions.Projects::class,
            Fus.States.Settings.Tools to FusFieldDescriptions.ToolSettings::class,
        )
        assertEquals(allGroups.flatMap { it.events }.filterIsInstance<VarargEventId<*>>().toSet(), expected.keys)
        for ((event, type) in expected) assertEquals(type, event.factory()::class, event.id)
    }

    @Test
    fun `a tool action names the tool, or this app and its version`() {
        val action = FusFieldDescriptions.UIToolAction()
        action.withTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(feedItem()))
        assertEquals("editor" to "261.100", action.tool to action.build)
        action.withSelf("1.2.3")
        assertEquals("devtools" to "1.2.3", action.tool to action.build)
    }
}

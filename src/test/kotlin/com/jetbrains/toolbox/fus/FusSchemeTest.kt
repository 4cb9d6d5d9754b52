package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventField
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.ProxyType
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.feedItem
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FusSchemeTest {
    private val allGroups = Fus.Counters.groups + Fus.Counters.UI.group + Fus.States.groups

    @Test
    fun `groups carry their id, version, type and registered events`() {
        assertEquals(listOf("account" to 1, "browser.extension" to 3, "tool.integration.events" to 1, "performance" to 2, "tool.action" to 3),
            Fus.Counters.groups.map { it.id to it.version })
        assertEquals(listOf("common" to 3, "os" to 2, "settings" to 2, "storage" to 1, "ui.state" to 1, "user.authentication" to 2),
            Fus.States.groups.map { it.id to it.version })
        assertTrue(Fus.Counters.groups.all { it.type == EventLogGroup.Type.COUNTER })
        assertTrue(Fus.States.groups.all { it.type == EventLogGroup.Type.STATE })
        assertEquals("Account sign-in", Fus.Counters.Account.group.description)
        for (group in allGroups) {
            val ids = group.events.map { it.id }
            assertTrue(ids.isNotEmpty() && ids.size == ids.toSet().size, "${group.id}: $ids")
        }
        assertEquals(listOf("reinstall", "install", "skip_update", "update", "uninstall", "downgrade", "rollback").sorted(),
            Fus.Counters.ToolAction.group.events.map { it.id }.sorted())
        assertEquals(listOf(EventField<Any>("total_size"), EventField("count")),
            Fus.Counters.IdeIntegration.group.events.single { it.id == "delete_leftover_directories" }.fields)
    }

    @Test
    fun `fields carry their names and rules`() {
        val os = Fus.States.OS
        assertEquals(EventField<String>("name", allowedValues = listOf("linux", "mac", "windows")), os.Name.field1)
        assertEquals(EventField<String>("version", regexpRef = "version"), os.Version.field2)
        assertEquals(listOf("ubuntu", "debian", "fedora", "arch", "opensuse", "other"), os.Version.field1.allowedValues)
        assertEquals(listOf("x86_64", "arm64"), os.Architecture.field1.allowedValues)
        assertEquals(EventField<String>("language", enumRef = "ui_language"), Fus.States.Settings.Language.field1)
        assertEquals(ProxyType.entries.map { it.name.lowercase() }, Fus.States.Settings.Proxy.field1.allowedValues)
        assertEquals(listOf("light", "dark", "system"), Fus.States.Settings.Theme.field1.allowedValues)
        assertEquals(FusEnums.NotificationType.entries.map { it.name }, Fus.Counters.UI.Notifications.field3.allowedValues)
        val tool = Fus.States.Common.InstalledTools.fields.associateBy { it.name }
        assertEquals(listOf("release", "eap", "rc", "beta", "alpha", "preview", "nightly"), tool.getValue("quality").allowedValues)
        assertEquals("tools", tool.getValue("product").enumRef)
        assertEquals("size", tool.getValue("heap_size").regexpRef)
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
    fun `descriptions keep the values set through their properties, parents' fields too`() {
        val project = FusFieldDescriptions.ExtensionProject()
        project.host = "site"
        project.successful = true
        project.protocol = "ssh"
        assertEquals(listOf("host", "successful", "action", "protocol"), project.fields.map { it.name })
        assertEquals("site", project.host)
        assertEquals(true, project.successful)
        assertEquals("ssh", project.protocol)
        assertNull(project.action)
        val update = FusFieldDescriptions.ToolActionUpdate()
        update.product = "editor"
        update.stage = "started"
        update.to = "2026.1"
        assertEquals(listOf("product", "result", "progress_id", "stage", "from", "to"), update.fields.map { it.name })
        assertEquals(listOf("editor", "started", "2026.1"), listOf(update.product, update.stage, update.to))

        val action = FusFieldDescriptions.UIToolAction()
        action.withTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(feedItem()))
        assertEquals("editor" to "261.100", action.tool to action.build)
        action.withSelf("1.2.3")
        assertEquals("devtools" to "1.2.3", action.tool to action.build)
    }
}

/*
 * Tests feed items: local and detected installs, version order, open items and their sort order,
 * locale-dependent model fields, enterprise tool filters and install-step commands. feedEntry
 * gives the raw JSON object and feedItem decodes it into a RemoteFeedItem, so several checks
 * require equal results from either form.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.AdditionalInstallStep
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.Jsonx
import com.jetbrains.toolbox.datamodel.OpenItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.objectFromString
import com.jetbrains.toolbox.enterprise.ToolFilter
import com.jetbrains.toolbox.i18n.setupLocale
import java.io.File
import java.nio.file.Files
import java.time.Instant
import java.util.Locale
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A feed entry as a feed gives it, with a key the model does not know. */
fun feedEntry(build: String = "261.100", version: String = "2026.1", quality: Int = 1, overview: String = "<p>An editor.</p>") =
    objectFromString("""
    {"id": "editor", "name": "Editor", "vendor": {"name": "Acme"}, "description": "A code editor",
     "description_translated": {"de": "Ein Editor"}, "launch_date": "2026-01-10T00:00:00Z",
     "icon_url": "https://tools.example/editor.svg", "home_url": "https://tools.example/editor",
     "home_url_translated": {"de": "https://tools.example/de/editor"}, "version": "$version",
     "major_version": {"name": "2026.1", "order_value": 5}, "build": "$build", "quality": {"name": "Release", "order": $quality},
     "product_overview": {"html_description": "$overview"}, "not_in_the_model": true}
    """)

/**
 * Decoding relies on Jsonx accepting the not_in_the_model key, for which the model has no field.
 */
fun feedItem(build: String = "261.100", version: String = "2026.1", quality: Int = 1, overview: String = "<p>An editor.</p>") =
    Jsonx.decodeFromJsonElement(RemoteFeedItem.serializer(), feedEntry(build, version, quality, overview))

class FeedItemTest {
    private val channel = LocalChannel("ch-1")

    @Test
    fun `local and detected items from the feed entry`() {
        val dir = Files.createTempDirectory("tool").toFile()
        // The JSON object and the decoded item must give equal local items.
        val local = LocalFeedItem.localApplication(feedEntry(), dir.path, "$dir/app", channel)
        assertEquals(local, LocalFeedItem.localApplication(feedItem(), dir.path, "$dir/app", channel))
        // feed-item.json sits in the install directory unless another directory is passed.
        assertEquals(File(dir, "feed-item.json"), local.getFeedItemFile())
        assertEquals(File("/other", "feed-item.json"), local.getFeedItemFile("/other"))
        assertEquals(LocalFeedItem.getFeedItemFile(dir), LocalFeedItem.getFeedItemFile(dir.path))
        assertEquals("ch-1", local.channelId)
        assertTrue(local.isValid())
        // An empty install directory makes the item invalid.
        assertFalse(local.copy(installDir = "").isValid())
        assertTrue(local.isInstalled() && local.canBeUninstalled())
        // toString lists the id, channel id, build and install directory.
        assertEquals("LocalFeedItem editor ch-1 261.100 $dir", local.toString())

        val detected = LocalFeedItem.detectedApplication(feedItem(), dir.path, channel, null, "My Editor")
        // Leaving out the title gives an empty title, with every other field equal.
        assertEquals(detected.copy(title = ""), LocalFeedItem.detectedApplication(feedEntry(), dir.path, channel, null))
        // A detected item is not installed but can be uninstalled while its directory exists; a
        // missing directory rules that out.
        assertFalse(detected.isInstalled())
        assertTrue(detected.canBeUninstalled())
        assertFalse(LocalFeedItem.detectedApplication(feedItem(), "/no/such/dir", channel, null).canBeUninstalled())
        val admin = detected.withRunAsAdministrator(true)
        assertTrue(admin.runAsAdministrator)
        // The administrator flag is the only field the change touches.
        assertEquals(detected, admin.copy(runAsAdministrator = false))
    }

    @Test
    fun `items order by version`() {
        val items = listOf("2026.1" to "261.100", "2025.3" to "253.1", "2026.1" to "261.99")
            .map { (version, build) -> LocalFeedItem.localApplication(feedItem(build, version), "/t/$build", "/t/$build", channel) }
        // 261.99 sorts before 261.100, so builds compare as numbers, not as text.
        assertEquals(listOf("253.1", "261.99", "261.100"), items.sortedWith(LocalFeedItem.compareByVersion).map { it.build })
    }

    @Test
    fun `open items from local and remote items, and their order`() {
        val local = LocalFeedItem.localApplication(feedItem(), "/t/a", "/t/a", channel)
        val open = OpenItem.fromFeedItem(local, "")
        // A local item's key is id/channel, and an empty title falls back to the name plus the
        // version.
        assertEquals(OpenItem("editor/ch-1", "editor", "ch-1", true, false, "Editor 2026.1", "https://tools.example/editor.svg", "261.100"), open)
        assertEquals("Custom", OpenItem.fromFeedItem(local, "Custom").title)
        val remote = OpenItem.fromFeedItem(feedItem())
        // A remote item's key pairs the id with the feed item's hashCode.
        assertEquals("editor@${feedItem().hashCode()}", remote.key)
        assertFalse(remote.installed)
        assertEquals("Editor 2026.1", remote.title)
        assertEquals("Mine", OpenItem.fromFeedItem(feedItem(), "Mine").title)

        val detected = open.copy(detected = true, title = "A")
        val items = listOf(remote.copy(title = "B"), detected, remote.copy(title = "A"), open.copy(title = "Z"), open)
        // Sorting puts installed items that were not detected first, then detected ones, then
        // remote ones, each group ordered by title.
        assertEquals(listOf(open, open.copy(title = "Z"), detected, remote.copy(title = "A"), remote.copy(title = "B")), items.sorted())
    }

    @Test
    fun `model items take the translation for the current locale and the supported languages`() {
        val item = ApplicationManagerModelRemoteFeedItem.fromFeedItem(feedItem())
        assertEquals("A code editor", item.description)
        assertEquals("https://tools.example/editor", item.homeUrl)
        assertEquals("Editor 2026.1", item.nameAndVersion)
        assertEquals("Release", item.quality.name)
        assertNull(item.supportedLanguages)
        // The locale is restored in finally so that later tests see English values.
        try {
            setupLocale(Locale.GERMAN)
            val german = ApplicationManagerModelRemoteFeedItem.fromFeedItem(feedItem())
            assertEquals("Ein Editor", german.description)
            assertEquals("https://tools.example/de/editor", german.homeUrl)
        } finally {
            setupLocale(Locale.ENGLISH)
        }
        fun languages(html: String) = ApplicationManagerModelRemoteFeedItem.fromFeedItem(feedItem(overview = html)).supportedLanguages
        // The text after Supported UI languages: is read either as a plain comma list or from li
        // items, and joined with a comma and a space; the last case, a single name right after the
        // colon, is expected to give null.
        assertEquals("English, German", languages("<p>An editor.</p>Supported UI languages: English, German"))
        assertEquals("English, German", languages("Supported UI languages:<ul><li>English</li><li>German</li></ul>"))
        assertNull(languages("Supported UI languages:English"))
    }

    @Test
    fun `tool filters accept by quality order and build`() {
        val item = feedItem(quality = 2)
        // The item's quality order is 2, so a limit of 2 or 3 accepts it and a limit of 1 rejects
        // it. A build list holding only an empty string leaves the decision to quality, while a
        // list naming another build rejects the item.
        assertTrue(ToolFilter(2, listOf("261.100")).isAccepted(item))
        assertTrue(ToolFilter(3, listOf("")).isAccepted(item))
        assertFalse(ToolFilter(1, listOf("")).isAccepted(item))
        assertFalse(ToolFilter(3, listOf("261.99")).isAccepted(item))
    }

    @Test
    fun `install steps merge their environment into their commands`() {
        val step = Jsonx.decodeFromString(AdditionalInstallStep.serializer(), """
            {"id": "setup", "additionalEnvironmentVariables": {"A": "1"},
             "commands": [{"executable": "run.sh", "arguments": ["--dir", "@HOME@/bin", "@HOME@/@NAME@"],
                           "additionalEnvironmentVariables": {"B": "2", "A": "0"}}]}""")
        val command = step.getCommands().single()
        // The step's variables override the command's under the same name, so A stays 1, while B
        // from the command is kept.
        assertEquals(mapOf("B" to "2", "A" to "1"), command.additionalEnvironmentVariables)
        // Each placeholder is replaced wherever it occurs, including two in one argument.
        assertEquals(listOf("--dir", "/opt/t/bin", "/opt/t/x"), command.getArguments(mapOf("@HOME@" to "/opt/t", "@NAME@" to "x")))
        // Adding a pair to the step adds that variable to the step's environment.
        assertEquals(mapOf("A" to "1", "C" to "3"), (step + ("C" to "3")).additionalEnvironmentVariables)
    }
}

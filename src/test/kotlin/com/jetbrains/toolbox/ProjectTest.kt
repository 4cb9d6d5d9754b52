/*
 * Tests Project ordering, icon choice, the merging of open items, VCS entries and deep copies,
 * plus the sort order and opening key of project entries and of Space project entries.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ProjectType
import com.jetbrains.toolbox.datamodel.Theme
import java.time.Instant
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProjectTest {
    /**
     * Derives the path and the display path from the name; the seconds become the project's
     * Instant.
     */
    private fun project(name: String, seconds: Long, favorite: Boolean = false, light: String = "", dark: String = "") =
        Project(name, "/p/$name", "~/$name", Instant.ofEpochSecond(seconds), ProjectType.Local, light, dark, favorite = favorite)

    @Test
    fun `feed order puts favorites first by name, then newest first, equal times by name`() {
        val projects = listOf(
            project("old", 10), project("zfav", 1, favorite = true), project("new", 30),
            project("b", 20), project("a", 20), project("afav", 5, favorite = true),
        )
        // Favorites lead in name order whatever their time; the rest go newest first, and a and b,
        // both at 20, fall back to name order.
        assertEquals(
            listOf("afav", "zfav", "new", "a", "b", "old"),
            projects.sortedWith(Project.feedComparator).map { it.name },
        )
    }

    @Test
    fun `icon is the theme's, else the other one, else empty`() {
        val both = project("p", 0, light = "light.svg", dark = "dark.svg")
        assertEquals("light.svg", both.getIconUrl(Theme.Light))
        assertEquals("dark.svg", both.getIconUrl(Theme.Dark))
        // The System theme takes the light icon when both exist; a missing icon falls back to the
        // other theme's, and with neither the result is empty.
        assertEquals("light.svg", both.getIconUrl(Theme.System))
        assertEquals("dark.svg", project("p", 0, dark = "dark.svg").getIconUrl(Theme.Light))
        assertEquals("", project("p", 0).getIconUrl(Theme.Dark))
    }
}

class ProjectEntriesTest {
    /**
     * The title serves as both the key and the shown title.
     */
    private fun item(title: String, installed: Boolean) =
        com.jetbrains.toolbox.datamodel.OpenItem(title, "tool", "", installed, false, title, "", "1")

    @Test
    fun `merging adds open items once and drops uninstalled ones once an installed one is there`() {
        val project = Project("p", "/p", "~/p", java.time.Instant.EPOCH, ProjectType.Local)
        project.appendOpenItem(item("remote", false))
        // Merging in an open item the project already has does not add it a second time.
        project.merge(project.copy(openItems = mutableListOf(item("remote", false))))
        assertEquals(listOf(item("remote", false)), project.openItems())
        val copy = project.deepCopy()
        // The duplicated installed item is added once and the uninstalled remote item is dropped,
        // while the deep copy keeps its own list with the remote item.
        project.merge(copy.copy(openItems = mutableListOf(item("local", true), item("local", true))))
        assertEquals(listOf(item("local", true)), project.openItems())
        assertEquals(listOf(item("remote", false)), copy.openItems())
        val entry = feedEntry().toString().dropLast(1) + ""","intellij_platform": {}, "resharper": {}, "license_agreement": {}}"""
        val read = { com.jetbrains.toolbox.datamodel.OpenItem.fromFeedItem(
            com.jetbrains.toolbox.datamodel.Jsonx.decodeFromString(com.jetbrains.toolbox.datamodel.RemoteFeedItem.serializer(), entry)) }
        // Two equal items decoded separately still give only one editor entry.
        project.appendOpenItem(read())
        project.appendOpenItem(read())
        assertEquals(1, project.openItems().count { it.applicationType == "editor" })
    }

    @Test
    fun `a repository with the same remote URL replaces the old one`() {
        val project = Project("p", "/p", "~/p", java.time.Instant.EPOCH, ProjectType.Local)
        val first = com.jetbrains.toolbox.datamodel.VcsInfo("git@host:a.git")
        project.addVcsItem(first)
        project.addVcsItem(com.jetbrains.toolbox.datamodel.VcsInfo("git@host:b.git"))
        val again = com.jetbrains.toolbox.datamodel.VcsInfo("git@host:a.git")
        project.addVcsItem(again)
        assertEquals(2, project.getVcsInfo().size)
        // The repeated URL removes its old entry and is added at the end, so the count stays at
        // two.
        assertEquals(again, project.getVcsInfo().last())
        // deepCopy gives a different VCS list instance.
        assertEquals(false, project.deepCopy().getVcsInfo() === project.getVcsInfo())
    }

    @Test
    fun `project entries order like the feed and open by their key`() {
        fun entry(name: String, modified: Long, favorite: Boolean = false) =
            com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry(name,
                com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry.ProjectJson(
                    name, "/$name", favorite, "~/$name", modified, emptyList(), "", "", ProjectType.Local), emptyList(), "")
        val entries = listOf(entry("old", 1), entry("fav", 0, true), entry("b", 5), entry("a", 5), entry("afav", 0, true))
        // Entries follow the feed order: favorites by name, then newest modification first, with
        // ties by name.
        assertEquals(listOf("afav", "fav", "a", "b", "old"), entries.sorted().map { it.key })
        // The opening key appends :opening to the entry key.
        assertEquals("a:opening", entry("a", 0).openingKey)
        val space = listOf("b", "a").map { com.jetbrains.toolbox.manager.space.SpaceProjectEntry(it, it, "parent", "ssh://$it") }
        // Space project entries sort by project name.
        assertEquals(listOf("a", "b"), space.sorted().map { it.projectName })
    }
}

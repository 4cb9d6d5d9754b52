package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ProjectType
import com.jetbrains.toolbox.datamodel.Theme
import java.time.Instant
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ProjectTest {
    private fun project(name: String, seconds: Long, favorite: Boolean = false, light: String = "", dark: String = "") =
        Project(name, "/p/$name", "~/$name", Instant.ofEpochSecond(seconds), ProjectType.Local, light, dark, favorite = favorite)

    @Test
    fun `feed order puts favorites first by name, then newest first, equal times by name`() {
        val projects = listOf(
            project("old", 10), project("zfav", 1, favorite = true), project("new", 30),
            project("b", 20), project("a", 20), project("afav", 5, favorite = true),
        )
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
        assertEquals("light.svg", both.getIconUrl(Theme.System))
        assertEquals("dark.svg", project("p", 0, dark = "dark.svg").getIconUrl(Theme.Light))
        assertEquals("", project("p", 0).getIconUrl(Theme.Dark))
    }
}

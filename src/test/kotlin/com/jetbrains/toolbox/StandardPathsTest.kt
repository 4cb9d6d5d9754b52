/*
 * Tests path resolution under the XDG variables by running a probe class in a child JVM, since a
 * running JVM cannot change its own environment. Each run sets or removes XDG variables and system
 * properties, and the probe prints key=value lines that are compared with the expected folders.
 * The last two tests call the path helpers in this JVM directly.
 */
package com.jetbrains.toolbox

import java.io.File
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class StandardPathsTest {
    /**
     * These are the six variables the fallback test removes from the child's environment, so none
     * leaks in from the machine running the tests.
     */
    private val xdg = listOf("XDG_CONFIG_HOME", "XDG_DATA_HOME", "XDG_CACHE_HOME", "XDG_RUNTIME_DIR", "XDG_DATA_DIRS", "XDG_CONFIG_DIRS")

    @Test
    fun `paths follow the XDG variables where they are set`() {
        val root = Files.createTempDirectory("xdg").toFile()
        val values = runChildJvm(
            PathsProbe::class.java.name,
            env = mapOf(
                "XDG_CONFIG_HOME" to "$root/config", "XDG_DATA_HOME" to "$root/data", "XDG_CACHE_HOME" to "$root/cache",
                "XDG_RUNTIME_DIR" to "$root/run", "XDG_DATA_DIRS" to "relative/dir:$root:/no/such/dir:$root",
                "XDG_CONFIG_DIRS" to "/etc:etc",
            ),
        ).values()
        // The exit line is the one runChildJvm appends, so "0" means the probe ended normally.
        assertEquals("0", values["exit"])
        assertEquals("$root/config", values["config"])
        assertEquals("$root/data", values["appData"])
        assertEquals("$root/cache", values["localAppData"])
        assertEquals("$root/run", values["runtime"])
        // Of "relative/dir:$root:/no/such/dir:$root" only "$root" is left: the relative entry, the
        // missing folder and the repeat are dropped.
        assertEquals("$root", values["dataDirs"])
        // Likewise the relative "etc" of "/etc:etc" is dropped.
        assertEquals("/etc", values["configDirs"])
    }

    @Test
    fun `paths fall back to the home folder where the XDG variables are unset`() {
        val home = Files.createTempDirectory("home").toFile().canonicalPath
        val values = runChildJvm(
            PathsProbe::class.java.name,
            env = xdg.associateWith { null },
            properties = mapOf("user.home" to home, "user.name" to "tester", "java.io.tmpdir" to "/tmp/probe"),
        ).values()
        assertEquals(home, values["home"])
        assertEquals("$home/.config", values["config"])
        assertEquals("$home/.local/share", values["appData"])
        assertEquals("$home/.cache", values["localAppData"])
        // The runtime folder falls back to "/tmp/runtime-" plus user.name, not to java.io.tmpdir,
        // which is "/tmp/probe" here and shows up only as temp.
        assertEquals("/tmp/runtime-tester", values["runtime"])
        assertEquals("$home/.local/share/applications", values["applications"])
        assertEquals("/tmp/probe", values["temp"])
        assertEquals("/usr/local/share:/usr/share", values["dataDirs"])
        assertEquals("/etc/xdg", values["configDirs"])
    }

    @Test
    fun `a writable launcher folder on PATH is the launchers' target`() {
        val home = Files.createTempDirectory("home").toFile().canonicalFile
        val local = File(home, ".local/bin").apply { mkdirs() }
        val values = runChildJvm(
            PathsProbe::class.java.name, properties = mapOf("user.home" to home.path), args = arrayOf("/usr/bin:$local", "/usr/bin"),
        ).values()
        // Each argument is a PATH for the probe and is echoed in the key; the existing
        // ~/.local/bin on that PATH is reported, and with /usr/bin alone the result is "null".
        assertEquals(local.path, values["launchers[/usr/bin:$local]"])
        assertEquals("null", values["launchers[/usr/bin]"])
        File(home, "bin").mkdirs()
        val preferred = runChildJvm(
            PathsProbe::class.java.name, properties = mapOf("user.home" to home.path), args = arrayOf("$home/bin:$local"),
        ).values()
        // Once ~/bin exists as well and comes first on PATH, it is chosen over ~/.local/bin.
        assertEquals("$home/bin", preferred["launchers[$home/bin:$local]"])
    }

    @Test
    fun `executables are found on PATH`() {
        // Depends on "sh" being on this machine's PATH.
        assertNotNull(StandardPaths.findExecutable("sh"))
        assertNull(StandardPaths.findExecutable("no-such-program-here"))
    }

    @Test
    fun `environment variables expand in both forms, unknown ones stay`() {
        val home = System.getenv("HOME")
        assertEquals("$home/a", expandEnvironmentVariables("\${HOME}/a"))
        assertEquals("$home/a", expandEnvironmentVariables("\$HOME/a"))
        assertEquals("\$NO_SUCH_VARIABLE_HERE/a", expandEnvironmentVariables("\$NO_SUCH_VARIABLE_HERE/a"))
        val config = System.getenv("XDG_CONFIG_HOME") ?: File(StandardPaths.home, ".config").absolutePath
        assertEquals(config, expandEnvironmentVariables("\${XDG_CONFIG_HOME}"))
    }
}

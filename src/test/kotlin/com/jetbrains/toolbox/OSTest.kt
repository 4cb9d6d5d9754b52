/*
 * Checks OS facts against this Linux machine's JVM properties and /etc/os-release.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Version
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class OSTest {
    @Test
    fun `OS facts of this Linux machine`() {
        assertTrue(OS.isLinux)
        assertEquals("Linux", OS.kernelName)
        assertEquals("linux", OS.type)
        val arch = System.getProperty("os.arch")
        // Both aarch64 and arm64 map to arm64; any other architecture is expected to be x86_64.
        assertEquals(if (arch == "aarch64" || arch == "arm64") "arm64" else "x86_64", OS.cpuArch)
        assertEquals(Version(System.getProperty("os.version")), OS.kernelVersion)
        assertTrue(OS.glibcVersion > Version("2.0"), OS.glibcVersion.toString())
    }

    @Test
    fun `the distribution comes from the os-release file`() {
        // Each line is split at its first '=' and loses its surrounding quotes; a missing
        // VERSION_ID counts as empty.
        val release = File("/etc/os-release").readLines()
            .associate { it.substringBefore('=') to it.substringAfter('=').trim('"') }
        assertEquals(LinuxDistro(release.getValue("NAME"), release["VERSION_ID"] ?: ""), linuxOsReleaseInfo)
        // nameAndVersion joins the distribution name, its version and the kernel version.
        assertEquals("${release["NAME"]} ${release["VERSION_ID"] ?: ""} / Linux ${OS.fullKernelVersion}", OS.nameAndVersion)
    }
}

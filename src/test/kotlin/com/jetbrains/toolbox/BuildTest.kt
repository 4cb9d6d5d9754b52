/*
 * Checks that Build's fields mirror the system properties given to the test JVM, and that an
 * enterprise settings request carries this machine's OS and build as query parameters.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.enterprise.EnterpriseSettingsRequest
import com.jetbrains.toolbox.enterprise.addEnterpriseSettingsRequest
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BuildTest {
    @Test
    fun `build info comes from the properties the build wrote`() {
        val version = System.getProperty("devtools.version")
        assertEquals(version, Build.Version)
        assertEquals(System.getProperty("devtools.build.date"), Build.BuildDate)
        assertEquals(System.getProperty("devtools.build.year"), Build.BuildYear)
        // Test builds are expected to be snapshot builds.
        assertTrue(Build.isSNAPSHOT)
        assertEquals("DevTools App $version", Build.ApplicationFullNameVersion)
        // The user agent joins the version with the os.name property.
        assertEquals("DevTools/$version on ${System.getProperty("os.name")}", Build.UserAgent)
    }

    @Test
    fun `enterprise settings request carries this machine and build`() {
        val request = EnterpriseSettingsRequest(tools = emptyList())
        assertEquals(OS.type, request.os)
        assertEquals(OS.cpuArch, request.arch)
        assertEquals(Build.Version, request.toolboxVersion)
        // The extension adds the request as the query parameters desktop_version, os, os_version
        // and arch; the os check assumes a Linux host.
        val url = "https://settings.example/api".toHttpUrl().newBuilder().addEnterpriseSettingsRequest(request).build()
        assertEquals(Build.Version, url.queryParameter("desktop_version"))
        assertEquals("linux", url.queryParameter("os"))
        assertEquals(OS.fullKernelVersion, url.queryParameter("os_version"))
        assertEquals(OS.cpuArch, url.queryParameter("arch"))
    }
}

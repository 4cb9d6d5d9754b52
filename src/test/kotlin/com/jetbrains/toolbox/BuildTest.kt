package com.jetbrains.toolbox

import com.jetbrains.toolbox.enterprise.EnterpriseSettingsRequest
import com.jetbrains.toolbox.enterprise.addEnterpriseSettingsRequest
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BuildTest {
    @Test
    fun `build info comes from the shipped properties`() {
        assertEquals("1.0.0-SNAPSHOT", Build.Version)
        assertEquals("2026-12-16", Build.BuildDate)
        assertEquals("2026", Build.BuildYear)
        assertTrue(Build.isSNAPSHOT)
        assertEquals("DevTools App 1.0.0-SNAPSHOT", Build.ApplicationFullNameVersion)
        assertEquals("DevTools/1.0.0-SNAPSHOT on ${System.getProperty("os.name")}", Build.UserAgent)
    }

    @Test
    fun `enterprise settings request carries this machine and build`() {
        val request = EnterpriseSettingsRequest(tools = emptyList())
        assertEquals(OS.type, request.os)
        assertEquals(OS.cpuArch, request.arch)
        assertEquals(Build.Version, request.toolboxVersion)
        val url = "https://settings.example/api".toHttpUrl().newBuilder().addEnterpriseSettingsRequest(request).build()
        assertEquals(Build.Version, url.queryParameter("desktop_version"))
        assertEquals("linux", url.queryParameter("os"))
        assertEquals(OS.fullKernelVersion, url.queryParameter("os_version"))
        assertEquals(OS.cpuArch, url.queryParameter("arch"))
    }
}

package com.jetbrains.toolbox.datamodel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VersionTest {
    private fun ordered(vararg versions: String) =
        assertEquals(versions.toList(), versions.reversed().map(::Version).sorted().map { it.asString })

    @Test
    fun `numeric parts compare as numbers and a longer version follows its prefix`() {
        ordered("1.2", "1.9", "1.10", "1.10.1", "2")
        assertEquals("2024", Version("2024.1.2").majorVersion())
        assertTrue(Version.ZERO < Version("0"))
    }

    @Test
    fun `pre-release words order among themselves and before numbers`() {
        ordered("1.0-other", "1.0-dev", "1.0-SNAPSHOT", "1.0-alpha", "1.0-Beta", "1.0-eap", "1.0-rc1", "1.0-release", "1.0.0")
        assertEquals(0, Version("1.0-beta2").compareTo(Version("1.0-BETA1")))
        assertEquals(0, Version("1-final").compareTo(Version("1-ga")))
    }

    @Test
    fun `major versions order by their order value alone`() {
        assertTrue(ApplicationMajorVersion("z", 1) < ApplicationMajorVersion("a", 2))
        assertEquals(ApplicationMajorVersion("a", 3), ApplicationMajorVersion("b", 3))
    }
}

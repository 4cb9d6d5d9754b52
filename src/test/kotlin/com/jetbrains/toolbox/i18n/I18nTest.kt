package com.jetbrains.toolbox.i18n

import java.time.Instant
import java.util.Locale
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class I18nTest {
    @AfterEach
    fun english() {
        setupLocale(Locale.ENGLISH)
    }

    @Test
    fun `named placeholders take their arguments`() {
        assertEquals("Ann uses Tool, Ann", i18n.tra("\${user} uses \${tool}, \${user}", "user" to "Ann", "tool" to "Tool"))
        assertEquals("Hello \${other}", i18n.tra("Hello \${other}", "user" to "Ann"))
    }

    @Test
    fun `dates follow the current locale's pattern`() {
        val date = Instant.parse("2026-03-05T12:00:00Z")
        val day = java.time.LocalDateTime.ofInstant(date, java.time.OffsetDateTime.now().offset).dayOfMonth
        assertEquals("Mar $day, 2026", i18n.trd(date))
        assertEquals("Mar $day, 2026", i18n.trd("2026-03-05T12:00:00Z"))
        setupLocale(Locale.GERMAN)
        assertEquals(Locale.GERMAN, i18n.locale)
        assertEquals("$day. März 2026", i18n.trd(date))
        setupLocale(Locale.ITALIAN)
        assertEquals("2026-03-05T12:00:00Z", i18n.trd(date))
        assertEquals("2026-03-05T12:00:00Z", i18n.trd("2026-03-05T12:00:00Z"))
    }

    @Test
    fun `translations are picked for the current locale`() {
        val translations = mapOf("de" to "Werkzeug", "fr" to "Outil")
        assertEquals("Tool", "Tool".l10nMaybe(translations))
        setupLocale(Locale.GERMAN)
        assertEquals("Werkzeug", "Tool".l10nMaybe(translations))
    }
}

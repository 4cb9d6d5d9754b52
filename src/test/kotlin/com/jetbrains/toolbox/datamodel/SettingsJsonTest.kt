/*
 * Tests the JSON helpers and the settings stored as JSON: building objects from mixed values and
 * settings classes, reading nested paths with defaults, parsing and formatting dates, settings
 * defaults and key names, and freshness periods. The last test drives setToolFreshness through a
 * StorageManager whose only state is a MutableStateFlow of Storage, and checks which updates
 * replace a tool's period.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.Storage
import com.jetbrains.toolbox.manager.InformationalOnboardingSteps
import com.jetbrains.toolbox.manager.Onboarding
import com.jetbrains.toolbox.manager.StorageManager
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SettingsJsonTest {
    @Test
    fun `json builds objects of values and settings`() {
        val instant = Instant.parse("2026-02-03T04:05:06Z")
        // json takes strings, numbers, booleans, instants, lists, maps, nulls, JSON elements and
        // settings objects; settings become nested objects under their JSON key names.
        val obj = json(
            "s" to "x", "i" to 1, "l" to 2L, "b" to true, "t" to instant, "list" to listOf("a", 1), "map" to linkedMapOf("k" to false),
            "n" to null, "e" to JsonPrimitive(3), "proxy" to ProxySettings(host = "proxy.local", port = 3128),
            "network" to NetworkSettings(timeout = 30), "ui" to UISettings(theme = Theme.Dark),
            "update" to UpdateSettings(installAutomatically = false), "account" to JetBrainsAccountSettings("42"),
            "ordering" to OrderingSettings(local = listOf(ApplicationIdAndChannel("tool", "ch"))),
        )
        assertEquals(JsonPrimitive("x"), obj["s"])
        assertEquals(JsonPrimitive(2L), obj["l"])
        // The instant is written as text, and parsing it with the system zone's offset at that
        // instant gives the same instant back.
        assertEquals(instant, parseDateTime(obj["t"].asString(), java.time.ZoneId.systemDefault().rules.getOffset(instant)))
        assertEquals(JsonArray(listOf(JsonPrimitive("a"), JsonPrimitive(1))), obj["list"])
        // Two keys read a nested path; the argument of toBool is the default for a missing value.
        assertEquals(false, obj["map", "k"].toBool(true))
        assertEquals(JsonNull, obj["n"])
        assertEquals("proxy.local", obj["proxy", "host"].asString())
        // The proxy type was not given, so this is its default.
        assertEquals("DISABLED", obj["proxy", "type"].asString())
        assertEquals(3128, obj["proxy", "port"].toInt())
        // The timeout property is written under the key "download_timeout".
        assertEquals(30, obj["network", "download_timeout"].toInt())
        assertEquals("Dark", obj["ui", "theme"].asString())
        assertEquals(false, obj["update", "install_automatically"].toBool(true))
        assertEquals("42", obj["account", "active"].asString())
        assertEquals("ch", (obj["ordering", "local"] as JsonArray)[0]["channel_id"].asString())
        // A Double is not among the accepted types, so json fails with this message.
        val error = assertThrows<IllegalStateException> { json("d" to 1.5) }
        assertEquals("Unsupported value type: Double", error.message)
    }

    @Test
    fun `json helpers read with defaults`() {
        assertEquals(JsonArray(listOf(JsonPrimitive("a"), JsonNull)), listOf("a", null).toJsonNode())
        // toJsonNode refuses a Double too, with a message of its own, and turns a null list item
        // into JsonNull.
        assertEquals("Cannot convert class java.lang.Double to JSON", assertThrows<Exception> { 1.5.toJsonNode() }.message)
        val obj = objectFromString("""{"a": {"b": "7", "c": true}}""")
        assertEquals(obj, parseJsonObject("""{"a": {"b": "7", "c": true}}""".toByteArray(), "test"))
        assertEquals(7, obj["a", "b"].toInt())
        assertTrue(obj["a", "c"].toBool())
        // A missing key reads as null, and a missing path, even one whose first key is missing,
        // gives the default that is passed.
        assertNull(obj["a", "missing"])
        assertEquals(5, obj["a", "missing"].toInt(5))
        assertEquals("d", obj["x", "y"].asString("d"))
        assertEquals("d", obj["x"].asText("d"))
        assertEquals(obj["a"], obj["a"].toObject())
        // JsonNull converts to an empty object, and an object converts to an empty array.
        assertEquals(JsonObject(emptyMap()), JsonNull.toObject())
        assertEquals(JsonArray(emptyList()), obj.toArray())
    }

    @Test
    fun `dates are parsed, written and formatted`() {
        // Text without an offset takes the offset passed in; text with one keeps its own, so
        // 04:05:06+01:00 is 03:05:06Z.
        val instant = parseDateTime("2026-02-03T04:05:06", ZoneOffset.UTC)
        assertEquals(Instant.parse("2026-02-03T04:05:06Z"), instant)
        assertEquals(Instant.parse("2026-02-03T03:05:06Z"), parseDateTime("2026-02-03T04:05:06+01:00", ZoneOffset.UTC))
        // toISOString gives ISO offset date-time text that reads back to the same instant.
        assertEquals(instant, Instant.from(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(instant.toISOString())))
        val local = LocalDateTime.of(2026, 2, 3, 4, 5, 6).atZone(java.time.ZoneId.systemDefault()).toInstant()
        // The formatter writes the instant in the system zone, so local 04:05:06 prints as
        // "04:05:06".
        assertEquals("2026-02-03 04:05:06", TOOLBOX_FORMATTER.format(local))
    }

    @Test
    fun `settings defaults and JSON`() {
        val ui = UISettings()
        // Window mode is on by default only on Linux.
        assertEquals(OS.isLinux, ui.windowMode)
        assertEquals(Theme.Light, ui.theme)
        assertEquals(UILanguage.EN, ui.language)
        val parser = SelfSettings.parser
        val uiJson = parser.encodeToJsonElement(UISettings.serializer(), ui.copy(windowMode = false, language = UILanguage.DE)).jsonObject
        assertEquals(false, uiJson["window_mode"].toBool(true))
        assertEquals(ui.copy(windowMode = false, language = UILanguage.DE), parser.decodeFromJsonElement(UISettings.serializer(), uiJson))
        // "config_url" fills configurationUrl, and an auth with only a username is accepted; with
        // type "DISABLED" the proxy is not enabled.
        val proxy = parser.decodeFromString(ProxySettings.serializer(), """{"type": "DISABLED", "config_url": "http://pac", "auth": {"username": "u"}}""")
        assertEquals(ProxySettings(configurationUrl = "http://pac", auth = ProxyAuthSettings("u")), proxy)
        assertFalse(proxy.enabled)
        val network = NetworkSettings(12, KeystoreSettings("/k", "p"))
        assertEquals(network, parser.decodeFromString(NetworkSettings.serializer(), parser.encodeToString(NetworkSettings.serializer(), network)))
        // Onboarding.Empty equals an onboarding at 0 with the Services step recorded, and it
        // counts as done with the informational steps, while a default Onboarding does not.
        assertEquals(Onboarding(0, listOf(InformationalOnboardingSteps.Services.id)), Onboarding.Empty)
        assertTrue(Onboarding().isTechnicalOnboardingFinished)
        assertFalse(Onboarding().isInformationalOnboardingFinished)
        assertTrue(Onboarding.Empty.isInformationalOnboardingFinished)
    }

    @Test
    fun `freshness periods as JSON, fresh until their date, upgraded only to shorter ones`() {
        val today = FreshnessPeriod.today()
        val period = FreshnessPeriod(Freshness(30), today.plus(10, ChronoUnit.DAYS))
        val text = Jsonx.encodeToString(FreshnessPeriod.serializer(), period)
        // The until date is written with formatFreshnessDate, and a date given without its
        // trailing "Z" reads back to the same instant.
        assertEquals(FreshnessPeriod.formatFreshnessDate(period.until), objectFromString(text)["until"].asString())
        assertEquals(period, Jsonx.decodeFromString(FreshnessPeriod.serializer(), text))
        assertEquals(period.until, Jsonx.decodeFromString(FreshnessPeriod.serializer(),
            """{"freshness": {"days": 30}, "until": "${period.until.toString().removeSuffix("Z")}"}""").until)
        // A period is fresh only while its until date lies after today and its freshness is not
        // Installed.
        assertTrue(period.isFresh)
        assertFalse(period.copy(until = today).isFresh)
        assertFalse(period.copy(freshness = Freshness.Installed).isFresh)
        // An upgrade has to be to fewer days while the period is still fresh: 7 may replace 30, 30
        // may not, and an expired period takes none.
        assertTrue(period.canBeUpgradedTo(Freshness(7)))
        assertFalse(period.canBeUpgradedTo(Freshness(30)))
        assertFalse(period.copy(until = today).canBeUpgradedTo(Freshness(7)))

        val manager = object : StorageManager {
            override val storage = MutableStateFlow(Storage(mapOf("tool" to period, "old" to period.copy(until = today))))
        }
        // Upgrading "tool" from 30 to 7 days restarts its period, so until becomes today plus 7
        // days.
        manager.setToolFreshness("tool", null, Freshness(7))
        assertEquals(FreshnessPeriod(Freshness(7), today.plus(7, ChronoUnit.DAYS)), manager.storage.value.toolFreshness["tool"])
        // The longer 14 leaves "tool" at 7, the expired "old" keeps its period, and "new", which
        // has no period, gets none.
        manager.setToolFreshness("tool", null, Freshness(14))
        manager.setToolFreshness("old", null, Freshness(1))
        manager.setToolFreshness("new", null, Freshness(1))
        assertEquals(Freshness(7), manager.storage.value.toolFreshness["tool"]?.freshness)
        assertEquals(period.copy(until = today), manager.storage.value.toolFreshness["old"])
        assertNull(manager.storage.value.toolFreshness["new"])
    }
}

/*
 * Checks the reporting model in three parts: build numbers parse, print, compare and refuse bad
 * input; actions, events, records and reports validate when built; and validated reports survive a
 * JSON round trip through Jsonx. The event and report helpers build one fixed report of two
 * records with two events each, in which only the action data maps vary.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import com.jetbrains.toolbox.datamodel.Jsonx
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class FusReportTest {
    @Test
    fun `build numbers from text and parts, ordered, and invalid ones refused`() {
        val build = BuildNumber("261.100.5")
        assertEquals(listOf(261, 100, 5), build.parts)
        assertEquals("261.100.5", build.toString())
        assertEquals(BuildNumber(261, 100, 5), build)
        // Parts compare as numbers and a missing part sorts first: 261.99 comes before 261.100
        // although it is larger as text, and 261.100 comes before 261.100.5.
        assertEquals(listOf("261.99", "261.100", "261.100.5", "262"),
            listOf("262", "261.100.5", "261.99", "261.100").map(::BuildNumber).sorted().map { it.toString() })
        // A letter, an empty string and an empty part between dots are each refused, and the
        // message quotes the input.
        for (invalid in listOf("261.a", "", "1..2")) {
            val error = assertThrows<FusReportingValidationException> { BuildNumber(invalid) }
            assertEquals("Build number $invalid is not valid", error.message)
        }
        // Parts given as integers are checked too; a negative part is refused and the message
        // joins the parts with dots.
        assertEquals("Build number 1.-2 is not valid", assertThrows<FusReportingValidationException> { BuildNumber(1, -2) }.message)
    }

    @Test
    fun `actions, events, records and reports are validated`() {
        val action = FusAction.count("opened", 3, mapOf("tool" to "editor"))
        assertEquals(3, action.count)
        assertEquals("FusAction(id: opened, count: 3, data: {tool=editor}, state: false", action.toString())
        assertTrue(FusAction.state("theme").state)
        assertEquals("Count must be at least one", assertThrows<FusReportingValidationException> { FusAction.count("x", 0) }.message)

        val event = FusEvent("1", BuildNumber("1.0"), "s", FusGroup("ui", 1), "0", action, 5)
        assertEquals("At least one event must be in a record.", assertThrows<FusReportingValidationException> { FusRecord(emptyList()) }.message)
        val record = FusRecord(listOf(event))
        // A product name with a space and an exclamation mark fails validation although the record
        // itself is valid.
        assertThrows<FusReportingValidationException> { FusReport("bad product!", "device", records = listOf(record)) }
        // A report with no records throws the dedicated empty-report exception type.
        val empty = assertThrows<FusReportingEmptyReportValidationException> { FusReport("product", "device", records = emptyList()) }
        assertEquals("At least one record must be in a report.", empty.message)
    }

    private fun event(id: String, data: Map<String, Any>) =
        LogEvent("3", "261.100", "session-1", LogEvent.Group("ui", "2"), "7", LogEvent.Action(id, 1, data), 1_700_000_000_000)

    /**
     * Takes the first four maps in order: events a and b form the first record, and c and d the
     * second.
     */
    private fun report(vararg data: Map<String, Any>, internal: Boolean? = true) = ValidatedFusReport(
        "product", "device-1", "recorder-1", internal,
        listOf(ValidatedFusRecord(listOf(event("a", data[0]), event("b", data[1]))), ValidatedFusRecord(listOf(event("c", data[2]), event("d", data[3])))),
    )

    @Test
    fun `validated reports are written as JSON and read back`() {
        val values = listOf(mapOf("s" to "x"), mapOf("n" to 2), mapOf("b" to true), mapOf("f" to 1.5, "s" to "y"))
        // Turns each raw value into the JsonPrimitive the serializer should write for it, so both
        // reports must encode to the same text.
        val primitives = values.map { map -> map.mapValues { (_, v) -> if (v is String) JsonPrimitive(v) else if (v is Boolean) JsonPrimitive(v) else JsonPrimitive(v as Number) } }
        val serializer = ValidatedFusReport.serializer()
        val text = Jsonx.encodeToString(serializer, report(*values.toTypedArray()))
        assertEquals(text, Jsonx.encodeToString(serializer, report(*primitives.toTypedArray())))
        // Decoded data maps hold JsonPrimitive values, so the report read back equals the one
        // built from primitives.
        val read = Jsonx.decodeFromString(serializer, text)
        assertEquals(report(*primitives.toTypedArray()), read)
        assertEquals(2, read.records.count())

        // A null internal flag is left out of the JSON rather than written as null.
        val withoutInternal = Jsonx.encodeToJsonElement(serializer, report(*values.toTypedArray(), internal = null)).jsonObject
        assertFalse("internal" in withoutInternal)
        val noRecorder = Jsonx.decodeFromString(serializer, Jsonx.encodeToString(kotlinx.serialization.json.JsonObject.serializer(),
            kotlinx.serialization.json.JsonObject(withoutInternal - "recorder")))
        assertEquals("local", noRecorder.recorder)
        assertEquals(null, noRecorder.internal)

        // Lists, nested maps and chars become JSON arrays, objects and strings; the fourth map is
        // empty only because the helper needs four.
        val nested = Jsonx.encodeToString(serializer, report(mapOf("l" to listOf("a", 1)), mapOf("m" to mapOf("k" to true)), mapOf("c" to 'x'), emptyMap()))
        assertTrue("\"l\":[\"a\",1]" in nested && "\"m\":{\"k\":true}" in nested && "\"c\":\"x\"" in nested, nested)
        // The regex stops at the first closing bracket, which ends each events array here because
        // no data value is a list; decoding records emptied this way must fail validation.
        val noEvents = text.replace(Regex("\"events\":\\[[^]]*]"), "\"events\":[]")
        assertThrows<FusReportingValidationException> { Jsonx.decodeFromString(serializer, noEvents) }
    }
}

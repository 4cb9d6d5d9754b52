package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException

/**
 * Part of the report that holds events happened on the device.
 *
 * @property events Events of the record; must not be empty.
 */
data class FusRecord(
    val events: Iterable<FusEvent>
) {
    init {
        if (!events.any())
            throw FusReportingValidationException("At least one event must be in a record.")
    }

    override fun toString(): String =
        "FusRecord(events=$events)"
}

package com.jetbrains.fus.reporting.model.exceptions

/**
 * Thrown for invalid report data
 */
open class FusReportingValidationException(message: String) :
    FusReportingException(message)

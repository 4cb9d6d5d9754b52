package com.jetbrains.fus.reporting.model.exceptions

/**
 * Base class for exceptions during FUS reporting
 */
open class FusReportingException(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause) {

}

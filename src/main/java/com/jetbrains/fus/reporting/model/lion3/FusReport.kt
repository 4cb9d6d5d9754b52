package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException

import java.util.regex.Pattern

/**
 * Main model for sending events.
 *
 * @property product Name of the product.
 * @property device Device metadata.
 * @property recorder Which recorder is sending data.
 * @property internal Does this recorder collects features for internal purpose only.
 * @property records All records of the report; must not be empty.
 */
data class FusReport(
    val product: String,
    val device: String,
    val recorder: String = "local",
    val internal: Boolean = false,
    val records: Iterable<FusRecord>
) {
    init {
        if (!PRODUCT_PATTERN.matcher(product).matches())
            throw FusReportingValidationException("product must match the following pattern: \"$PRODUCT_PATTERN_RAW\", '$product' given")
        if (!records.any())
            throw FusReportingEmptyReportValidationException()
    }

    override fun toString(): String =
        "FusReport(product=$product, device=$device, recorder=$recorder, internal=$internal, records=$records)"

    companion object {
        private const val PRODUCT_PATTERN_RAW = "^[a-zA-Z\\d_]+[a-zA-Z\\d/_-]*$"
        private val PRODUCT_PATTERN = Pattern.compile(PRODUCT_PATTERN_RAW)
    }
}

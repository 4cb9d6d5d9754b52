/*
 * Carries the outcome of sending a report: its failed put count and per-request responses.
 */
package com.jetbrains.fus.reporting.model.lion3

data class FusReportResponse(
    val FailedPutCount: Int,
    val RequestResponses: Iterable<RequestResponse>
) {
    /**
     * Lists both fields under their capitalized property names.
     */
    override fun toString(): String =
        "FusReportResponse(FailedPutCount=$FailedPutCount, RequestResponses=$RequestResponses)"
}

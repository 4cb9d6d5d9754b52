package com.jetbrains.fus.reporting.model.lion3

/** One request's answer within a [FusReportResponse]. */
class RequestResponse

package com.jetbrains.fus.reporting.lion3

/** The logger that records usage-statistics events; the statistics manager hands it out. */
interface FeatureUsageLogger

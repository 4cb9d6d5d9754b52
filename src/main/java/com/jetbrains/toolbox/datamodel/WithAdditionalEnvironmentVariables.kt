package com.jetbrains.toolbox.datamodel

/** Something that runs with environment variables of its own, added with [plus]. */
interface WithAdditionalEnvironmentVariables<T> {
    val intellijOptions: AdditionalInstallStep.IntelliJOptions?
    val additionalEnvironmentVariables: Map<String, String>

    operator fun plus(env: Pair<String, String>): T
}

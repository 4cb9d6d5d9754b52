/*
 * Describes an extra install step as serializable data: commands to run, optional IntelliJ
 * directory and vmoptions settings, and extra environment variables. Instances are immutable, so
 * adding variables with plus returns a copy. getCommands hands each command the step's variables
 * through Command.plus(Map).
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when a field is absent from the input.
 */
@Serializable
data class AdditionalInstallStep(
    val id: String,
    val enabled: Boolean = true,
    val progress: Progress = Progress(),
    val required: Boolean = true,
    private val commands: List<Command> = emptyList(),
    @SerialName("intellij")
    override val intellijOptions: IntelliJOptions? = null,
    override val additionalEnvironmentVariables: Map<String, String> = emptyMap(),
) : WithAdditionalEnvironmentVariables<AdditionalInstallStep> {

    // Each command gets this step's environment variables merged into its own.
    fun getCommands(): List<Command> = commands.map { it + additionalEnvironmentVariables }

    @Serializable
    data class Progress(val visible: Boolean = false, val message: String = "")

    @Serializable
    data class IntelliJOptions(
        @SerialName("temporary_copy_directories")
        private val directoriesToCopy: List<DirectoryPath> = emptyList(),
        @SerialName("temporary_new_directories")
        private val directoriesToCreate: List<DirectoryPath> = emptyList(),
        @SerialName("additional_vmoptions_content")
        val additionalVmoptionsContent: String = "",
        @SerialName("vmoptions_environment_variable")
        val vmoptionsEnvironmentVariable: String = ""
    ) {
        /**
         * This is recomputed on each access, returning only the plain names of the wrapped paths.
         */
        val dirsToCopy
            get() = directoriesToCopy.map { it.name }

        val dirsToCreate
            get() = directoriesToCreate.map { it.name }
    }

    @Serializable
    data class DirectoryPath(val name: String)

    @Serializable
    data class Command(
        val executable: String = "",
        val arguments: List<String> = emptyList(),
        @SerialName("intellij")
        override val intellijOptions: IntelliJOptions? = null,
        override val additionalEnvironmentVariables: Map<String, String> = emptyMap(),
    ) : WithAdditionalEnvironmentVariables<Command> {
        /**
         * Each mapping is applied in turn, in the map's iteration order, so a later replacement
         * also sees text produced by an earlier one. For example, "$DIR/bin" with {"$DIR" to
         * "/opt"} gives "/opt/bin". With empty mappings the arguments come back unchanged.
         */
        fun getArguments(mappings: Map<String, String>): List<String> {
            return arguments.map { arg ->
                mappings.entries.fold(arg) { acc, (pattern, path) -> acc.replace(pattern, path) }
            }
        }

        /**
         * If the key already exists, the pair's value replaces it.
         */
        override operator fun plus(env: Pair<String, String>): Command {
            return copy(additionalEnvironmentVariables = additionalEnvironmentVariables + env)
        }

        /**
         * On duplicate keys the map given here wins, so a step's variable overrides the command's
         * own.
         */
        operator fun plus(env: Map<String, String>): Command {
            // create new command with merged env
            return copy(additionalEnvironmentVariables = additionalEnvironmentVariables + env)
        }
    }

    override operator fun plus(env: Pair<String, String>): AdditionalInstallStep {
        // create new step with merged env
        return copy(additionalEnvironmentVariables = additionalEnvironmentVariables + env)
    }
}

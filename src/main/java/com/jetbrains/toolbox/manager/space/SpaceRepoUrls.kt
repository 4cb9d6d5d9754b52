/*
 * Holds a repository's HTTP URL, SSH host and SSH URL for kotlinx serialization.
 */
package com.jetbrains.toolbox.manager.space

import kotlinx.serialization.Serializable

@Serializable
data class SpaceRepoUrls(
    val httpUrl: String,
    val sshHost: String,
    val sshUrl: String
)

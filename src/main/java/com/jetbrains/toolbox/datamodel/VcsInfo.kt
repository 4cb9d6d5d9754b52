package com.jetbrains.toolbox.datamodel

/** A project's version control repository. */
data class VcsInfo(private val remoteUrl: String) {
    suspend fun getRemoteUrl(): String = remoteUrl
}

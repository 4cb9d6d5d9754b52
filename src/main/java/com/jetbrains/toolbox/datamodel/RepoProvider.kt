/*
 * Pairs a RepoType with a domain string, compared by value as a data class.
 */
package com.jetbrains.toolbox.datamodel

data class RepoProvider(val type: RepoType, val domain: String)

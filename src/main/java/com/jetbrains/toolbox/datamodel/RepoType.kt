/*
 * Declares RepoType as an enum that defines no constants at all.
 */
package com.jetbrains.toolbox.datamodel

enum class RepoType

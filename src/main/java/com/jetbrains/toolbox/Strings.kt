package com.jetbrains.toolbox

/** Texts shown together: [join] gives those that are set, one a line, or null where none is. */
class Strings(private vararg val parts: String?) {
    fun join(): String? = parts.filterNotNull().takeIf { it.isNotEmpty() }?.joinToString("\n")
}

package com.jetbrains.toolbox

import java.io.File

/** The path [child] below this one. */
operator fun File.div(child: String): File = File(this, child)

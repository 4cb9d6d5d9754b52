package com.jetbrains.toolbox

/** An error carried as the result of an operation. */
class ResultException(message: String, cause: Throwable? = null) : Exception(message, cause)

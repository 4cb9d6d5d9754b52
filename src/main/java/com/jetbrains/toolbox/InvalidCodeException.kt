/*
 * An exception type that carries only a message, with no extra fields.
 */
package com.jetbrains.toolbox

class InvalidCodeException(message: String) : Exception(message)

/*
 * An exception that keeps its UrlError and uses that error's text as its message.
 */
package com.jetbrains.toolbox

class InvalidUrlException(val error : UrlError) : Exception(error.text)

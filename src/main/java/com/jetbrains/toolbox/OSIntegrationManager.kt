/*
 * Declares the desktop operations the program relies on: opening URLs, paths and logs, editing
 * files, reading and writing the clipboard, opening proxy settings and finding older installation
 * and configuration paths.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.IntelliJConfiguration
import java.io.File

interface OSIntegrationManager {
    fun openUrl(url: String)

    fun openLogFile()

    /**
     * Callers may omit the file name, which then defaults to the value decoded below.
     */
    fun locateToolLogFile(logsDirectoryPath: File, logFileName: String = defaultLogFileName): Boolean

    fun openPath(path: String)

    fun openEventLog(eventLogPath: String)

    fun editFile(filename: String)

    fun getFileManagerName(): String

    fun getFromClipboard(): String

    fun setToClipboard(text: String)

    fun openSystemProxySettings()

    fun getOldPaths(patterns: List<String>): List<Pair<String, File>>

    fun getOldConfigPaths(patterns: List<String>, config: IntelliJConfiguration): List<String>
}

/**
 * Decoded once when the file is initialized; the literal is one segment of length 8, so only index
 * 0 exists.
 */
private val defaultLogFileName: String =
    decodeStrings("ml,eB\u0007>~", 8, 61, intArrayOf(36, 62, 126, 52, 81, 86, 108))[0]

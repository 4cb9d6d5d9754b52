/*
 * Resolves per-platform user, system and application directories once, when the object is first
 * used. Each path is chosen by OS checks, from environment variables, JVM system properties or
 * Windows known folders, with home-based fallbacks. Every path segment, variable and property name
 * comes from the strings table. That table is built first by cutting length-prefixed segments out
 * of two encoded blobs and descrambling each, and the Strings companion hands out its entries by
 * index. Properties initialize in declaration order and several read earlier ones, so reordering
 * them can break initialization; findExecutable and the XDG helpers read the environment again on
 * each call.
 */
package com.jetbrains.toolbox

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util
import java.io.File

/**
 * Provides access to platform specific standard paths.
 */
object StandardPaths {
  // Decoded string table: each encoded blob is a run of length-prefixed segments,
  // only the first segment of a blob has a fixed length.
  private val strings = buildList {
    var scrambledString = "\u001aYwSCf^*\u0009,E|U\u0008`E4S\u000fvzpETiX \u0019ZFE`O*\u0005:WzOC\u000f\u0001r^xeGd\u001f\u007f^xnGg\u001c\u0008,XlTCl\u0007l%vzpETiX \u0019XWVdC:WmNIf\u000a\u000aCiWIz^vr|QrgE5E\u0008,XlTCl\u0007n\u001c\u000cXjRVxE+B|C\u0006gZ<DxSOfMyE`TRmG\u0008v\u0018zHHnC>\u0007v\u0018zFE`O\u0008\u0009Dv@TiG*\u0008\u001dSosIgF*\u0007\u0015_{UGzS\u0009,XlTCl\u0007h\u0002\u0010\u0005wiWbi^8jKHGeC7Q\u000f\u0001r^xt]d\u000d\u007fTbyLc\u000b\u0005*^xUC\u0006\u001aWzOC{\u0009,XlTCl\u0007h\u000f\u0008vSmD\u0009pN>\u000dv\u0018uHEiFvEqFTm\u0007\u0009wMocP~\u000avCjU\u0009{B8D|\u000e\u0005wiWbi^8jUHEiF\u000e\u001a\u000cEwTgM+WtcG|K\u0007\u000e_wCI\u007fY\u000f\u0001r^xeGd\u001f\u007f^xbAx\u000a\u0008\u001dSosIgF*\u0009,XlTCl\u0007k\u000f\u0010\u0005wiWbi^8jKHGeC7Q\u000c8FiKOkK-_vIU\u0004wUvJ\u000dvwiWJaI8BpHH{\u0006wZvDGd\u0009\u0005r|QrgE5E\u0008=SoSIgF*\u0014=SoSIgF*\u0018pIU|K5Z7COz\u0004\u0009wMo\u000b\u0009D|ACzO7U|T\u0008=SoSIgF*\u00093WoF\u0008`E4S\u0009,XlTCl\u0007m\u0004\u0005\u0014Wzhu\u000dvSmD\u0009lO/BvHJ{\u000e3WoF\u0008aEwBtWBaX\u0007\u0018fIcg\u005ck\u000d\u0001r^xbI~\u0018iQhkM\u000c8FiKOkK-_vIU\u0009,E|U\u0008fK4S\u000dvBtW\u0009z_7BpJC%\u0004wTxS\u0009\u0014_zUI{E?B\u0007\u0015_{UGzS\u0007\u001dSjLRgZ\u0010vCjU\u0009dE:Wu\u0008U`K+S\u001cvzpETiX \u0019XWVdC:WmNIf\u000a\u000aCiWIz^\u0009,XlTCl\u0007l\u0001\u000d\u0001r^xbI~\u0018i]nt[\u001c\u000cXjRVxE+B|C\u0006gZ<DxSOfMyE`TRmG\u000e\u0001r^xeIi\u0011sFoiEo\u0004wSaB\u00048FiT"
    // keyBase feeds every mask in descramble; each blob has its own key and its own first-segment
    // length.
    var keyBase = 56
    var segmentLength = 8
    var index = -1
    var secondBlob = false

    // With segmentLength 8 and index -1, the first pass reads indices 0 to 7 and index becomes 8.
    // The character at 8 gives the next length n, so the next pass reads 9 to 8+n.
    while (true) {
      index++
      add(scrambledString.substring(index, index + segmentLength).toScrambledChars().descramble(keyBase))
      index += segmentLength

      // Running off the first blob switches to the second with a new key and fixed first length,
      // and index -1 makes the next increment start at 0. Running off the second blob ends the
      // loop, so its entries follow all of the first blob's entries.
      if (index < scrambledString.length) {
        segmentLength = scrambledString[index].code
      } else if (!secondBlob) {
        scrambledString = "X\u0010*\u0007\u0000z5n\u000a>\u0004%\u0007&\u0011"
        keyBase = 106
        segmentLength = 10
        index = -1
        secondBlob = true
      } else {
        break
      }
    }
  }.toTypedArray()

  /**
   * Strings reads the strings table when it is first touched here, so strings must stay declared
   * above every property that uses Strings. If the property is missing, File throws
   * NullPointerException and the object fails to initialize.
   */
  val home = File(System.getProperty(Strings.HOME_PROPERTY))

  /**
   * The path of the user's specific folder to store application data.
   */
  val appData: String =
    when {
      // An unknown OS reaches error, which throws IllegalStateException out of the object's
      // initializer, so later accesses to StandardPaths fail as well.
      OS.isWindows -> System.getenv(Strings.APPDATA) ?: "${home.canonicalPath}${Strings.ROAMING_PATH}"
      OS.isMac -> "${home.canonicalPath}${Strings.MAC_PATH}"
      OS.isLinux -> System.getenv(Strings.LINUX_APP_DATA_ENV) ?: "${home.canonicalPath}${Strings.LINUX_PATH}"
      else -> error(Strings.INIT_ERROR)
    }

  /**
   * Needs appData to be initialized already; absolutePath below is derived from this file.
   */
  val appDataLocationFile = File(appData) / Strings.FOLDER_PATH / Strings.DATA_FOLDER_PATH
  val appDataLocation = appDataLocationFile.absolutePath

  /**
   * The user applications directory
   */
  val applicationsLocationFile: File = when {
    OS.isLinux -> home / Strings.LINUX_LOCAL / Strings.APPLICATIONS_PARENT_PATH / Strings.APPLICATION_PATH
    // On Windows this sits under appData, not under the home directory.
    OS.isWindows -> File(appData) / Strings.PROGRAMS_PATH / Strings.TOOLBOX_PATH / Strings.APPS_PATH / Strings.WINDOWS_APPLICATIONS_PATH
    OS.isMac -> File(Strings.MAC_APPLICATIONS_PATH)
    else -> error(Strings.PATHS_ALERT)
  }

  /**
   * The canonical path of the user's specific folder to store application data tied to the local computer.
   */
  val localAppData: String =
    when {
      // Each branch prefers the platform source and otherwise builds a path under
      // home.canonicalPath, which resolves links and can throw IOException.
      OS.isWindows -> Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData) ?: "${home.canonicalPath}${Strings.LOCAL_PATH}"
      OS.isMac -> "${home.canonicalPath}${Strings.LIBRARY_PATH}"
      OS.isLinux -> System.getenv(Strings.CACHE) ?: "${home.canonicalPath}${Strings.LINUX_CACHE_PATH}"
      else -> error(Strings.PATHS_ALERT)
    }
  /**
   * On other systems this is an empty string, so appRoamingDataLocationFile is built on an empty
   * parent there.
   */
  val roamingAppData: String = if (OS.isWindows) {
    Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_RoamingAppData) ?: "${home.canonicalPath}${Strings.ROAMING_LEFT_PATH}"
  } else {
    ""
  }
  val appLocalDataLocationFile = File(localAppData) / Strings.APP_FOLDER_PATH / Strings.CACHE_PATH
  val appRoamingDataLocationFile =
    File(roamingAppData) / Strings.APP_FOLDER_PATH / Strings.CACHE_PATH
  val appLocalDataLocation: String = appLocalDataLocationFile.absolutePath

  /**
   * The user's specific folder to store application configurations.
   */
  val configLocationFile: File = when {
    OS.isLinux -> File(System.getenv(Strings.CONFIG) ?: "${home.canonicalPath}${Strings.LINUX_CONFIG_PATH}")
    OS.isMac -> home / Strings.MAC_LIBRARY_PATH / Strings.MAC_FOLDER_PATH
    // Reuses appLocalDataLocationFile, so that property must stay declared above this one.
    OS.isWindows -> appLocalDataLocationFile
    else -> error(Strings.PATHS_ALERT)
  }

  val runtimeLocationFile: File = when {
    // Without the variable, the path is LINUX_RUNTIME_PATH concatenated directly with the USER_DIR
    // property value.
    OS.isLinux -> File(System.getenv(Strings.LINUX_RUNTIME_ENV) ?: "${Strings.LINUX_RUNTIME_PATH}${System.getProperty(Strings.USER_DIR)}")
    OS.isMac -> home / Strings.RUNTIME_PATH / Strings.MAC_RUNTIME_FOLDER
    OS.isWindows -> home
    else -> error(Strings.PATHS_ALERT)
  }

  val desktopLocation = home / Strings.DESKTOP_PATH

  /**
   * The directory where the application is installed.
   */
  val applicationDir: File =
    when {
      OS.isWindows -> OS.applicationExecutable.parentFile
      // Takes the parent of the parent of the path in the property, two levels up.
      OS.isMac -> File(System.getProperty(Strings.JB_MAC_JDK)).parentFile.parentFile
      else -> File(System.getProperty(Strings.JB_LINUX_INSTALL_DIR))
    }

  val applicationFile: File = when {
    OS.isMac -> applicationDir / Strings.MAC_CONTENT_PATH / Strings.MAC_EXECUTABLE_FOLDER / Strings.MAC_EXECUTABLE_PATH
    else -> applicationDir / Strings.RELEASE_PATH
  }

  /**
   * Checks the name as given first, resolved against the working directory when relative, then
   * each PATH entry in order. The first existing file wins, and the method returns null when PATH
   * is unset or nothing matches.
   */
  fun findExecutable(executable: String): File? {
    val foundFile = File(executable)
    if (foundFile.exists()) {
      return foundFile
    }

    val path = System.getenv(Strings.PATH_ENV) ?: return null

    path.split(File.pathSeparator).forEach {
      var file = File(it, executable)
      if (OS.isWindows) {
        val paths = System.getenv(Strings.EXTENSIONS_ENV)
        // Extensions come from the variable when set, otherwise from EXECUTABLE_EXTENSIONS; they
        // are tried in list order within each directory.
        val extensions = paths?.split(File.pathSeparator) ?: listOf(*Strings.EXECUTABLE_EXTENSIONS)
        for (extension in extensions) {
          file = File(it, "$executable$extension")
          if (file.exists()) {
            return file
          }
        }
      }

      // On non-Windows systems file is still the bare name joined to this directory.
      if (file.exists()) {
        return file
      }
    }

    return null
  }

  /**
   * Existing application directories below the XDG data directories, followed by applicationsLocationFile.
   */
  val applicationDirs: List<File> = getXdgDataDirs()
    .map { File(it, Strings.NATIVE_APPS_PATH) }
    .filter { it.exists() } + applicationsLocationFile

  /**
   * Defaults are returned unchecked when the variable is unset or empty. A set value is filtered
   * instead: "/a::/a:rel:/b" keeps "/a" and "/b", dropping the empty and relative entries and the
   * repeat. Only existing directories are then kept, and an empty result does not fall back to
   * defaults.
   */
  private fun getXdgDirs(env: String, vararg defaults: String): List<File> {
    // Relative paths in the variable are invalid and get ignored.
    val xdgDirs = System.getenv(env)
    if (xdgDirs.isNullOrEmpty()) {
      return defaults.map { File(it) }
    }

    return xdgDirs
      .split(':')
      .filter { it.isNotEmpty() && it.startsWith('/') }
      .distinct()
      .map { File(it) }
      .filter { it.exists() }
  }

  /**
   * Falls back to two default directories, in that order.
   */
  fun getXdgDataDirs(): List<File> {
    return getXdgDirs(Strings.DATA_DIRS, Strings.DEFAULT_DATA_DIRS, Strings.LOCAL_DATA_DIRS)
  }

  fun getXdgConfigDirs(): List<File> {
    return getXdgDirs(Strings.CONFIG_DIRS, Strings.DEFAULT_CONFIG_DIRS)
  }

  val tempDir = File(System.getProperty(Strings.TMP_PATH))

  /**
   * System-wide application data directory.
   */
  val systemAppData: String = when {
    OS.isLinux -> Strings.SYSTEM_PATH
    OS.isMac -> Strings.SYSTEM_MAC
    // The known folder, or the fixed fallback when it is unavailable, gets SYSTEM_DATA_SUBPATH
    // appended as plain text.
    OS.isWindows -> "${Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_ProgramData) ?: Strings.PROGRAM_DATA_PATH}${Strings.SYSTEM_DATA_SUBPATH}"
    else -> error(Strings.PATHS_ALERT)
  }

  val systemAppDataFile: File = File(systemAppData)

  /**
   * Adds an extra xor with 18 to one-character segments; longer arrays pass through unchanged
   * before descramble.
   */
  private fun CharArray.scramble() = apply {
    if (this.size < 2) this[0] = (this[0].code xor 18).toChar()
  }
  private fun String.toScrambledChars() = this.toCharArray().scramble()

  /**
   * Each character is xored with mask xor key, with the mask cycling through seven values by
   * position. For example, position 9 uses mask 33 because 9 % 7 is 2, and with key 56 the
   * character is xored with 25. Results are interned, so equal entries share one String instance.
   */
  private fun CharArray.descramble(key: Int) = buildString {
    for (idx in this@descramble.indices) {
      val mask = when (idx % 7) {
        0 -> 97
        1 -> 14
        2 -> 33
        3 -> 31
        4 -> 30
        5 -> 48
        else -> 18
      }

      append((this@descramble[idx].code xor (mask xor key)).toChar())
    }
  }.intern()

  /**
   * Indices count positions in the combined table, first blob then second. The companion
   * initializes on first use, which happens after strings is filled.
   */
  private class Strings{
    companion object{
      val MAC_CONTENT_PATH = strings[0]
      val HOME_PROPERTY = strings[1]
      val LIBRARY_PATH = strings[2]
      val CACHE_PATH = strings[3]
      val CONFIG = strings[4]
      val SYSTEM_MAC = strings[6]
      val INIT_ERROR = strings[8]
      val LINUX_CONFIG_PATH = strings[9]
      val LINUX_CACHE_PATH = strings[10]
      val WINDOWS_APPLICATIONS_PATH = strings[11]
      val FOLDER_PATH = strings[12]
      val MAC_LIBRARY_PATH = strings[13]
      val ROAMING_PATH = strings[15]
      val LINUX_RUNTIME_ENV = strings[16]
      val APPLICATIONS_PARENT_PATH = strings[17]
      val MAC_RUNTIME_FOLDER = strings[18]
      val DEFAULT_CONFIG_DIRS = strings[20]
      val LINUX_PATH = strings[21]
      val EXTENSIONS_ENV = strings[22]
      val LOCAL_DATA_DIRS = strings[23]
      val LOCAL_PATH = strings[24]
      val PROGRAM_DATA_PATH = strings[25]
      val TOOLBOX_PATH = strings[26]
      val CONFIG_DIRS = strings[27]
      val APP_FOLDER_PATH = strings[28]
      val ROAMING_LEFT_PATH = strings[30]
      val NATIVE_APPS_PATH = strings[31]
      val MAC_APPLICATIONS_PATH = strings[33]
      val LINUX_LOCAL = strings[34]
      val SYSTEM_DATA_SUBPATH = strings[35]
      val MAC_EXECUTABLE_PATH = strings[36]
      val JB_LINUX_INSTALL_DIR = strings[37]
      val PATH_ENV = strings[38]
      val MAC_FOLDER_PATH = strings[39]
      val RELEASE_PATH = strings[40]
      val JB_MAC_JDK = strings[41]
      val MAC_EXECUTABLE_FOLDER = strings[43]
      val SYSTEM_PATH = strings[44]
      val TMP_PATH = strings[45]
      val APPDATA = strings[46]
      val LINUX_APP_DATA_ENV = strings[47]
      val APPLICATION_PATH = strings[48]
      val USER_DIR = strings[49]
      val LINUX_RUNTIME_PATH = strings[50]
      val PROGRAMS_PATH = strings[52]
      val RUNTIME_PATH = strings[53]
      val DESKTOP_PATH = strings[54]
      val DEFAULT_DATA_DIRS = strings[55]
      val MAC_PATH = strings[56]
      val DATA_DIRS = strings[58]
      val PATHS_ALERT = strings[59]
      val CACHE = strings[60]
      val DATA_FOLDER_PATH = strings[62]
      val APPS_PATH = strings[63]

      // Fallback executable extensions on Windows, in lookup order.
      val EXECUTABLE_EXTENSIONS = arrayOf(strings[32], strings[61], strings[51], strings[64])
    }
  }
}

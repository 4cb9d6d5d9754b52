/*
 * Describes the host platform for the rest of the program: OS names, kernel name and version, CPU
 * architecture, desktop session variables, system charset, C library version and the running
 * executable's path. Text constants are stored as encoded literals that decodeStrings turns into
 * lists during initialization, and the properties pick entries from those lists by index. JNA
 * supplies the platform checks, with native calls into Windows, macOS and libc where the JVM
 * exposes nothing. Plain vals are fixed when the object is first touched, lazy ones on first read,
 * and get() properties query again on every access.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Version
import com.jetbrains.toolbox.interop.LibC
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.interop.Win32Nls
import com.sun.jna.Platform
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import org.tinylog.kotlin.Logger
import java.io.File
import java.nio.charset.Charset

object OS {
    /**
     * The list joins two decoded blocks, so indices past the first block's count reach into the
     * second; every index lookup below depends on this order.
     */
    private val strings: List<String> =
        decodeStrings("uW<\u000e\u0024m2~Z4\u001f(|8}V\u0005Az\u0015\u0024\u000f\u0007X}\u0010?\u0018_\u000f\u000aB`U'\u0012Z\u0012D|\u0015\u0005az\u0015\u0024\u000f\u0006ir\u0009&\u001eF\u0007Zr\u0002=\u0016F\u0005\u0013uW<\u000e\u0024m2~Z4\u001f(l\u0024~X/\u001e'\u0007Zz\u00155\u0018_\u0012\u0003@r\u0018\u0007zz\u00155\u0018_\u0012\u0013uW<\u000e4}3\u007fV5\u0005(l\u0024~X/\u001e'\u0003\u000d<[\u0024kr\u0012=\u0012LAY|[#\u0012I\u0005\u000dg\u00134WkAAz\u0019#\u0016Z\u0018\u000de\u001e#\u0004A\u000eC\u0007Zz\u00155\u0018_\u0012\u001cx}\u0008\u0024\u0007X\u000e_g\u001e5WG\u0011Ha\u001a%\u001eF\u0006\u000d`\u0002\u0022\u0003M\u000c\u0007X}\u0010?\u0018_\u000f\u0005Az\u0015\u0024\u000f", 16, 77, intArrayOf(96, 94, 54, 28, 58, 101, 44)) +
            decodeStrings("\u005cy\u000a&\u0016HHFdR0\u001dX\u0017P:Nm", 18, 73, intArrayOf(96, 94, 54, 28, 58, 101, 44))
    private val cpuArchNames: List<String> = decodeStrings("B\u000e\u0013c{\u0006[DH\u000ayu", 5, 120, intArrayOf(91, 4, 6, 45, 55, 57, 41))
    private val macArmName: String = decodeString(91, intArrayOf(50, 86, 63, 71, 36, 96, 82), "\u0008\u007f\u0009*K")
    private val charsetStrings: List<String> =
        decodeStrings("\u0008&\u0012.9\u0002\u0013{\u0003\u0019i6\u000cK+8\u0003\u00101#\u0000j<\u0009T\u00114n/\u0009\u0017 f\u0014+8\u0004\u0015&p\u0015\u007f{\u000a\u0008&,\u0005\u001a0l\u0007xv\u0008\u0007b5\u0008\u001b#p]", 5, 63, intArrayOf(79, 52, 100, 83, 75, 107, 60)) +
            decodeStrings("z\u001aQ`nOK", 7, 64, intArrayOf(79, 52, 100, 83, 75, 107, 60))

    @JvmField
    val LINUX: String = strings[1]
    @JvmField
    val MAC_OS: String = strings[9]
    @JvmField
    val WINDOWS: String = strings[14]

    /**
     * Resolved during object initialization, so on a platform that is none of the three the throw
     * makes every first access to OS fail.
     */
    val kernelName: String = when {
        Platform.isLinux() -> strings[4]
        Platform.isMac() -> strings[5]
        Platform.isWindows() -> strings[10]
        else -> throw IllegalStateException(strings[15])
    }

    /**
     * Unlike kernelName, an unrecognised platform falls back to a default entry instead of
     * throwing.
     */
    val type: String = when {
        Platform.isLinux() -> strings[17]
        Platform.isMac() -> MAC_OS
        Platform.isWindows() -> strings[8]
        else -> strings[2]
    }

    val PID: Long = ProcessHandle.current().pid()

    // Guard: never 0, so every match is kept.
    fun flowCounter(): Int = 1

    val isMac: Boolean get() = Platform.isMac()
    val isLinux: Boolean get() = Platform.isLinux()
    val isWindows: Boolean get() = Platform.isWindows()
    internal val isArm64: Boolean get() = Platform.isARM() && Platform.is64Bit()

    /**
     * Unset environment variables become empty strings, so isLinuxWayland is simply false when no
     * session type is present.
     */
    val xdgCurrentDesktop: String = System.getenv(strings[11]) ?: ""
    private val xdgSessionDesktop: String = System.getenv(strings[7]) ?: ""
    private val xdgSessionType: String = System.getenv(strings[0]) ?: ""
    val isLinuxWayland: Boolean = xdgSessionType.contains(strings[6])

    /**
     * A macOS process reported as translated counts the same as ARM64 and yields the first entry;
     * every other case yields the second.
     */
    val cpuArch: String by lazy {
        if (isArm64 || (isMac && NativeInteropMacOs.processIsTranslated())) cpuArchNames[0] else cpuArchNames[1]
    }

    val isMacArm: Boolean by lazy { Platform.isMac() && cpuArch == macArmName }

    /**
     * On Windows the ANSI code page from GetACP picks the charset; on other platforms, or when no
     * candidate name resolves, the JVM default is used.
     */
    val systemCharset: Charset by lazy {
        if (isWindows) {
            val codePage = Win32Nls.INSTANCE.GetACP()
            // 65001 is the UTF-8 code page, returned directly without any name lookup.
            if (codePage == 65001) return@lazy Charsets.UTF_8

            // each candidate prefix is combined with the code page number until a charset is found
            val prefixes = arrayOf(charsetStrings[6], charsetStrings[5], charsetStrings[1], charsetStrings[2], charsetStrings[0])
            // For example, code page 1252 is tried after each prefix in turn. The first name
            // Charset.forName accepts is logged and cached by the lazy delegate, while unknown or
            // illegal names throw and move on to the next prefix.
            for (prefix in prefixes) {
                try {
                    val detectedCharset = Charset.forName(prefix + codePage)
                    Logger.info(charsetStrings[4] + detectedCharset + charsetStrings[3] + codePage)
                    return@lazy detectedCharset
                } catch (th: Throwable) {
                    continue
                }
            }
            Charset.defaultCharset()
        } else {
            Charset.defaultCharset()
        }
    }

    /**
     * Read from a system property on each access, with a fixed entry used when the property is
     * absent.
     */
    val fullKernelVersion: String get() = System.getProperty(strings[3]) ?: strings[16]

    val kernelVersion: Version get() = Version(fullKernelVersion)


    /**
     * On Linux with a recognised distribution, its name and version are placed before the kernel
     * text, joined by a decoded separator; otherwise only kernel name and version are returned.
     */
    val nameAndVersion: String get() {
        val nameAndVersion = "$kernelName $fullKernelVersion"


        return when {
            isLinux && linuxOsReleaseInfo != LinuxDistro.Unknown -> linuxOsReleaseInfo.let {
                "${it.name} ${it.version}${strings[12]}$nameAndVersion" }
            else -> nameAndVersion
        }
    }

    /**
     * Any failure while loading or calling libc is logged and reported as Version.ZERO, which is
     * also the result off Linux, so callers can compare versions without catching.
     */
    val glibcVersion: Version get() = when {
        isLinux -> try {
            Version(LibC.INSTANCE.gnu_get_libc_version())
        } catch (th: Throwable) {
            Logger.error(th, strings[13])
            Version.ZERO
        }
        else -> Version.ZERO
    }

    /**
     * On Windows the current process's image path goes into a MAX_PATH buffer. size starts as the
     * buffer length, and the call overwrites it with the number of characters written, which
     * bounds the String. Other platforms delegate to StandardPaths.
     */
    val applicationExecutable: File get() = when {
        Platform.isWindows() -> {
            val pid = Kernel32.INSTANCE.GetCurrentProcessId()
            val process = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_QUERY_INFORMATION, false, pid)
            val buffer = CharArray(WinDef.MAX_PATH)
            val size = IntByReference(buffer.size)
            Kernel32.INSTANCE.QueryFullProcessImageName(process, 0, buffer, size)
            Kernel32.INSTANCE.CloseHandle(process)
            File(String(buffer, 0, size.value))
        }
        else -> StandardPaths.applicationFile
    }

}

// Splits a packed literal into segments (each later segment is preceded by its length) and decodes each one.
internal fun decodeStrings(packed: String, firstLength: Int, key: Int, mask: IntArray): List<String> {
    val result = ArrayList<String>()
    var length = firstLength
    // index starts at -1 because each pass first advances by one, landing on 0 for the first
    // segment and skipping the length character for later ones. Example: with firstLength 5, chars
    // 0–4 are read, the code of char 5 gives the next length, and reading resumes at 6.
    var index = -1
    while (true) {
        index++
        result.add(decodeString(key, mask, packed.substring(index, index + length)))
        index += length
        if (index >= packed.length) break
        length = packed[index].code
    }
    return result
}

/**
 * Every character is XORed with key combined with mask[index % 7], so mask needs at least seven
 * entries. The result is interned, so equal decoded texts share one instance.
 */
internal fun decodeString(key: Int, mask: IntArray, encoded: String): String {
    val chars = encoded.toCharArray()
    // single characters get an extra mask
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor mask[6]).toChar()
    }
    for (index in chars.indices) {
        chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
    }
    return String(chars).intern()
}

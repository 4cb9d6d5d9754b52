/*
 * Prints each standard path as a key=value line, the form that values() turns into a map.
 */
package com.jetbrains.toolbox

/** Prints the standard paths as the library sees them in this JVM's environment. */
object PathsProbe {
    @JvmStatic
    fun main(args: Array<String>) {
        println("home=${StandardPaths.home}")
        println("appData=${StandardPaths.appData}")
        println("localAppData=${StandardPaths.localAppData}")
        println("config=${StandardPaths.configLocationFile}")
        println("runtime=${StandardPaths.runtimeLocationFile}")
        println("applications=${StandardPaths.applicationsLocationFile}")
        println("temp=${StandardPaths.tempDir}")
        println("dataDirs=${StandardPaths.getXdgDataDirs().joinToString(":")}")
        println("configDirs=${StandardPaths.getXdgConfigDirs().joinToString(":")}")
        // Each argument goes to OSShellLaunchersPathResolver, and the resolved folder is printed
        // under launchers[argument].
        args.forEach { println("launchers[$it]=${OSShellLaunchersPathResolver(it).resolveShellLinksTargetFolder()}") }
    }
}

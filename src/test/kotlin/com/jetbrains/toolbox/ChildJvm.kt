package com.jetbrains.toolbox

import java.io.File
import java.util.concurrent.TimeUnit

/** Runs [mainClass] of the test classpath in a new JVM with the given environment changes; gives its output lines. */
fun runChildJvm(
    mainClass: String,
    env: Map<String, String?> = emptyMap(),
    properties: Map<String, String> = emptyMap(),
    vararg args: String,
): List<String> {
    val java = File(System.getProperty("java.home"), "bin/java").path
    val command = listOf(java, "-cp", System.getProperty("java.class.path")) +
        (properties + ("devtools.install.dir" to System.getProperty("devtools.install.dir"))).map { "-D${it.key}=${it.value}" } +
        mainClass + args
    val builder = ProcessBuilder(command).redirectErrorStream(true)
    env.forEach { (name, value) -> if (value == null) builder.environment().remove(name) else builder.environment()[name] = value }
    val process = builder.start()
    val output = process.inputStream.bufferedReader().readLines()
    check(process.waitFor(60, TimeUnit.SECONDS)) { "child JVM did not end" }
    return output + "exit=${process.exitValue()}"
}

/** The `key=value` lines of a child's output. */
fun List<String>.values(): Map<String, String> =
    filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }

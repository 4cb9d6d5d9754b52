/*
 * Runs the library as a caller would: it builds an installed feed item from a JSON entry, sorts
 * two versions, assembles a usage report from one event and encodes it with JsonxPrettyPrinted,
 * then prints operating-system details, standard paths and a notification text. Every step only
 * writes to standard output.
 */
import com.jetbrains.fus.reporting.model.lion3.LogEvent
import com.jetbrains.fus.reporting.model.lion3.ValidatedFusRecord
import com.jetbrains.fus.reporting.model.lion3.ValidatedFusReport
import com.jetbrains.toolbox.LocalChannel
import com.jetbrains.toolbox.LocalFeedItem
import com.jetbrains.toolbox.OS
import com.jetbrains.toolbox.SnackbarInfo
import com.jetbrains.toolbox.StandardPaths
import com.jetbrains.toolbox.datamodel.JsonxPrettyPrinted
import com.jetbrains.toolbox.datamodel.Version
import com.jetbrains.toolbox.datamodel.objectFromString

/** Uses the library as a caller would. */
fun main() {
    // The JSON supplies every RemoteFeedItem key that has no default: id, name, version, build,
    // major_version and quality.
    val entry = objectFromString(
        """{"id": "editor", "name": "Editor", "version": "2026.1", "build": "261.100",
            "major_version": {"name": "2026.1", "order_value": 5}, "quality": {"name": "Release", "order": 1}}"""
    )
    val item = LocalFeedItem.localApplication(entry, "/opt/tools/editor", "/opt/tools/editor", LocalChannel("release"))
    println("Feed item: $item (${item.feedItem.presentableFullNameAndVersion}, valid: ${item.isValid()})")

    // sorted() uses Version's own compareTo, so the printed order is Version's ordering, not
    // string order.
    val versions = listOf(Version("2026.1.10"), Version("2026.1.9")).sorted()
    println("Versions in order: ${versions.joinToString(" < ")}")

    // Arguments follow LogEvent's order: recorder version, build, session, group, bucket, action
    // and time; the action keeps its default count of 1 and state false.
    val event = LogEvent(
        "1", "261.100", "session-1", LogEvent.Group("tool.action", "3"), "0",
        LogEvent.Action("install", data = mapOf("product" to "editor", "successful" to true)), System.currentTimeMillis(),
    )
    val report = ValidatedFusReport("example", "device-1", internal = false, records = listOf(ValidatedFusRecord(listOf(event))))
    // The Any values in the action's data are written by EventDataSerializer, as
    // LogEvent.Action.data declares.
    println("Usage report: " + JsonxPrettyPrinted.encodeToString(ValidatedFusReport.serializer(), report))

    println("OS: ${OS.nameAndVersion} (${OS.type}, ${OS.cpuArch}, C library ${OS.glibcVersion})")
    println("Home: ${StandardPaths.home}")
    println("Application data: ${StandardPaths.appData}")
    println("Local application data: ${StandardPaths.localAppData}")
    println("Configuration: ${StandardPaths.configLocationFile}")
    println("Applications: ${StandardPaths.applicationsLocationFile}")
    println("Temporary files: ${StandardPaths.tempDir}")

    // Newlines become " / " so the whole message prints on one line.
    println("Notification: " + SnackbarInfo.toolLogsNotFound("Editor").legacyMessage.replace("\n", " / "))
}

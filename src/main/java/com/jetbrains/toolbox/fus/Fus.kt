package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.VarargEventId
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.datamodel.ProxyType
import com.jetbrains.toolbox.datamodel.Theme

object Fus {
  abstract class GroupCollection(val type: EventLogGroup.Type) {
    abstract val groups: List<EventLogGroup>

    // Guards left by the obfuscator for FusGroup (an inner class holds no companion); their values keep every
    // normal path.
    companion object {
      var flag: Boolean = true
      private var state = 0

      fun flowState(): Int = state

      fun setFlowState(value: Int) {
        state = value
      }

      fun isFlowFlagSet(): Boolean = false

      fun getFlag(): Int = state

      fun setFlag(value: Int) {
        state = value
      }

      fun counterFlag(): Boolean = false
    }

    abstract inner class FusGroup(id: String,
                                  description: String? = null,
                                  version: Int = 1) {
      val group = EventLogGroup(id, version, type, description)
    }
  }

  object Counters : GroupCollection(EventLogGroup.Type.COUNTER) {
    private val accountStrings = decodeStrings(5, intArrayOf(20, 47, 107, 96, 40, 60, 25), "", 7, 98, "", 15, 68)
    private val extensionStrings = decodeStrings(4, intArrayOf(52, 86, 62, 53, 35, 125, 106), "", 17, 35, "", 7, 71)
    private val ideIntegrationStrings = decodeStrings(6, intArrayOf(115, 105, 9, 39, 64, 123, 69), "", 23, 23, "", 27, 32)
    private val performanceStrings = decodeStrings(9, intArrayOf(61, 112, 8, 69, 89, 63, 5), "", 3, 40, "", 9, 21)
    private val toolActionStrings = decodeStrings(9, intArrayOf(79, 99, 46, 19, 116, 53, 17), "", 9, 119, "", 66, 91)
    private val uiStrings = decodeStrings(25, intArrayOf(90, 22, 118, 78, 111, 63, 61), "", 21, 27, "", 9, 8)

    object Account : FusGroup(accountStrings[3], accountStrings[1]) {
      val Login: EventId2<FusEnums.Account, FusEnums.LoginMethod> = group.registerEvent(
        accountStrings[2],
        EventFields.Enum(accountStrings[0], FusEnums.Account::class.java),
        EventFields.Enum(accountStrings[4], FusEnums.LoginMethod::class.java)
      )
    }

    object Extension : FusGroup(extensionStrings[0], extensionStrings[3], 3) {
      val Navigate: VarargEventId<FusFieldDescriptions.Extension> = group.registerEvent(
        extensionStrings[1],
        FusCountersExtensionNavigate1
      )

      val Project: VarargEventId<FusFieldDescriptions.ExtensionProject> = group.registerEvent(
        extensionStrings[2],
        FusCountersExtensionProject1
      )
    }

    object IdeIntegration : FusGroup(ideIntegrationStrings[0], ideIntegrationStrings[3]) {
      val Notification: VarargEventId<FusFieldDescriptions.Notification> = group.registerEvent(
        ideIntegrationStrings[5],
        FusCountersIdeIntegrationNotification1
      )

      val DeleteLeftoverDirectories: EventId2<Long, Int> = group.registerEvent(
        ideIntegrationStrings[4],
        EventFields.Long(ideIntegrationStrings[1]),
        EventFields.Int(ideIntegrationStrings[2])
      )
    }

    object Performance : FusGroup(performanceStrings[5], performanceStrings[1], 2) {
      val Cpu: VarargEventId<FusFieldDescriptions.CpuPerformance> = group.registerEvent(
        performanceStrings[0],
        FusCountersPerformanceCpu1
      )

      val Heartbeat: EventId = group.registerEvent(performanceStrings[7])

      val Memory: VarargEventId<FusFieldDescriptions.MemoryPerformance> = group.registerEvent(
        performanceStrings[8],
        FusCountersPerformanceMemory1
      )

      val Uptime: EventId1<FusEnums.Uptime> = group.registerEvent(
        performanceStrings[6],
        EventFields.Enum(performanceStrings[3], FusEnums.Uptime::class.java)
      )

      val WindowActivated: EventId = group.registerEvent(performanceStrings[2])

      val WindowDeactivated: EventId = group.registerEvent(performanceStrings[4])
    }

    object ToolAction : FusGroup(toolActionStrings[2], toolActionStrings[7], 3) {
      val Downgrade: VarargEventId<FusFieldDescriptions.ToolActionWithProgressFromTo> = group.registerEvent(
        toolActionStrings[6],
        FusCountersToolActionDowngrade1
      )

      val Install: VarargEventId<FusFieldDescriptions.ToolActionInstall> = group.registerEvent(
        toolActionStrings[1],
        FusCountersToolActionInstall1
      )

      val Reinstall: VarargEventId<FusFieldDescriptions.ToolActionReinstall> = group.registerEvent(
        toolActionStrings[0],
        FusCountersToolActionReinstall1
      )

      val Rollback: VarargEventId<FusFieldDescriptions.ToolActionFromTo> = group.registerEvent(
        toolActionStrings[8],
        FusCountersToolActionRollback1
      )

      val SkipUpdate: VarargEventId<FusFieldDescriptions.ToolActionFromTo> = group.registerEvent(
        toolActionStrings[3],
        ToolActionSkipUpdate
      )

      val Uninstall: VarargEventId<FusFieldDescriptions.ToolActionUninstall> = group.registerEvent(
        toolActionStrings[5],
        ToolActionUninstall
      )

      val Update: VarargEventId<FusFieldDescriptions.ToolActionUpdate> = group.registerEvent(
        toolActionStrings[4],
        ToolActionUpdate
      )
    }

    object UI : FusGroup(uiStrings[19], uiStrings[2]) {
      val AvailableTools: VarargEventId<FusFieldDescriptions.UIToolAction> = group.registerEvent(
        uiStrings[14],
        AvailableToolsAction
      )

      val InstalledTools: VarargEventId<FusFieldDescriptions.UIToolAction> = group.registerEvent(
        uiStrings[6],
        InstalledToolsAction
      )

      val InstalledToolsPopup: VarargEventId<FusFieldDescriptions.UIPopupEvent> = group.registerEvent(
        uiStrings[0],
        InstalledToolsPopupAction
      )

      val JetBrainsAccount: EventId2<FusEnums.UIAction, FusEnums.UIGenerator> = group.registerEvent(
        uiStrings[20],
        EventFields.Enum(uiStrings[10], FusEnums.UIAction::class.java),
        EventFields.Enum(uiStrings[12], FusEnums.UIGenerator::class.java)
      )

      val LeftoverIDEDirectories: VarargEventId<FusFieldDescriptions.UILeftoverDirectories> = group.registerEvent(
        uiStrings[11],
        LeftoverDirectoriesAction
      )

      val Notifications: EventId3<FusEnums.UIAction, FusEnums.UIGenerator, FusEnums.NotificationType> =
        group.registerEvent(
          uiStrings[21],
          EventFields.Enum(uiStrings[15], FusEnums.UIAction::class.java),
          EventFields.Enum(uiStrings[22], FusEnums.UIGenerator::class.java),
          EventFields.Enum(uiStrings[9], FusEnums.NotificationType::class.java)
        )

      val Projects: VarargEventId<FusFieldDescriptions.UITabAction> = group.registerEvent(
        uiStrings[8],
        ProjectsAction
      )

      val Services: VarargEventId<FusFieldDescriptions.UITabAction> = group.registerEvent(
        uiStrings[3],
        ServicesFactory
      )

      val SelfSettings: VarargEventId<FusFieldDescriptions.UISettings> = group.registerEvent(
        uiStrings[18],
        SelfSettingsAction
      )

      val SelfTabs: EventId2<FusEnums.UIAction, FusEnums.UIGenerator> = group.registerEvent(
        uiStrings[23],
        EventFields.Enum(uiStrings[15], FusEnums.UIAction::class.java),
        EventFields.Enum(uiStrings[22], FusEnums.UIGenerator::class.java)
      )

      val ServicesActions: VarargEventId<FusFieldDescriptions.UIServiceAction> = group.registerEvent(
        uiStrings[16],
        ServicesActionsFactory
      )

      val ServicesOpenWebsite: VarargEventId<FusFieldDescriptions.UIServiceAction> = group.registerEvent(
        uiStrings[7],
        ServicesOpenWebsiteFactory
      )

      val ThirdPartySoftware: EventId2<FusEnums.UIAction, FusEnums.UIGenerator> = group.registerEvent(
        uiStrings[17],
        EventFields.Enum(uiStrings[15], FusEnums.UIAction::class.java),
        EventFields.Enum(uiStrings[22], FusEnums.UIGenerator::class.java)
      )

      val ToolOpenWebsite: VarargEventId<FusFieldDescriptions.UIToolAction> = group.registerEvent(
        uiStrings[24],
        ToolOpenWebsiteFactory
      )

      val ToolSettings: VarargEventId<FusFieldDescriptions.UISettings> = group.registerEvent(
        uiStrings[13],
        ToolSettingsFactory
      )

      val Tools: VarargEventId<FusFieldDescriptions.UITabAction> = group.registerEvent(
        uiStrings[5],
        ToolsFactory
      )

      val VMOptions: EventId2<FusEnums.UIAction, FusEnums.UIGenerator> = group.registerEvent(
        uiStrings[4],
        EventFields.Enum(uiStrings[15], FusEnums.UIAction::class.java),
        EventFields.Enum(uiStrings[22], FusEnums.UIGenerator::class.java)
      )

      val WhatsNew: VarargEventId<FusFieldDescriptions.UIToolAction> = group.registerEvent(
        uiStrings[1],
        WhatsNewFactory
      )
    }

    override val groups: List<EventLogGroup>
      get() = listOf(
        Account.group,
        Extension.group,
        IdeIntegration.group,
        Performance.group,
        ToolAction.group
      )
  }

  object States : GroupCollection(EventLogGroup.Type.STATE) {
    private val commonStrings = decodeStrings(12, intArrayOf(99, 54, 86, 118, 98, 18, 109), "", 5, 9, "", 8, 9)
    private val osStrings = decodeStrings(23, intArrayOf(8, 124, 64, 90, 119, 42, 46), "", 8, 101, "", 7, 102)
    private val settingsStrings = decodeStrings(12, intArrayOf(3, 92, 119, 36, 85, 35, 42), "", 5, 92, "", 8, 29)
    private val storageStrings = decodeStrings(6, intArrayOf(56, 66, 40, 52, 43, 11, 90), "", 4, 26, "", 22, 56)
    private val stateUiStrings = decodeStrings(4, intArrayOf(84, 16, 57, 8, 36, 92, 31), "", 5, 117, "", 107, 79)
    private val userStrings = decodeStrings(5, intArrayOf(12, 103, 27, 8, 11, 104, 49), "", 19, 83, "", 18, 76)

    object Common : FusGroup(commonStrings[5], commonStrings[9], 3) {
      val FleetAvailable: EventId = group.registerEvent(commonStrings[3])

      val InstalledTools: VarargEventId<FusFieldDescriptions.Tool> = group.registerEvent(
        commonStrings[7],
        InstalledToolsFactory
      )

      val LocalProjectCount: VarargEventId<FusFieldDescriptions.LocalProjects> =
        group.registerEvent(
          commonStrings[11],
          LocalProjectCountFactory
        )

      val RemoteProjectCount: VarargEventId<FusFieldDescriptions.Projects> = group.registerEvent(
        commonStrings[2]
      ) { FusFieldDescriptions.Projects() }

      val Services: EventId2<Int, Int> = group.registerEvent(
        commonStrings[10],
        EventFields.Int(commonStrings[4]),
        EventFields.Int(commonStrings[0])
      )

      val ToolCount: EventId2<Int, Int> = group.registerEvent(
        commonStrings[1],
        EventFields.Int(commonStrings[6]),
        EventFields.Int(commonStrings[8])
      )
    }

    object OS : FusGroup(osStrings[19], osStrings[8], 2) {
      val Name: EventId1<String> = group.registerEvent(
        osStrings[18],
        EventFields.String(
          osStrings[5],
          listOf(osStrings[1], osStrings[16], osStrings[10])
        )
      )

      val Version: EventId2<String, String> = group.registerEvent(
        osStrings[13],
        EventFields.String(
          osStrings[2],
          listOf(osStrings[6], osStrings[9], osStrings[4], osStrings[20], osStrings[0], osStrings[3])
        ),
        EventFields.StringValidatedByRegexp(
          osStrings[14],
          osStrings[21]
        )
      )

      val Architecture: EventId1<String> = group.registerEvent(
        osStrings[17],
        EventFields.String(
          osStrings[15],
          listOf(osStrings[22], osStrings[7])
        )
      )

      val Keychain: EventId1<FusEnums.KeychainBackend> = group.registerEvent(
        osStrings[12],
        EventFields.Enum<FusEnums.KeychainBackend>(osStrings[11])
      )
    }

    object Settings : FusGroup(settingsStrings[4], settingsStrings[7], 2) {
      val Language: EventId1<String> = group.registerEvent(
        settingsStrings[10],
        EventFields.StringValidatedByEnum(settingsStrings[5], settingsStrings[8])
      )

      val Proxy: EventId1<ProxyType> = group.registerEvent(
        settingsStrings[0],
        EventFields.Enum(settingsStrings[1], ProxyType::class.java) { it.name.lowercase() }
      )

      val Theme: EventId1<Theme> = group.registerEvent(
        settingsStrings[2],
        EventFields.Enum(settingsStrings[1], com.jetbrains.toolbox.datamodel.Theme::class.java) { it.name.lowercase() }
      )

      val Toolbox: EventId2<FusEnums.ToolboxSettingsField, FusEnums.State> = group.registerEvent(
        settingsStrings[9],
        EventFields.Enum(settingsStrings[3], FusEnums.ToolboxSettingsField::class.java),
        EventFields.Enum(settingsStrings[6], FusEnums.State::class.java)
      )

      val Tools: VarargEventId<FusFieldDescriptions.ToolSettings> = group.registerEvent(
        settingsStrings[11]
      ) { FusFieldDescriptions.ToolSettings() }
    }

    object Storage : FusGroup(storageStrings[4], storageStrings[5]) {
      val LeftoverIDEDirectories: EventId3<Long, Int, Int> = group.registerEvent(
        storageStrings[3],
        EventFields.Long(storageStrings[0]),
        EventFields.Int(storageStrings[2]),
        EventFields.Int(storageStrings[1])
      )
    }

    object UI : FusGroup(stateUiStrings[3], stateUiStrings[2]) {
      val Tabs: EventId1<Tab> = group.registerEvent(
        stateUiStrings[1],
        EventFields.Enum(stateUiStrings[0], Tab::class.java)
      )
    }

    object User : FusGroup(userStrings[0], userStrings[1], 2) {
      val Authenticated: EventId2<Boolean, Boolean> = group.registerEvent(
        userStrings[3],
        EventFields.Boolean(userStrings[4]),
        EventFields.Boolean(userStrings[2])
      )
    }

    override val groups: List<EventLogGroup>
      get() = listOf(
        Common.group,
        OS.group,
        Settings.group,
        Storage.group,
        UI.group,
        User.group
      )
  }

  /**
   * Unpacks a table of [count] strings from two packed segments. The first chunk of each segment has the given
   * length, every further chunk is preceded by a character holding its length; each chunk is decoded with the
   * segment's key and the seven-entry [table].
   */
  @Suppress("UNCHECKED_CAST")
  private fun decodeStrings(count: Int, table: IntArray,
                            first: String, firstLength: Int, firstKey: Int,
                            second: String, secondLength: Int, secondKey: Int): Array<String> {
    val strings = arrayOfNulls<String>(count)
    var index = 0
    for ((packed, startLength, key) in listOf(Triple(first, firstLength, firstKey),
                                              Triple(second, secondLength, secondKey))) {
      var length = startLength
      var position = 0
      while (true) {
        strings[index++] = decodeString(packed.substring(position, position + length), key, table)
        position += length
        if (position >= packed.length) break
        length = packed[position].code
        position++
      }
    }
    return strings as Array<String>
  }

  private fun decodeString(chunk: String, key: Int, table: IntArray): String {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor table[6]).toChar()
    }
    for (i in chars.indices) {
      chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
    }
    return String(chars).intern()
  }
}

/*
 * Declares a usage-statistics event schema as two collections of EventLogGroup objects. One
 * collection holds counter groups and the other state groups, and each group registers its events
 * and typed fields as properties that are built the first time the group object is touched. Group,
 * event and field identifiers, descriptions and allowed values are not written inline: each
 * collection holds private string tables that decodeStrings unpacks from two packed segments per
 * table, and every group reads entries from those tables by index. Each collection's groups getter
 * touches every nested group object, so all table decoding and event registration happens before
 * the list is returned. Which entry an index yields depends on the chunk order inside the packed
 * segments, so a change to a table must keep every index used below pointing at the intended
 * entry.
 */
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
  /**
   * Supplies the EventLogGroup type to every FusGroup declared inside a subclass. Counters passes
   * COUNTER and States passes STATE, so a group's type follows from the collection it is nested
   * in.
   */
  abstract class GroupCollection(val type: EventLogGroup.Type) {
    /**
     * Both subclasses implement this as a getter that builds a new list on every call.
     */
    abstract val groups: List<EventLogGroup>

    // Guards for FusGroup (an inner class holds no companion); their values keep every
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

    /**
     * As an inner class, a FusGroup can only be created with an enclosing GroupCollection
     * instance, and its group takes the type from that instance. Every subclass here is a Kotlin
     * object, so its group is created once, on that object's first use. The version is 1 when a
     * subclass passes none.
     */
    abstract inner class FusGroup(id: String,
                                  description: String? = null,
                                  version: Int = 1) {
      /**
       * Every registerEvent call in a subclass goes to this group, so events are attached to it in
       * declaration order as the subclass object initializes.
       */
      val group = EventLogGroup(id, version, type, description)
    }
  }

  /**
   * Its six string tables are initialized with this object, so they are already filled when a
   * nested group first reads them.
   */
  object Counters : GroupCollection(EventLogGroup.Type.COUNTER) {
    /**
     * Each table is unpacked once into an array whose length is the first argument. The indices
     * used by the groups below must stay under that count, or the lookup throws while the group
     * object initializes.
     */
    private val accountStrings = decodeStrings(5, intArrayOf(20, 47, 107, 96, 40, 60, 25), "\u0017.jm?0\u000f", 7, 98, "\u0011\u0008LK\u0019\u0016)p\u0018FC\u0002U4>\u0005<\u0004HM\u0002\u00071\u0008LK\u0019\u0016)\u000c<\u0004HM\u0002'05\u001fGK\u0008", 15, 68)
    private val extensionStrings = decodeStrings(4, intArrayOf(52, 86, 62, 53, 35, 125, 106), "u\u0007ras;;9\u0010ebe0:~\u001as\u0008y\u0014k\u007fg?=r", 17, 35, "\u0003c\u0016\u0018\u0001YY\u00151c\u0016\u0005\u0017__St\u0001\u0006\u0001T^\u001a~\u0017R\u0011IH", 7, 71)
    private val ideIntegrationStrings = decodeStrings(6, intArrayOf(115, 105, 9, 39, 64, 123, 69), "\u0010\u0011q\u005cy\u0005<\u0010\u001byB6\u0018;\u000b\u00100U!\u0009<\u0010\u000d\u000a\u0010\u0011jQ;3!\u000d\u0004{\u0005\u0007\u0011k^#(*\u0011jY1\u00051\u0005\u000aw_9\u001fr\u0005\u0010z\u00104\u00007\u0005\u00103E'\u001fr\u000d\u0010mY3\u0009r\u0010\u0011q\u005c\u0024", 23, 23, "7,Eb\u0014>:?,Os\u000f-\u0000!\u0016Mn\u0012>\u0006'&[n\u0005(\u000c=&]n\u00062\u00062=@h\u000e", 27, 32)
    private val performanceStrings = decodeStrings(9, intArrayOf(61, 112, 8, 69, 89, 63, 5), "v(U\u0016E=R\u000b\u001ee@t6C\u0008QxK5,H\u0008Qv]e\u0010b1N\u0009\u001e`rt;T\u0004\u0007vYp<\u0008q-R\u000c\u0005~B{\u0012b1N\u0009\u001e`rq=A\u000e\u0005~[t,E\u0009\u000be=R\u000b\u001ee@t6C\u0008\u0006`(T\u0004\u001cr", 3, 40, "@\u0000|\u00228HuI\u0011\u0006E\u0000p?>S", 9, 21)
    private val toolActionStrings = decodeStrings(9, intArrayOf(79, 99, 46, 19, 116, 53, 17), "Jq0\u000ap6\u0007Tx\u0007Qz*\u0010b.\u000a\u000bL{6\u0008-#\u0005L}6\u000a\u000bK\u007f0\u0014\u005c7\u0016\u005cu-\u0001\u0006Md=\u0005w'\u0009Mz0\u000ap6\u0007Tx\u0009\u005c{.\u000ad0\u0007\u005cq", 9, 119, "]V\u0006<N\u0002&g\u0014U=_\u000a+`]\u0006d\u000f\u001c%xT\u0017)L\u000594Y\u001b,\u000f\u001c/yW\u0003)C\u001dj{^U<@\u0001&g\u0018\u00171\u000f\u001a\u0022q\u0018\u0000;J\u001cjuH\u0005\u0008fW\u0019\u0024M\u000f)\u007f", 66, 91)
    private val uiStrings = decodeStrings(25, intArrayOf(90, 22, 118, 78, 111, 63, 61), "(c\u001e!\u0015HJ\u0024i2!\u001bKJ2R\u001d:\u0004QV\u00096e\u000c!\u0007{H\u0024z\u0019\u0014~\u0008u\u001bB\u00065e\u0008u\u0001WC3-\u0004;\u0000AT'l\u000e0\u00082h\u001f#\u001dGC2\u000a7`2:\u0004PO.c\u001e\u00055b\u00029\u0007\u000f(c\u001e!\u0015HJ\u0024i2!\u001bKJ2\u00152h\u001f#\u001dGC2R\u0002%\u0011Jy6h\u000f&\u001dPC\u00081\u007f\u0002?\u0011GR2\u0011/b\u0019<\u0012ME y\u0004:\u001a{R8}\u0008\u0006 n\u0019<\u001bJ\u0014-h\u000b!\u001bRC3R\u0009<\u0006AE5b\u001f<\u0011W\u0009&h\u00030\u0006ER.\u007f\u000d5b\u00029+WC5y\u0004;\u0013W\u000f {\u000c<\u0018ED-h2!\u001bKJ2\u0006 n\u0019<\u001bJ\u00102h\u001f#\u001dGC2R\u000c6\u0000MI/~\u00145e\u0004'\u0010{V \u007f\u0019,+WI'y\u001a4\u0006A\u000d2h\u00013+WC5y\u0004;\u0013W\u00024d\u0007 n\u000e:\u0001JR\u000d/b\u0019<\u0012ME y\u0004:\u001aW", 21, 27, "5{\u0010#\u0015VA=l\u0009!{\u0012 8CT0m\u0011&q\u0011*8XE7p!1\u0002UF;j\u001b", 9, 8)

    /**
     * The group id comes from entry 3 and the description from entry 1. Because no version
     * argument is passed, the group has version 1.
     */
    object Account : FusGroup(accountStrings[3], accountStrings[1]) {
      // Both fields are enum fields, so their values are limited to the constants of
      // FusEnums.Account and FusEnums.LoginMethod, in that order.
      val Login: EventId2<FusEnums.Account, FusEnums.LoginMethod> = group.registerEvent(
        accountStrings[2],
        EventFields.Enum(accountStrings[0], FusEnums.Account::class.java),
        EventFields.Enum(accountStrings[4], FusEnums.LoginMethod::class.java)
      )
    }

    /**
     * Passes version 3 explicitly, unlike Account, which keeps the default.
     */
    object Extension : FusGroup(extensionStrings[0], extensionStrings[3], 3) {
      /**
       * A vararg event takes a factory object instead of a fixed field list, so the fields this
       * event carries are defined by that factory and not here.
       */
      val Navigate: VarargEventId<FusFieldDescriptions.Extension> = group.registerEvent(
        extensionStrings[1],
        ExtensionNavigateFactory
      )

      val Project: VarargEventId<FusFieldDescriptions.ExtensionProject> = group.registerEvent(
        extensionStrings[2],
        ExtensionProjectFactory
      )
    }

    object IdeIntegration : FusGroup(ideIntegrationStrings[0], ideIntegrationStrings[3]) {
      val Notification: VarargEventId<FusFieldDescriptions.Notification> = group.registerEvent(
        ideIntegrationStrings[5],
        IdeIntegrationNotificationFactory
      )

      /**
       * The fields keep the argument order: the Long named by entry 1 comes first and the Int
       * named by entry 2 second, matching EventId2<Long, Int>.
       */
      val DeleteLeftoverDirectories: EventId2<Long, Int> = group.registerEvent(
        ideIntegrationStrings[4],
        EventFields.Long(ideIntegrationStrings[1]),
        EventFields.Int(ideIntegrationStrings[2])
      )
    }

    object Performance : FusGroup(performanceStrings[5], performanceStrings[1], 2) {
      val Cpu: VarargEventId<FusFieldDescriptions.CpuPerformance> = group.registerEvent(
        performanceStrings[0],
        PerformanceCpuFactory
      )

      /**
       * Registered with an id only, so the event carries no fields; WindowActivated and
       * WindowDeactivated below are registered the same way.
       */
      val Heartbeat: EventId = group.registerEvent(performanceStrings[7])

      val Memory: VarargEventId<FusFieldDescriptions.MemoryPerformance> = group.registerEvent(
        performanceStrings[8],
        PerformanceMemoryFactory
      )

      val Uptime: EventId1<FusEnums.Uptime> = group.registerEvent(
        performanceStrings[6],
        EventFields.Enum(performanceStrings[3], FusEnums.Uptime::class.java)
      )

      val WindowActivated: EventId = group.registerEvent(performanceStrings[2])

      val WindowDeactivated: EventId = group.registerEvent(performanceStrings[4])
    }

    /**
     * All seven events here are vararg events, each with its own factory. Rollback and SkipUpdate
     * share the descriptor type ToolActionFromTo but are given different factory objects.
     */
    object ToolAction : FusGroup(toolActionStrings[2], toolActionStrings[7], 3) {
      val Downgrade: VarargEventId<FusFieldDescriptions.ToolActionWithProgressFromTo> = group.registerEvent(
        toolActionStrings[6],
        ToolActionDowngradeFactory
      )

      val Install: VarargEventId<FusFieldDescriptions.ToolActionInstall> = group.registerEvent(
        toolActionStrings[1],
        ToolActionInstallFactory
      )

      val Reinstall: VarargEventId<FusFieldDescriptions.ToolActionReinstall> = group.registerEvent(
        toolActionStrings[0],
        ToolActionReinstallFactory
      )

      val Rollback: VarargEventId<FusFieldDescriptions.ToolActionFromTo> = group.registerEvent(
        toolActionStrings[8],
        ToolActionRollbackFactory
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

      /**
       * JetBrainsAccount takes its two field names from entries 10 and 12. Notifications,
       * SelfTabs, ThirdPartySoftware and VMOptions all take theirs from entries 15 and 22.
       */
      val JetBrainsAccount: EventId2<FusEnums.UIAction, FusEnums.UIGenerator> = group.registerEvent(
        uiStrings[20],
        EventFields.Enum(uiStrings[10], FusEnums.UIAction::class.java),
        EventFields.Enum(uiStrings[12], FusEnums.UIGenerator::class.java)
      )

      val LeftoverIDEDirectories: VarargEventId<FusFieldDescriptions.UILeftoverDirectories> = group.registerEvent(
        uiStrings[11],
        LeftoverDirectoriesAction
      )

      /**
       * Carries three enum fields in the order action, generator, notification type; the name of
       * the third field comes from entry 9.
       */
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

    /**
     * Reading each object's group here is what forces that object to initialize. A group declared
     * above but left out of this list is neither initialized by this getter nor returned by it.
     */
    override val groups: List<EventLogGroup>
      get() = listOf(
        Account.group,
        Extension.group,
        IdeIntegration.group,
        Performance.group,
        ToolAction.group,
        UI.group
      )
  }

  /**
   * Has the same layout as Counters, but each EventLogGroup is created with type STATE. Its nested
   * UI object is separate from Counters.UI even though the names match.
   */
  object States : GroupCollection(EventLogGroup.Type.STATE) {
    private val commonStrings = decodeStrings(12, intArrayOf(99, 54, 86, 118, 98, 18, 109), "\u001eP+\u001e\u0007\u000a\u001eP0\u00134x\u000b\u001fQ+\u0014\u0018Z2\u0010\u001f~;\u001aM0\u0015\u000ex\u00105\u005c0\u000a\u0005o\u0017\u0018Z2\u0010\u001f~;\u000f[6\u000b\u0004i;\u000bI>\u0016\u0007z\u0006\u0006Z\u0009\u0009P1\u0011\u000ex\u0010\u000f[\u0006\u0009P2\u0012\u0004u\u0009\u0003Q,\u000b\u000aw\u0008\u000f[\u000f\u0003Q,\u000b\u000aw\u0008\u000f[\u0000\u000b\u0004t\u0008\u0019", 5, 9, "\u0005J+\u001b\u000ao\u0001\u000e#>P0\u0013\u00187D\u001aM0\u0015\u000ex\u0010\u0019\u001f>\u0011\u000f;\u0017\u000fM)\u0016\u0008~\u0017JV1_\u001eh\u0001\u0008\u0019Z-\u0009\u0002x\u0001\u0019\u0013\u0006P<\u001e\u0007D\u0014\u0018P5\u001a\u0008o;\u0009P*\u0011\u001f", 8, 9)
    private val osStrings = decodeStrings(23, intArrayOf(8, 124, 64, 90, 119, 42, 46), "\u0002i@Qa:8\u0008\u0005\u0001pKJj\u000c\u0009pVK`&)\u0018mLP|\u0005\u0002mMZ`\u0006\u000b|AP`.\u0004\u0003xHZ\u0006\u0018{PQf:\u0005\u000ckH\u0009&\u0016\u0022i@Ms;\u0022\u0003~\u0005Lk<?\u0008t\u0005Ys,?\u001e\u0006\u0009|GVs!\u0007\u001apK[}88\u0007\u000fxFTw!/\u0008\u0006|\u005c\u005cz.\u0022\u0003", 8, 101, "\u0018\u007fTOx#&\u0007\u0018\u007fTOx#&\u0004\u000fhET\u0003\u0003{E\u000c\u000fhETx8-\u000dnSNt\u0004\u0000{KY\u0002\u0001i\u0004\u000fhET\u0007\u0018\u007fTOx#&\u0006\u0016\u0022\u0010c'x", 7, 102)
    private val settingsStrings = decodeStrings(12, intArrayOf(3, 92, 119, 36, 85, 35, 42), "/rD\u0000p\u0005)aG\u000dl\u0005+hN\u0015l\u00059iN\u0014m\u0008,e_\u000c`\u0011\u0011,\u00083aE\u001f|\u001e\u0011:\u0005,tJ\u000cl", 5, 92, "M\u0024\u001eM!PPm\u000bk(5U)PPk \u000d\u005c\u0004m\u0024\u0006_\u0008r \u0004^=_P{\u0005j.\u0005U;", 8, 29)
    private val storageStrings = decodeStrings(6, intArrayOf(56, 66, 40, 52, 43, 11, 90), "Q1HK\u0008T=@]X~.Q\u0005A7G@E\u0014N=TZ^g%P\u0007VGCt#V7@GTb\u0007Q,]\u005cPv%", 4, 26, "D\u0013cg3F\u0011eZ\u007fj3G\u000do\u00160jz_\u0007s", 22, 56)
    private val stateUiStrings = decodeStrings(4, intArrayOf(84, 16, 57, 8, 36, 92, 31), "W\u0004 \u00084\u0004U\u0004.\u000e", 5, 117, "L7\u001f\u0024\u00033\u0024z=\u0005g\u0004upo7\u0013g\u001e`5i\u007f\u001f)\u001fv\u0022}>\u0015\u0022Kr\u0022~\u007f\u00197\u000e}|;<\u00192\u0005g5\u007f\u007f\u0019)\u0008vpz\u007f\u0012&\u00123#t\u007f\u0002/\u000agpn1\u00034\u000ewpo>\u00144Kp1u\u007f\u0014\u0022Ku?n1\u0012g\u000a}4;6\u001b7\u0019|&~;\u0008n6X4\u001fr\u0024~", 107, 79)
    private val userStrings = decodeStrings(5, intArrayOf(12, 103, 27, 8, 11, 104, 49), "*G-)vZ\u0017+\u005c-5,R\u0001>@!46", 19, 83, "\u0013B0*\u0022@P)Ew%\u0024G\u00125E#7\u000c4N6)\u0018E\u001e#D\u0022*3\u000d!^#,\u0022J\u0009)H60\u0022@\u000c-J>*\u0018E\u001e#D\u0022*3", 18, 76)

    /**
     * The id comes from entry 5, the description from entry 9, and the group has version 3.
     */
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

      // Instead of a named factory object, a lambda that constructs FusFieldDescriptions.Projects
      // is passed. Settings.Tools does the same with FusFieldDescriptions.ToolSettings.
      val RemoteProjectCount: VarargEventId<FusFieldDescriptions.Projects> = group.registerEvent(
        commonStrings[2]
      ) { FusFieldDescriptions.Projects() }

      // Two Int fields, named by entries 4 and 0. The order of the EventFields arguments decides
      // which value comes first in the event; ToolCount below follows the same pattern with
      // entries 6 and 8.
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
      /**
       * The single string field accepts only the values in the list, which is built from three
       * table entries.
       */
      val Name: EventId1<String> = group.registerEvent(
        osStrings[18],
        EventFields.String(
          osStrings[5],
          listOf(osStrings[1], osStrings[16], osStrings[10])
        )
      )

      /**
       * The first field is checked against a list of six allowed entries. The second field is
       * checked against the regular expression taken from entry 21 instead of a list.
       */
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

      /**
       * Uses the form of EventFields.Enum that takes the enum type from the type argument, not
       * from a Class object as the other enum fields do.
       */
      val Keychain: EventId1<FusEnums.KeychainBackend> = group.registerEvent(
        osStrings[12],
        EventFields.Enum<FusEnums.KeychainBackend>(osStrings[11])
      )
    }

    object Settings : FusGroup(settingsStrings[4], settingsStrings[7], 2) {
      /**
       * The value is a string, validated against the enum reference given by entry 8 rather than
       * against a value list.
       */
      val Language: EventId1<String> = group.registerEvent(
        settingsStrings[10],
        EventFields.StringValidatedByEnum(settingsStrings[5], settingsStrings[8])
      )

      /**
       * The lambda maps each constant to its lowercased name, so a constant named ABC_DEF would be
       * reported as abc_def. Proxy and Theme both take their field name from entry 1.
       */
      val Proxy: EventId1<ProxyType> = group.registerEvent(
        settingsStrings[0],
        EventFields.Enum(settingsStrings[1], ProxyType::class.java) { it.name.lowercase() }
      )

      /**
       * Lowercases constant names in the same way as Proxy, here over the datamodel Theme enum.
       */
      val Theme: EventId1<Theme> = group.registerEvent(
        settingsStrings[2],
        EventFields.Enum(settingsStrings[1], com.jetbrains.toolbox.datamodel.Theme::class.java) { it.name.lowercase() }
      )

      /**
       * Pairs a settings field enum with a state enum, named by entries 3 and 6 respectively.
       */
      val Toolbox: EventId2<FusEnums.ToolboxSettingsField, FusEnums.State> = group.registerEvent(
        settingsStrings[9],
        EventFields.Enum(settingsStrings[3], FusEnums.ToolboxSettingsField::class.java),
        EventFields.Enum(settingsStrings[6], FusEnums.State::class.java)
      )

      val Tools: VarargEventId<FusFieldDescriptions.ToolSettings> = group.registerEvent(
        settingsStrings[11]
      ) { FusFieldDescriptions.ToolSettings() }
    }

    /**
     * Three fields in the order Long, Int, Int, named by entries 0, 2 and 1.
     */
    object Storage : FusGroup(storageStrings[4], storageStrings[5]) {
      val LeftoverIDEDirectories: EventId3<Long, Int, Int> = group.registerEvent(
        storageStrings[3],
        EventFields.Long(storageStrings[0]),
        EventFields.Int(storageStrings[2]),
        EventFields.Int(storageStrings[1])
      )
    }

    /**
     * A single enum field whose values are limited to the Tab constants.
     */
    object UI : FusGroup(stateUiStrings[3], stateUiStrings[2]) {
      val Tabs: EventId1<Tab> = group.registerEvent(
        stateUiStrings[1],
        EventFields.Enum(stateUiStrings[0], Tab::class.java)
      )
    }

    /**
     * Two Boolean fields, named by entries 4 and 2, with the group at version 2.
     */
    object User : FusGroup(userStrings[0], userStrings[1], 2) {
      val Authenticated: EventId2<Boolean, Boolean> = group.registerEvent(
        userStrings[3],
        EventFields.Boolean(userStrings[4]),
        EventFields.Boolean(userStrings[2])
      )
    }

    /**
     * As in Counters, listing each object here is what initializes its group and registers its
     * events.
     */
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
    // Filled in chunk order across both segments, so count must equal the total number of chunks.
    // A larger total throws on an out-of-range write, and a smaller one leaves trailing nulls that
    // the final cast lets through.
    val strings = arrayOfNulls<String>(count)
    var index = 0
    // The first segment is fully decoded before the second, so the second segment's chunks take
    // the indices after the first's. Each segment is decoded with its own key.
    for ((packed, startLength, key) in listOf(Triple(first, firstLength, firstKey),
                                              Triple(second, secondLength, secondKey))) {
      var length = startLength
      var position = 0
      // Each segment yields at least one chunk, because the first chunk is decoded before the end
      // check.
      while (true) {
        // substring throws if a length runs past the end of the segment, so the given first length
        // and every prefix must fit. For a 12-character segment with first length 4, the chunk is
        // 0..4. The prefix at 4 has code 3, giving chunk 5..8. The prefix at 8 has code 3, giving
        // chunk 9..12. Position 12 reaches the end, which yields three strings.
        strings[index++] = decodeString(packed.substring(position, position + length), key, table)
        position += length
        // The check uses >= so that a chunk ending exactly at the segment's end stops the loop
        // before the next prefix is read past the end.
        if (position >= packed.length) break
        // The prefix character's code is used directly as the next chunk length, and the increment
        // below skips it, so the prefix is never part of any chunk.
        length = packed[position].code
        position++
      }
    }
    // arrayOfNulls gives Array<String?>. The cast only changes the declared type and checks no
    // element.
    return strings as Array<String>
  }

  private fun decodeString(chunk: String, key: Int, table: IntArray): String {
    val chars = chunk.toCharArray()
    // A one-character chunk gets an extra XOR with table[6] before the loop, so its only character
    // ends up combined with table[0] and table[6] as well as the key. Longer chunks skip this
    // step.
    if (chars.size < 2) {
      chars[0] = (chars[0].code xor table[6]).toChar()
    }
    for (i in chars.indices) {
      // table[i % 7] cycles through seven entries, so table must hold at least seven. In a
      // 9-character chunk, positions 7 and 8 reuse table[0] and table[1]. The key is combined with
      // each entry first, and the result is XORed into the character.
      chars[i] = (chars[i].code xor (key xor table[i % 7])).toChar()
    }
    // intern returns the canonical pooled instance, so equal strings decoded from different tables
    // share one object.
    return String(chars).intern()
  }
}

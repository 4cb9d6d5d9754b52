package com.jetbrains.fus.reporting.schema

/**
 * A group of usage-statistics events: its id, version and type, and the events registered on it.
 */
class EventLogGroup(val id: String, val version: Int, val type: Type, val description: String? = null) {
  enum class Type { COUNTER, STATE }

  private val registered = ArrayList<BaseEventId>()

  val events: List<BaseEventId> get() = registered

  private fun <E : BaseEventId> add(event: E): E = event.also { registered.add(it) }

  fun registerEvent(eventId: String): EventId = add(EventId(eventId))

  fun <T1> registerEvent(eventId: String, field1: EventField<T1>): EventId1<T1> = add(EventId1(eventId, field1))

  fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>): EventId2<T1, T2> =
    add(EventId2(eventId, field1, field2))

  fun <T1, T2, T3> registerEvent(
    eventId: String, field1: EventField<T1>, field2: EventField<T2>, field3: EventField<T3>,
  ): EventId3<T1, T2, T3> = add(EventId3(eventId, field1, field2, field3))

  /**
   * Registers an event whose fields are described by the [FieldListDescription] that [factory] makes; the
   * description's type is the one of the property the event is declared for.
   */
  fun <T : FieldListDescription> registerEvent(eventId: String, factory: () -> Any?): VarargEventId<T> {
    @Suppress("UNCHECKED_CAST")
    return add(VarargEventId(eventId) { factory() as T })
  }
}

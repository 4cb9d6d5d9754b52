package com.jetbrains.fus.reporting.schema

/** An event of a group, with the fields it carries. */
abstract class BaseEventId(val id: String) {
  abstract val fields: List<EventField<*>>
}

class EventId(id: String) : BaseEventId(id) {
  override val fields: List<EventField<*>> = emptyList()
}

class EventId1<T1>(id: String, val field1: EventField<T1>) : BaseEventId(id) {
  override val fields: List<EventField<*>> = listOf(field1)
}

class EventId2<T1, T2>(id: String, val field1: EventField<T1>, val field2: EventField<T2>) : BaseEventId(id) {
  override val fields: List<EventField<*>> = listOf(field1, field2)
}

class EventId3<T1, T2, T3>(
  id: String, val field1: EventField<T1>, val field2: EventField<T2>, val field3: EventField<T3>,
) : BaseEventId(id) {
  override val fields: List<EventField<*>> = listOf(field1, field2, field3)
}

/** An event whose fields are those of the description that [factory] makes. */
class VarargEventId<T : FieldListDescription>(id: String, val factory: () -> T) : BaseEventId(id) {
  override val fields: List<EventField<*>> get() = factory().fields
}

package com.jetbrains.fus.reporting.schema

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The fields of an event with many of them; each is a property declared `by field(...)` that keeps its value. */
abstract class FieldListDescription {
  private val declared = ArrayList<EventField<*>>()
  private val values = LinkedHashMap<String, Any?>()

  val fields: List<EventField<*>> get() = declared

  protected fun <T> field(eventField: EventField<T>): ReadWriteProperty<Any?, T?> {
    declared.add(eventField)
    return object : ReadWriteProperty<Any?, T?> {
      @Suppress("UNCHECKED_CAST")
      override fun getValue(thisRef: Any?, property: KProperty<*>): T? = values[eventField.name] as T?

      override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        values[eventField.name] = value
      }
    }
  }
}

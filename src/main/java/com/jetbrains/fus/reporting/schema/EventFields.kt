package com.jetbrains.fus.reporting.schema

/**
 * A field of an event: its name and the rule its values follow (allowed values, a regexp reference or an enum
 * reference; none for plain numbers and booleans).
 */
data class EventField<T>(
  val name: String,
  val allowedValues: List<String>? = null,
  val regexpRef: String? = null,
  val enumRef: String? = null,
)

object EventFields {
  fun <E : kotlin.Enum<E>> Enum(name: String, enumClass: Class<E>, transform: (E) -> String = { it.toString() }): EventField<E> =
    EventField(name, allowedValues = enumClass.enumConstants.map(transform))

  inline fun <reified E : kotlin.Enum<E>> Enum(name: String): EventField<E> = Enum(name, E::class.java)

  fun Int(name: String): EventField<kotlin.Int> = EventField(name)

  fun Long(name: String): EventField<kotlin.Long> = EventField(name)

  fun Float(name: String): EventField<kotlin.Float> = EventField(name)

  fun Boolean(name: String): EventField<kotlin.Boolean> = EventField(name)

  fun String(name: String, allowedValues: List<kotlin.String>): EventField<kotlin.String> =
    EventField(name, allowedValues = allowedValues)

  fun StringValidatedByRegexp(name: String, regexpRef: String): EventField<kotlin.String> =
    EventField(name, regexpRef = regexpRef)

  fun StringValidatedByEnum(name: String, enumRef: String): EventField<kotlin.String> =
    EventField(name, enumRef = enumRef)
}

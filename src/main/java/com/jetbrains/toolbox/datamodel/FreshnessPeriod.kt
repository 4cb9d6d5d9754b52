/*
 * Holds a freshness level with an expiry instant and serializes that instant as an ISO-8601
 * string. isFresh compares the expiry with today's start, and canBeUpgradedTo builds on isFresh,
 * so an Installed or expired period can never be upgraded. The nested serializer formats on write
 * and parses on read through the companion's date helpers. Its descriptor name comes from a string
 * table built when the serializer object is first initialized.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class FreshnessPeriod(
  val freshness: Freshness,
  @Serializable(FreshnessPeriod.Companion.FreshnessDateSerializer::class)
  val until: Instant,
) {
  /**
   * Not fresh if until equals today's midnight exactly, since the comparison is strict.
   */
  val isFresh: Boolean
    get() = freshness != Freshness.Installed && until > today()

  /**
   * True only when fresh and the current days exceed the target's; for example, 30 against 7 gives
   * true, while 7 against 7 gives false.
   */
  fun canBeUpgradedTo(targetFreshness: Freshness): Boolean =
    if (isFresh) this.freshness.days > targetFreshness.days else false

  companion object {
    private val zoneOffset: ZoneOffset = ZoneOffset.UTC

    /**
     * Takes the current date in the system default zone, then reads its midnight at the UTC
     * offset.
     */
    fun today(): Instant = LocalDate.now().atStartOfDay().toInstant(zoneOffset)

    fun parseFreshnessDate(date: String): Instant = parseDateTime(date, zoneOffset)

    fun formatFreshnessDate(date: Instant): String = DateTimeFormatter.ISO_INSTANT.format(date);

    @Serializer(forClass = Instant::class)
    object FreshnessDateSerializer : KSerializer<Instant> {
      // Decoded string table; entries are read in chunks, first with key 61, then with key 41.
      private val strings: Array<String> = run {
        // Four slots, with each decoded chunk filling the next one across both passes.
        val table: Array<String> = Array(4) { "" };
        var count = 0;
        var data = "nF \u0012!)f\u000dN])\u000ddj3{\u005c\u0008\u001fxa";
        var length = data.length;
        var chunk = 7;
        var position = -1;
        var key = 61;
        var secondPart = false;
        // Each pass decodes a chunk, then reads the following char as the next chunk's length.
        // When the first string runs out, the second string is loaded with key 41, and the loop
        // ends after that pass.
        while (true) {
          position++;
          val part = data.substring(position, position + chunk);
          table[count++] = decodeString(key, part.toCharKey());
          position += chunk;
          if (position < length) {
            chunk = data[position].code;
            continue;
          }
          if (secondPart) {
            break;
          }
          data = "zR4\u00065=p\u0005zR4\u0006+";
          length = data.length;
          chunk = 7;
          position = -1;
          key = 41;
          secondPart = true;
        }
        table
      }

      /**
       * Uses the second table entry as the serial name.
       */
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(strings[1], PrimitiveKind.STRING)
      override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(formatFreshnessDate(value));
      override fun deserialize(decoder: Decoder): Instant = parseFreshnessDate(decoder.decodeString())

      private fun String.toCharKey(): CharArray {
        val value = toCharArray();
        // A single-char chunk gets an extra xor with 0x6b before decoding.
        if (value.size < 2) {
          value[0] = (0x6b xor value[0].code).toChar();
        }

        return value;
      }

      private fun decodeString(key: Int, chars: CharArray): String {
        var index = 0;
        while (chars.size > index) {
          val char = chars[index];
          // Each char is xored with the key combined with a value picked by index mod 7, so the
          // pattern repeats every seven chars.
          val map = when (index % 7) {
            0 -> 53
            1 -> 18
            2 -> 113
            3 -> 67
            4 -> 49
            5 -> 57
            else -> 107
          };
          chars[index] = (char.code xor (key xor map)).toChar();
          index++;
        }
        return String(chars).intern();
      }
    }
  }
}

/*
 * Declares the field lists of events as FieldListDescription subclasses nested in one object. Each
 * property is a delegate made by field(...) from an EventFields factory, and its string arguments
 * are looked up by index in a table. Each table is rebuilt from string literals: they are cut into
 * chunks, where every chunk after the first of a literal is preceded by a char whose code is its
 * length, and each char is XOR-ed with a block key combined with a mask picked by position modulo
 * seven. Companion tables are built when their class initializes, and the four tables held on the
 * object itself on first lazy access. Subclasses inherit their parents' fields, but each class
 * indexes only its own table.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem

/**
 * Serves as a namespace for the event descriptions and holds four lazily built tables plus the
 * decodeChunks helpers they use. Nested classes can read these private members because Kotlin lets
 * nested declarations see their container's privates.
 */
object FusFieldDescriptions {

  /** Base of the descriptions of user-interface events. */
  open class UIAction : FieldListDescription()

  /**
   * Adds no properties. An instance carries the product and result fields of ToolAction and the id
   * and stage fields of ToolActionWithProgress, each looked up in its declaring class's table.
   */
  class ToolActionUninstall : ToolActionWithProgress()

  /**
   * Inherits fields across three levels. Construction runs ToolAction's initializers, then
   * ToolActionWithProgress's, then the from and to delegates, which force
   * fromToWithProgressStrings to decode on first use.
   */
  class ToolActionUpdate : ToolActionWithProgressFromTo()

  /**
   * Its table splits into indices 0–10, decoded with key 124, and 11–16, decoded with key 64.
   * action and tool read only the first block, from reads both of its strings from the second, and
   * to mixes one entry from each.
   */
  class Notification : FieldListDescription() {
    /**
     * The allowed values are given inline as a two-element list, names[2] then names[4], and the
     * order is kept as written.
     */
    var action by field(EventFields.String(names[1], listOf(names[2], names[4])))
    var tool by field(EventFields.StringValidatedByEnum(names[9], names[10]))
    var from by field(EventFields.StringValidatedByRegexp(names[11], names[16]))
    var to by field(EventFields.StringValidatedByRegexp(names[6], names[13]))

    private companion object {
      // Built while Notification initializes as a class, which happens before its first
      // constructor call, so the delegates above index a filled table.
      private val names: Array<String> = decodeNames()

      // Decodes in place: each char is XOR-ed with key xor mask, where the mask is picked by index
      // % 7, so index 9 uses the same mask as index 2 (105). XOR undoes itself, so for chunks
      // longer than one char, running this on decoded text with the same key gives back the stored
      // chars. intern() makes equal names share one pooled String.
      private fun decodeString(key: Int, chars: CharArray): String {
        var index = 0

        // Each pass handles one char and falls through to the return once index reaches
        // chars.size. An empty array returns an empty string without entering the branch.
        while (true) {
          if (index < chars.size) {
            val mask = when (index % 7) {
              0 -> 59
              1 -> 125
              2 -> 105
              3 -> 36
              4 -> 26
              5 -> 9
              else -> 114
            }

            // Combining key and mask first gives each position a single XOR value; for example,
            // key 124 with the index-0 mask 59 gives 71.
            chars[index] = (chars[index].toInt() xor (key xor mask)).toChar()
            ++index
            continue
          }

          return String(chars).intern()
        }
      }

      // Returns a fresh copy that decodeString may overwrite. A one-char chunk is first XOR-ed
      // with 114, the same value as the mask's last slot, so its char ends as c xor 114 xor key
      // xor 59. A zero-length chunk would make chars[0] throw, so no length char may be zero.
      private fun toKeyChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].toInt() xor 114).toChar()
        }

        return chars
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames(): Array<String> {
        // Seventeen slots match the chunk count exactly: the first block splits into 11 chunks of
        // lengths 25, 6, 5, 5, 7, 5, 2, 5, 5, 4 and 5, and the second into 6. An extra chunk would
        // throw ArrayIndexOutOfBoundsException, while a missing one would leave a null behind the
        // unchecked cast.
        val decoded = arrayOfNulls<String>(17)
        var count = 0
        var encoded = "?ym \u001e\u000dv?ym \u001e\u000dv?ym \u001e\u000dv?ym \u0006&ba1\u0009\u001b\u00054iz/\u0008\u0005!hy4U\u0007\u0024m|;\u000d\u0010j\u0005!hy4S\u00023n\u0005!hy4Q\u0005!hy4^\u00043nz4\u00053nz4\u0015"
        // The first chunk has no length char in front of it, so its length is given here; every
        // later length is read from the data.
        var chunkLength = 25
        var key = 124
        // Starts at -1 because the loop pre-increments. The first chunk then begins at 0, and each
        // later chunk begins one past its length char.
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          // Trace: the first pass reads substring(0, 25) and moves index to 25, where encoded[25]
          // holds 6. The next pass increments index to 26 and reads substring(26, 32).
          decoded[count++] = decodeString(key, toKeyChars(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = "\u001dOF\u0009\u0006\u001dTE\u0008k{\u0007\u000dX[\u00173&\u005c\u0006\u001dTE\u0008k}\u0006\u001dTE\u0008k|\u0007\u000dX[\u00173&\u005c"
            chunkLength = 4
            key = 64
            index = -1
          } else {
            break
          }
        }

        // The cast is unchecked. arrayOfNulls<String> already produces a String array at runtime,
        // so the cast passes even if a slot were still null.
        return decoded as Array<String>
      }
    }
  }

  /**
   * Open so that ExtensionProject can add fields. Its table has 7 entries: 4 from the first block
   * (chunk lengths 7, 4, 5 and 10, key 46) and 3 from the second (key 69). host and successful
   * read indices 0, 1 and 3, all from the first block.
   */
  open class Extension : FieldListDescription() {
    var host by field(EventFields.StringValidatedByEnum(names[1], names[0]))
    var successful by field(EventFields.Boolean(names[3]))
    private companion object {
      // Private to this companion, so inside ExtensionProject the identifier names resolves to
      // that class's own table, not this one.
      private val names: Array<String> = decodeNames()

      // Uses the same per-char XOR as Notification's decoder, with its own seven mask values. The
      // key changes between blocks, never between chunks of one block.
      private fun decodeString(key: Int, chars: CharArray): String {
        var index = 0

        while (true) {
          if (index < chars.size) {
            val mask = when (index % 7) {
              0 -> 90
              1 -> 55
              2 -> 123
              3 -> 72
              4 -> 82
              5 -> 35
              else -> 112
            }

            // For example, key 46 with the index-0 mask 90 gives one XOR value, 116, applied to
            // every char at positions 0, 7, 14 and so on.
            chars[index] = (chars[index].toInt() xor (key xor mask)).toChar()
            ++index
            continue
          }

          return String(chars).intern()
        }
      }

      // One-char chunks get an extra XOR with 112, matching the last mask slot. Longer chunks are
      // only copied.
      private fun toKeyChars(text: String): CharArray {
        val chars = text.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].toInt() xor 112).toChar()
        }

        return chars
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames(): Array<String> {
        // Seven slots for 4 + 3 chunks; this size has to change together with the encoded data.
        val decoded = arrayOfNulls<String>(7)
        var count = 0
        var encoded = "\u0016k:\u0011\u000fh,\u0004\u001cv&\u0012\u0005\u0012p9\u000aN\u000a\u0007l6\u0005\u0019~-\u0012l9"
        var chunkLength = 7
        var key = 46
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          decoded[count++] = decodeString(key, toKeyChars(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = "g\u000aFuo\u001eMg\u000aFuo\u001eMg\u000aFuo\u001eMg\u000aFuo\u001eMg\u000aFuo\u001e\u0005y\u001bRa\u0022\u0005y\u001bRa!"
            // The second block's first chunk spans 34 chars, and two five-char chunks follow, each
            // after its length char.
            chunkLength = 34
            key = 69
            index = -1
          } else {
            break
          }
        }

        return decoded as Array<String>
      }
    }
  }

  /**
   * Construction runs Extension's initializers first, indexing Extension's table, and then action
   * and protocol, which index this class's table.
   */
  class ExtensionProject : Extension() {
    /**
     * Indices 0–5 of this table come from the first block (key 28) and 6–11 from the second (key
     * 46). So action and its two allowed values read the second block, while protocol's name and
     * its four allowed values 1, 10, 3 and 5 span both blocks.
     */
    var action by field(EventFields.String(names[7], listOf(names[9], names[6])))
    var protocol by field(EventFields.String(names[2], listOf(names[1], names[10], names[3], names[5])))
    private companion object {
      private val names: Array<String> = decodeNames()

      private fun decodeString(key: Int, chars: CharArray): String {
        var index = 0

        while (true) {
          if (index < chars.size) {
            val mask = when (index % 7) {
              0 -> 86
              1 -> 6
              2 -> 59
              3 -> 34
              4 -> 57
              5 -> 17
              else -> 69
            }

            chars[index] = (chars[index].toInt() xor (key xor mask)).toChar()
            ++index
            continue
          }

          return String(chars).intern()
        }
      }

      private fun toKeyChars(text: String): CharArray {
        val chars = text.toCharArray()
        // The one-char adjustment uses 69, equal to the mask in the else branch.
        if (chars.size < 2) {
          chars[0] = (chars[0].toInt() xor 69).toChar()
        }

        return chars
      }

      // The name table is stored as two encoded blocks; each chunk is followed by the length of the next one.
      @Suppress("UNCHECKED_CAST")
      private fun decodeNames(): Array<String> {
        // Twelve slots, six per block: chunk lengths 8, 5, 8, 4, 5 and 3, then 4, 6, 5, 5, 3 and
        // 6.
        val decoded = arrayOfNulls<String>(12)
        var count = 0
        var encoded = "2b_F]u!2\u0005\u0022nSNV\u0008:hHJJn6&\u0004\u0022nSN\u0005,sKR\u0011\u0003-sS"
        var chunkLength = 8
        var key = 28
        var index = -1
        var secondPart = false

        while (true) {
          ++index
          decoded[count++] = decodeString(key, toKeyChars(encoded.substring(index, index + chunkLength)))
          index += chunkLength
          if (index < encoded.length) {
            chunkLength = encoded[index].toInt()
          } else if (!secondPart) {
            secondPart = true
            encoded = "\u0017Xpb\u0006\u0019KaexQ\u0005\u001eAy`/\u0005\u001bDzbr\u0003\u000b[}\u0006\u001eAy`&\u000e"
            chunkLength = 4
            key = 46
            index = -1
          } else {
            break
          }
        }

        return decoded as Array<String>
      }
    }
  }


    /**
     * Ten properties. Every one but quality passes a name plus at most one more table entry, while
     * quality lists seven allowed values. Its 42-entry table is filled from two blobs whose first
     * chunks are 15 and 10 chars long.
     */
    class Tool : FieldListDescription() {
        var product by field(EventFields.StringValidatedByEnum(strings[1], strings[4]))
        var build by field(EventFields.StringValidatedByRegexp(strings[10], strings[27]))
        var stayOn by field(EventFields.StringValidatedByRegexp(strings[32], strings[33]))
        var stayOnEnabled by field(EventFields.Boolean(strings[0]))
        var autoupdateEnabled by field(EventFields.Boolean(strings[6]))
        var customDirectory by field(EventFields.StringValidatedByEnum(strings[26], strings[17]))
        var customName by field(EventFields.StringValidatedByEnum(strings[41], strings[18]))
        var manuallyInstalled by field(EventFields.Boolean(strings[35]))
        /**
         * The seven allowed values are indices 31, 13, 2, 29, 25, 8 and 7, kept in the listed
         * order.
         */
        var quality by field(EventFields.String(strings[12], listOf(strings[31], strings[13], strings[2], strings[29], strings[25], strings[8], strings[7])))
        var heapSize by field(EventFields.StringValidatedByRegexp(strings[20], strings[5]))

        init {
            // Re-applies the shared group flag when the generator flag is set
            if (FusEnums.UIGenerator.getFlag() != 0) {
                Fus.GroupCollection.setFlag(Fus.GroupCollection.getFlag())
            }
        }

        private companion object {
            // Field names are stored encoded and unpacked once per class
            private val strings: Array<String> = run {
                // unpack writes from the start index it is given and returns the slot after its
                // last write, so the second blob continues exactly where the first ended.
                val table = arrayOfNulls<String>(42)
                val next = unpack(table, 0, "a\u0006t@L0|M\u0017{Xq3wv\u0007b\u0000z]f<f\u0002`\u0011\u0005t\u001byU \u0005f\u001dzU`\u0004a\u001bo\u005c\u0012s\u0007aVf/vs\u0006pfv1sp\u001ep]\u0007|\u001brQg3k\u0007b\u0000pOz:e\u0005t\u001byU*\u0005p\u0007|Uw\u0006t\u001byU\u0022n\u0007c\u0007tUz+k\u0003w\u0013e", '\u000f', 70)
                // The second blob begins with a 10-char chunk ('\n'.code) and uses key 45. Its
                // return value is dropped because nothing follows it.
                unpack(table, next, "\u0001a\u0006*\u0000L\u0001\u0001a\u0006\u0006\u001fp\u0012>I\u0001\u0006\u001fp\u0012>I\u0002\u000c\u001al\u000d&\u0017Y&\u000fx\u0012'\u001d\u000c\u001al\u000d&\u0017Y&\u000fx\u0012'\u001d\u0006\u001fp\u0012>I\u000d\u0009\u0011|\u001f\u0022'G\u0010\u0003|\u0006\u001fp\u0012>J\u0005\u0006\u001fp\u0012>J\u0006\u0006\u001fp\u0012>J\u0007\u0006\u001fp\u0012>J\u0000\u0005\u0018u\u000e:\u0019\u0010\u001al\u000d&\u0017Y&\u001dp\u000c7\u001b@\u0016\u000b`\u0005\u001bl\u0017>\u001c\u0006\u001fp\u0012>J\u000c\u0004\u001b|\u000a3\u0006\u001fp\u0012>K\u0004\u0007\u000b|\u00127\u0019G\u001c\u0007\u000am\u001f+'[\u0017\u0007\u000f|\u000c!\u0011[\u0017\u0006\u001fp\u0012>K\u0000\u0012\u0014x\u0010'\u0019X\u0015\u0000F\u0017<\u000b@\u0018\u0015u\u001b6\u0006\u001fp\u0012>K\u0002\u0006\u001fp\u0012>K\u0003\u0006\u001fp\u0012>K\u000c\u0006\u001fp\u0012>K\u000d\u0006\u001fp\u0012>L\u0004\u000b\u001al\u000d&\u0017Y&\u0017x\u00137", '\n', 45)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            /**
             * pos starts at -1 so that each pre-increment either lands on 0 or steps over a length
             * char. The loop returns as soon as pos reaches the end, so a blob must end exactly
             * after a chunk; a length char that overshoots makes substring throw.
             */
            private fun unpack(table: Array<String?>, start: Int, blob: String, firstLength: Char, key: Int): Int {
                var index = start
                var length = firstLength.code
                var pos = -1
                while (true) {
                    pos++
                    table[index++] = decode(key, mask(blob.substring(pos, pos + length)))
                    pos += length
                    if (pos >= blob.length) return index
                    length = blob[pos].code
                }
            }

            private fun mask(s: String): CharArray {
                val chars = s.toCharArray()
                // 0x54 is 84, the same value as the salt for index % 7 == 6, and it is applied
                // only to one-char chunks.
                if (chars.size < 2) chars[0] = (chars[0].code xor 0x54).toChar()
                return chars
            }

            /**
             * Works in place like the other decoders. For example, with key 70 the index-0 salt 84
             * gives 70 xor 84 = 18 for positions 0, 7, 14 and so on.
             */
            private fun decode(key: Int, chars: CharArray): String {
                for (i in chars.indices) {
                    val salt = when (i % 7) {
                        0 -> 84
                        1 -> 52
                        2 -> 83
                        3 -> 127
                        4 -> 85
                        5 -> 25
                        else -> 84
                    }
                    chars[i] = (chars[i].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    /**
     * Open so LocalProjects can add counters. The first blob yields 5 chunks (lengths 29, 5, 6, 5
     * and 5) at indices 0–4 with key 106, and the second yields one 3-char chunk at index 5 with
     * key 96. So the all field reads the second blob and space reads the first.
     */
    open class Projects : FieldListDescription() {
        var all by field(EventFields.Int(strings[5]))
        var space by field(EventFields.Int(strings[2]))

        private companion object {
            // Field names are stored encoded and unpacked once per class
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(6)
                // Here unpack returns 5, which is passed on as the start slot for the second blob.
                val next = unpack(table, 0, "\u001b[\u000a\u007fR#8\u001b[\u000a\u007fR#8\u001b[\u000a\u007fR#8\u001b[\u000a\u007fR#8\u001b\u0005\u0005J\u001ek\u001b\u0006\u0011F\u001fh^>\u0005\u0005J\u001ek\u0019\u0005\u0005J\u001ek\u001e", '\u001d', 106)
                unpack(table, next, "\u0008E\u0014", '\u0003', 96)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            private fun unpack(table: Array<String?>, start: Int, blob: String, firstLength: Char, key: Int): Int {
                var index = start
                var length = firstLength.code
                var pos = -1
                while (true) {
                    pos++
                    table[index++] = decode(key, mask(blob.substring(pos, pos + length)))
                    pos += length
                    if (pos >= blob.length) return index
                    length = blob[pos].code
                }
            }

            private fun mask(s: String): CharArray {
                val chars = s.toCharArray()
                // 0x2a is 42, equal to the last salt value.
                if (chars.size < 2) chars[0] = (chars[0].code xor 0x2a).toChar()
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (i in chars.indices) {
                    val salt = when (i % 7) {
                        0 -> 9
                        1 -> 73
                        2 -> 24
                        3 -> 109
                        4 -> 64
                        5 -> 49
                        else -> 42
                    }
                    chars[i] = (chars[i].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

// Nested field-list descriptions LocalProjects, ToolSettings and CpuPerformance. Each one decodes
// its own field names in a companion initializer and exposes its fields as delegated properties.

    class CpuPerformance : FieldListDescription() {
        /**
         * The companion itself is public, but names and its helpers are private, so only this
         * class indexes the table.
         */
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                // Six slots. The first segment yields 4 pieces (12, 5, 5 and 13 chars, key 61) and
                // the second 2 (8 and 5 chars, key 99), so averageUsage reads a first-segment
                // entry and cpuTime a second-segment one.
                val decoded = arrayOfNulls<String>(6)
                var count = 0
                var source = "\u0009\u007fuqK?q\u0009\u007fuqK\u0005\u0017nae\u0002\u0005\u0017nae\u0001\u000d\u0010qh{R l.r~hT\u0022"
                // Kept in a variable because source is replaced for the second segment, and the
                // end test must then use the new length.
                var length = source.length
                var pieceLength = 12
                var key = 61
                var start = -1
                // Guards the single switch to the second segment. Once it is true, the next
                // run-out breaks instead of switching again.
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        // The char after each piece gives the next length, and the following
                        // start++ steps over it.
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = "L)&\u0008\u0019p:J\u0005I0?;X"
                    length = source.length
                    pieceLength = 8
                    key = 99
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    // 0x34 is 52, the value of the else salt.
                    chars[0] = (chars[0].code xor 0x34).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 76
                        1 -> 58
                        2 -> 48
                        3 -> 52
                        4 -> 14
                        5 -> 122
                        else -> 52
                    }
                    // For example, key 61 with the index-0 salt 76 gives 113 for positions 0, 7,
                    // 14 and so on.
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        /**
         * Declared after the companion, yet still safe: companion properties are initialized with
         * the class, before any constructor reads names[3] or names[4].
         */
        var averageUsage by field(EventFields.Float(names[3]))
        var cpuTime by field(EventFields.Float(names[4]))
    }

    /**
     * Its 9-slot table takes 4 pieces from the first segment (5, 6, 5 and 5 chars, key 80) and 5
     * from the second (6 chars, then four of 5, key 126). The field, state and amount properties
     * read indices 0, 3 and 1, all from the first segment.
     */
    class ToolSettings : FieldListDescription() {
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                val decoded = arrayOfNulls<String>(9)
                var count = 0
                var source = "r](Y]\u0006uY\u0022@W\u000c\u0005r]!Y\u000b\u0005g@,A\u005c"
                var length = source.length
                var pieceLength = 5
                var key = 80
                var start = -1
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = "Bb\u001bco.\u0005\u005cs\u000fw\u0022\u0005\u005cs\u000fw!\u0005\u005cs\u000fw \u0005\u005cs\u000fw/"
                    length = source.length
                    pieceLength = 6
                    key = 126
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    // 0x28 is 40, the same as the salt for index % 7 of both 5 and 6.
                    chars[0] = (chars[0].code xor 0x28).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 68
                        1 -> 100
                        2 -> 29
                        3 -> 101
                        4 -> 105
                        5 -> 40
                        else -> 40
                    }
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        var field by field(EventFields.Enum(names[0], FusEnums.ToolSettingsField::class.java))
        /**
         * transform turns each State constant into its name in lower case; the ToolSettingsField
         * property above passes none.
         */
        var state by field(EventFields.Enum(names[3], FusEnums.State::class.java, transform = { it.name.lowercase() }))
        var amount by field(EventFields.Int(names[1]))
    }

    /**
     * Adds three counters to the all and space fields of Projects, which still index Projects'
     * table. This table's 9 slots hold 7 pieces from the first segment (key 126) and 2 from the
     * second (30 and 5 chars, key 30), and the three counters read first-segment indices 4, 5 and
     * 6.
     */
    class LocalProjects : Projects() {
        companion object {
            @Suppress("UNCHECKED_CAST")
            private val names: Array<String> = decodeNames() as Array<String>

            // Field names are kept masked; they are read piece by piece in two segments, each piece
            // after the first one prefixed by its length.
            private fun decodeNames(): Array<String?> {
                val decoded = arrayOfNulls<String>(9)
                var count = 0
                var source = "\u00008aT46\u0005\u001e)u@}\u0005\u001e)u@~\u0005\u001e)u@\u007f\u0006\u0010)}H) \u0010\u000f)mD\u0013-5\u000b4vA\u0013'#\u0017.\u0009\u001e!oC>'4\u001d3"
                var length = source.length
                var pieceLength = 6
                var key = 126
                var start = -1
                var secondSegment = false
                while (true) {
                    start++
                    decoded[count++] = decode(key, toMaskedChars(source.substring(start, start + pieceLength)))
                    start += pieceLength
                    if (start < length) {
                        pieceLength = source[start].code
                        continue
                    }
                    if (secondSegment) {
                        break
                    }
                    secondSegment = true
                    source = "`X\u00014TVX`X\u00014TVX`X\u00014TVX`X\u00014TVX`X\u0005~I\u0015 \u0014"
                    length = source.length
                    pieceLength = 30
                    key = 30
                    start = -1
                }
                return decoded
            }

            private fun toMaskedChars(s: String): CharArray {
                val chars = s.toCharArray()
                if (chars.size < 2) {
                    // 0x3e is 62, equal to the else salt.
                    chars[0] = (chars[0].code xor 0x3e).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val salt = when (index % 7) {
                        0 -> 6
                        1 -> 62
                        2 -> 103
                        3 -> 82
                        4 -> 50
                        5 -> 48
                        else -> 62
                    }
                    chars[index] = (chars[index].code xor (key xor salt)).toChar()
                }
                return String(chars).intern()
            }
        }

        var favorites by field(EventFields.Int(names[6]))
        var hidden by field(EventFields.Int(names[4]))
        var withCustomIcon by field(EventFields.Int(names[5]))
    }

    /**
     * The 14-slot table holds 9 entries from the first blob (key 91) and 5 from the second (key
     * 28). Each field pairs a first-blob name with a second entry: averageNonHeap, maxHeap and
     * maxNonHeap share index 12 from the second blob, while averageHeap uses index 2.
     */
    class MemoryPerformance : FieldListDescription() {
        var averageHeap: String? by field(EventFields.StringValidatedByRegexp(strings[4], strings[2]))
        var averageNonHeap: String? by field(EventFields.StringValidatedByRegexp(strings[8], strings[12]))
        var maxHeap: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[12]))
        var maxNonHeap: String? by field(EventFields.StringValidatedByRegexp(strings[7], strings[12]))

        companion object {
            // Field names and patterns, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(14)
                // 30 is the first chunk length as a plain Int here, unlike the Char form in Tool.
                // The blob then splits into chunks of 5, 4, 5, 12, 5, 8, 12 and 16 chars.
                val count = unpack(table, 0, "\u000b\u007fZ3\u000a\u000d\u0015\u000b\u007fZ3\u000a\u000d\u0015\u000b\u007fZ3\u000a\u000d\u0015\u000b\u007fZ3\u000a\u000d\u0015\u000b\u007f\u0005\u0015nN'C\u0004\u0000nX.\u0005\u0015nN'A\u000c\u0012qG9\u0013\u0012\u0008,oG*\u0002\u0005\u0015nN'G\u0008\u001efZ\u0014\u001a\u0010\u000c\u0003\u000c\u001efZ\u0014\u001c\u001a\u0003,oG*\u0002\u0010\u0012qG9\u0013\u0012\u0008,iM%-\u001d\u0008\u0012w", 30, 91)
                // The second blob's chunks are 9, 6, 6, 4 and 6 chars long and fill slots 9–13.
                unpack(table, count, "L8\u001dtMJRL8\u0006R)\u0009`\u0004\u0002\u0006R)\u0009`\u0004\u0003\u0004G)\u001fi\u0006R)\u0009`\u0004\u0001", 9, 28)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                // position starts at 0 and is moved past each length char right after reading it.
                // This gives the same layout as the pre-increment loops elsewhere.
                var position = 0
                var length = firstLength
                while (true) {
                    // Trace: the first pass reads substring(0, 30), position becomes 30, blob[30]
                    // gives 5, and position 31 starts the next chunk.
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    // 0x36 is 54, equal to the else mask.
                    chars[0] = (chars[0].code xor 0x36).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 40
                        1 -> 92
                        2 -> 121
                        3 -> 16
                        4 -> 41
                        5 -> 46
                        else -> 54
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    /**
     * Open for the progress variants below. Its 9 slots hold 7 entries from the first blob (key
     * 15) and 2 from the second (key 37). product passes index 8 twice, and result's name is index
     * 2 with allowed values 3, 5 and 7, the last of which comes from the second blob.
     */
    open class ToolAction : FieldListDescription() {
        var product: String? by field(EventFields.StringValidatedByEnum(strings[8], strings[8]))
        var result: String? by field(
            EventFields.String(
                strings[2],
                listOf(strings[3], strings[5], strings[7])
            )
        )

        companion object {
            // Field names and allowed values, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(9)
                // The first blob's chunks are 6, 5, 6, 7, 5, 7 and 5 chars, so unpack returns 7 as
                // the start slot for the second blob.
                val count = unpack(table, 0, "URX\u007fPu\u0005KCLk\u0019\u0006_OSrDy\u0007^_CdM~*\u0005KCLk\u001c\u0007KKIk]\u007f<\u0005KCLk\u001e", 6, 15)
                unpack(table, count, "dadNgK\u001fbd\u0007wreIwD\u0007", 9, 37)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                var position = 0
                var length = firstLength
                while (true) {
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    // 0x56 is 86, equal to the else mask.
                    chars[0] = (chars[0].code xor 0x56).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 34
                        1 -> 37
                        2 -> 47
                        3 -> 8
                        4 -> 39
                        5 -> 2
                        else -> 86
                    }
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

    /**
     * Adds id and stage. These index this class's own table, so strings[3] here is an entry of a
     * different table than strings[3] in ToolAction. The 9 slots hold 6 first-blob entries (5, 5,
     * 6, 7, 11 and 8 chars, key 119) and 3 second-blob ones (28, 5 and 5 chars, key 98), and both
     * fields read only the first six.
     */
    open class ToolActionWithProgress : ToolAction() {
        var id: Int? by field(EventFields.Int(strings[4]))
        /**
         * stage lists three allowed values, indices 3, 5 and 2, in that order.
         */
        var stage: String? by field(
            EventFields.String(
                strings[1],
                listOf(strings[3], strings[5], strings[2])
            )
        )

        companion object {
            // Field names and allowed values, unpacked from two encoded blobs.
            private val strings: Array<String> = run {
                val table = arrayOfNulls<String>(9)
                val count = unpack(table, 0, "\u00228C\u001d\u0010\u0005)4Z\u0002\u000d\u0006<!R\u0009\u000dz\u0007)4Z\u0017\u001c{`\u000b*2T\u0002\u001a{w)\u001fR\u0001\u0008<)U\u000c\u001bva>", 5, 119)
                unpack(table, count, "7-V\u0008\u0005si7-V\u0008\u0005si7-V\u0008\u0005si7-V\u0008\u0005si\u0005)<B\u001cJ\u0005)<B\u001cE", 28, 98)
                @Suppress("UNCHECKED_CAST")
                table as Array<String>
            }

            // The first segment has a fixed length; each later one is prefixed by a length char.
            private fun unpack(target: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
                var count = start
                var position = 0
                var length = firstLength
                while (true) {
                    target[count++] = decode(key, flip(blob.substring(position, position + length)))
                    position += length
                    if (position >= blob.length) {
                        return count
                    }
                    length = blob[position].code
                    position++
                }
            }

            private fun flip(text: String): CharArray {
                val chars = text.toCharArray()
                if (chars.size < 2) {
                    // 0x73 is 115, equal to the else mask.
                    chars[0] = (chars[0].code xor 0x73).toChar()
                }
                return chars
            }

            private fun decode(key: Int, chars: CharArray): String {
                for (index in chars.indices) {
                    val mask = when (index % 7) {
                        0 -> 45
                        1 -> 55
                        2 -> 76
                        3 -> 18
                        4 -> 31
                        5 -> 105
                        else -> 115
                    }
                    // For example, key 119 with the index-0 mask 45 gives 90 for positions 0, 7,
                    // 14 and so on.
                    chars[index] = (chars[index].code xor (key xor mask)).toChar()
                }
                return String(chars).intern()
            }
        }
    }

  /**
   * Open so ToolActionUpdate can extend it. from takes its name from index 0 and its second entry
   * from index 6, and to uses indices 1 and 5. Indices 0–4 come from the first block (key 100) and
   * 5–6 from the second (key 14).
   */
  open class ToolActionWithProgressFromTo : ToolActionWithProgress() {
    var from: String? by field(EventFields.StringValidatedByRegexp(fromToWithProgressStrings[0], fromToWithProgressStrings[6]))
    var to: String? by field(EventFields.StringValidatedByRegexp(fromToWithProgressStrings[1], fromToWithProgressStrings[5]))
  }

  /**
   * build reads indices 1 and 3 of installStrings. Both come from its second block, because the
   * first block is a single 28-char piece at index 0.
   */
  class ToolActionInstall : ToolActionWithProgress() {
    var build: String? by field(EventFields.StringValidatedByRegexp(installStrings[1], installStrings[3]))
  }

  /**
   * Adds three fields on top of the progress ones: new reads indices 4 and 3, old reads 0 and 2,
   * and isUpdateAll reads 1. Only index 4 comes from the second block of reinstallStrings.
   */
  class ToolActionReinstall : ToolActionWithProgress() {
    var new: String? by field(EventFields.StringValidatedByRegexp(reinstallStrings[4], reinstallStrings[3]))
    var old: String? by field(EventFields.StringValidatedByRegexp(reinstallStrings[0], reinstallStrings[2]))
    var isUpdateAll: Boolean? by field(EventFields.Boolean(reinstallStrings[1]))
  }

  /**
   * Extends ToolAction directly, so it has no id or stage. from reads indices 1 and 5 of
   * fromToStrings and to reads 4 and 3, all from its second block.
   */
  class ToolActionFromTo : ToolAction() {
    var from: String? by field(EventFields.StringValidatedByRegexp(fromToStrings[1], fromToStrings[5]))
    var to: String? by field(EventFields.StringValidatedByRegexp(fromToStrings[4], fromToStrings[3]))
  }

    /**
     * Decoded on first access under Kotlin's default synchronized lazy, so concurrent first
     * constructions of ToolActionFromTo decode it only once.
     */
    private val fromToStrings: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      // The seven entries are shared by both decodeChunks calls of this table. The last one, 37,
      // equals the singleMask 0x25 passed alongside.
      val mask = intArrayOf(104, 124, 52, 31, 10, 91, 37)
      // The first block is one 25-char piece at index 0 with key 120. The second block, with key
      // 101, appends pieces of 4, 5, 7, 2 and 7 chars at indices 1–5.
      decodeChunks("h|4\u001f\u000a[%h|4\u001f\u000a[%h|4\u001f\u000a[%h|4\u001f", 25, 120, 0x25, mask, pieces)
      decodeChunks("kk>\u0017\u0005kp=\u0016]\u0007{|#\u0009\u0006Q.\u0002yv\u0007{|#\u0009\u0006Q.", 4, 101, 0x25, mask, pieces)
      pieces.toTypedArray()
    }
    private val installStrings: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      // mask[6] is 94, the same as the singleMask 0x5e.
      val mask = intArrayOf(85, 16, 100, 60, 102, 112, 94)
      decodeChunks("\u001cY-u/9\u0017\u001cY-u/9\u0017\u001cY-u/9\u0017\u001cY-u/9\u0017", 28, 49, 0x5e, mask, pieces)
      decodeChunks("N\u001ct){\u0005J\u0000q)-\u0005N\u001ct){", 5, 121, 0x5e, mask, pieces)
      pieces.toTypedArray()
    }
    private val reinstallStrings: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(70, 71, 78, 102, 125, 88, 120)
      // The first block yields pieces of 3, 13, 5 and 5 chars at indices 0–3, and the next call
      // adds a single 3-char piece at index 4.
      decodeChunks("IKJ\u000dOTqsm\u005cyRBqgqT\u0005DRGjy\u0005DRGjy", 3, 96, 0x78, mask, pieces)
      decodeChunks("\u005cVM", 3, 116, 0x78, mask, pieces)
      pieces.toTypedArray()
    }
    private val fromToWithProgressStrings: Array<String> by lazy {
      val pieces = mutableListOf<String>()
      val mask = intArrayOf(3, 125, 82, 62, 31, 80, 33)
      // Pieces of 4, 2, 5, 5 and 5 chars land at indices 0–4 with key 100. The second call adds
      // two 7-char pieces at 5 and 6 with key 14.
      decodeChunks("\u0001kY7\u0002\u0013v\u0005\u0001pZ6I\u0005\u0001pZ6H\u0005\u0001pZ6O", 4, 100, 0x21, mask, pieces)
      decodeChunks("{\u0016.Cx1A\u0007{\u0016.Cx1A", 7, 14, 0x21, mask, pieces)
      pieces.toTypedArray()
    }

    // Each piece is preceded by a char holding its length; the first length is passed in.
    private fun decodeChunks(data: String, firstChunkSize: Int, key: Int, singleMask: Int, mask: IntArray, pieces: MutableList<String>) {
      // Appends rather than writing fixed slots, so the table length is the number of pieces and
      // an index depends only on append order across both calls. i starts at -1 so the
      // pre-increment lands on 0 first and then steps over each length char. A length that
      // overshoots makes substring throw.
      var i = -1
      var chunkSize = firstChunkSize
      while (true) {
        i++
        pieces.add(decodeString(key, prepareChars(data.substring(i, i + chunkSize), singleMask), mask))
        i += chunkSize
        if (i >= data.length) {
          break
        }
        // The char code right after a piece is the next piece's length.
        chunkSize = data[i].code
      }
    }

    /**
     * mask is read at index % 7, so it needs at least seven entries; each caller passes exactly
     * seven. The char array is overwritten in place and then interned as a String.
     */
    private fun decodeString(key: Int, ch: CharArray, mask: IntArray): String {
      ch.forEachIndexed { index, c ->
        ch[index] = (c.code xor (key xor mask[index % 7])).toChar()
      }
      return String(ch).intern()
    }

    /**
     * singleMask is applied only to one-char pieces, before decodeString runs. Each caller passes
     * the same value as its mask[6].
     */
    private fun prepareChars(input: String, singleMask: Int): CharArray {
      val newChars = input.toCharArray()
      if (newChars.size < 2) {
        newChars[0] = newChars[0].code.xor(singleMask).toChar()
      }
      return newChars
    }


    /**
     * Its table has 20 entries: pieces 0–9 from the first literal with key 64 and 10–19 from the
     * second with key 46. tool, source and tab read second-literal entries, and build and linkType
     * read first-literal ones.
     */
    class UIToolAction : UIAction() {
        var tool: String? by field(EventFields.StringValidatedByEnum(strings[15], strings[12]))

        var source: FusEnums.UISource? by field(EventFields.Enum(strings[14], FusEnums.UISource::class.java))

        var tab: FusEnums.UITab? by field(EventFields.Enum(strings[10], FusEnums.UITab::class.java))

        var build: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[5]))

        var linkType: String? by field(EventFields.StringValidatedByEnum(strings[7], strings[8]))

        init {
            // Reads the generator's counter and, only when counterFlag() is true, writes it back
            // increased by one. Otherwise this block writes nothing.
            var counter = FusEnums.UIGenerator.currentCounter()
            if (Fus.GroupCollection.counterFlag()) {
                counter++
                FusEnums.UIGenerator.updateCounter(counter)
            }
        }

        /**
         * Fills tool and build from one feed item. The assignments go through the delegates
         * declared above, just as direct property writes would.
         */
        fun withTool(t: ApplicationManagerModelRemoteFeedItem) {
            tool = t.applicationType
            build = t.build
        }

        /**
         * Describes the running application itself: tool is set to table entry 19, the last slot,
         * and build to the version the caller passes.
         */
        fun withSelf(version: String) {
            tool = strings[19]
            build = version
        }

        companion object {
            private val strings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                // Twenty slots. The first literal splits into 10 pieces (27 chars, then six of 5,
                // then 9, 10 and 5). The second splits into 10 (3, 6, 5, 6, 6, 4, 6, 6, 6 and 8
                // chars).
                val decoded = arrayOfNulls<String>(20)
                var count = 0
                var data = "rcDr\u0006\u0008TrcDr\u0006\u0008TrcDr\u0006\u0008TrcDr\u0006\u0008\u0005lrPfO\u0005lrPfL\u0005lrPfM\u0005lrPfJ\u0005hnUf\u001a\u0005hnUf\u001a\u0009frRa!\u0004Uz~\u000afrRa!\u0004Uz~O\u0005lrPfG"
                var length = data.length
                var chunkLength = '\u001b'.code
                var offset = -1
                // Trace: each outer pass sets key 64, steps offset over a length char (or from -1
                // to 0) and cuts a piece. While first-literal pieces remain, continue@outer
                // repeats this.
                outer@ while (true) {
                    var key = 64
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            // When the first literal runs out, secondPart is still false, so data
                            // is swapped, offset is reset to -1 and control falls to the tail
                            // below. When the second literal runs out, break@outer ends decoding.
                            if (secondPart) {
                                break@outer
                            }
                            data = "\u0010\u00140\u0006\u0002\u001c>\u0008!/\u0005\u0010\u001a=\u0008c\u0006\u0002\u001c>\u0008!-\u0006\u0017\u001a'\u0016s{\u0004\u0010\u001a=\u0008\u0006\u0002\u001c>\u0008!(\u0006\u0002\u001c>\u0008!)\u0006\u0002\u001c>\u0008!&\u0008\u0000\u0010\u0024\u0010\u007fq.\u0017"
                            length = data.length
                            chunkLength = '\u0003'.code
                            offset = -1
                        }
                        // Reached only for the second literal. It sets key 46, cuts the next piece
                        // and marks secondPart, after which the inner loop keeps going with key 46
                        // and never returns to the outer head.
                        key = 46
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    // 0x6c is 108, the same as the else mask.
                    result[0] = (result[0].code xor 0x6c).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 74
                        1 -> 91
                        2 -> 124
                        3 -> 74
                        4 -> 62
                        5 -> 48
                        else -> 108
                    }
                    // For example, key 64 with the index-0 mask 74 gives 10 for positions 0, 7, 14
                    // and so on.
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }

    /**
     * Six entries: three from the first literal (68, 5 and 13 chars, key 40) and three from the
     * second (41, 5 and 18 chars, key 119). selectedItem reads index 2 from the first, and
     * manuallyInstalled reads index 5 from the second.
     */
    class UIPopupEvent : UIAction() {
        var manuallyInstalled: Boolean? by field(EventFields.Boolean(strings[5]))

        var selectedItem: FusEnums.UISelectedItem? by field(EventFields.Enum(strings[2], FusEnums.UISelectedItem::class.java))

        companion object {
            private val strings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                val decoded = arrayOfNulls<String>(6)
                var count = 0
                var data = "_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0006B_H\u0019|\u0022\u0005AY\u000dhk\u000dTU\u000da9\u000a_Co\u0008p?\u0013"
                var length = data.length
                // 'D'.code is 68, the first piece's length; ')'.code below gives the second
                // literal's first length, 41.
                var chunkLength = 'D'.code
                var offset = -1
                outer@ while (true) {
                    var key = 40
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    // Follows the same two-key control flow as the decodeStrings of UIToolAction:
                    // key 40 applies to the first literal through continue@outer, and key 119 to
                    // the second inside the inner loop.
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            if (secondPart) {
                                break@outer
                            }
                            data = "\u0000\u0017F#}Y\u001d\u0000\u0017F#}Y\u001d\u0000\u0017F#}Y\u001d\u0000\u0017F#}Y\u001d\u0000\u0017F#}Y\u001d\u0000\u0017F#}Y\u0005\u001e\u0006R71\u0012\u0015\u000eP.dM\u0009\u00010W5vU\u0004\u0014\u0003[?"
                            length = data.length
                            chunkLength = ')'.code
                            offset = -1
                        }
                        key = 119
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    // 0x12 is 18, equal to the else mask.
                    result[0] = (result[0].code xor 0x12).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 15
                        1 -> 24
                        2 -> 73
                        3 -> 44
                        4 -> 114
                        5 -> 86
                        else -> 18
                    }
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }

    /**
     * Ten entries: six from the first literal (4, 4, 5, 5, 5 and 3 chars, key 20) and four from
     * the second (7, 7, 5 and 5 chars, key 124). tool pairs index 1 with 8, version uses 6 and 7,
     * and all reads 5.
     */
    class UILeftoverDirectories : UIAction() {
        var tool: String? by field(EventFields.StringValidatedByEnum(strings[1], strings[8]))

        var version: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[7]))

        var all: Boolean? by field(EventFields.Boolean(strings[5]))

        companion object {
            private val strings: Array<String> = decodeStrings()

            // Decodes the string table used by this class, read in two chunked parts.
            @Suppress("UNCHECKED_CAST")
            private fun decodeStrings(): Array<String> {
                val decoded = arrayOfNulls<String>(10)
                var count = 0
                var data = "Fhvv\u0004J\u007fab\u0005XybbE\u0005XybbD\u0005XybbC\u0003_|b"
                var length = data.length
                var chunkLength = '\u0004'.code
                var offset = -1
                outer@ while (true) {
                    var key = 20
                    offset++
                    var chunk = data.substring(offset, offset + chunkLength)
                    var secondPart = false
                    while (true) {
                        decoded[count++] = chunk.prepareChars().decodeChars(key)
                        offset += chunkLength
                        if (offset < length) {
                            chunkLength = data[offset].code
                            if (!secondPart) {
                                continue@outer
                            }
                        } else {
                            if (secondPart) {
                                break@outer
                            }
                            data = " \u001d\u0014\u0015v<{\u0007 \u001d\u0014\u0015v<{\u0005\u0022\u0017\u0009\u000al\u00050\u0011\u000a\u000a&"
                            length = data.length
                            chunkLength = '\u0007'.code
                            offset = -1
                        }
                        key = 124
                        offset++
                        chunk = data.substring(offset, offset + chunkLength)
                        secondPart = true
                    }
                }
                return decoded as Array<String>
            }

            private fun String.prepareChars(): CharArray {
                val result = toCharArray()
                if (result.size < 2) {
                    // 0x69 is 105, the same as the else mask.
                    result[0] = (result[0].code xor 0x69).toChar()
                }
                return result
            }

            private fun CharArray.decodeChars(codeFirst: Int): String {
                for (index in this.indices) {
                    val mask = when (index % 7) {
                        0 -> 42
                        1 -> 4
                        2 -> 26
                        3 -> 26
                        4 -> 99
                        5 -> 47
                        else -> 105
                    }
                    this[index] = (this[index].code xor (codeFirst xor mask)).toChar()
                }
                return String(this).intern()
            }
        }
    }


  /**
   * Its list holds two entries, from a 54-char first chunk and one 4-char chunk, and type reads
   * the second entry.
   */
  class UITabAction : UIAction() {
    var type: FusEnums.ToolType? by field(EventFields.Enum(strings[1], FusEnums.ToolType::class.java))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        // Only one blob, with key 95. Unlike the Tool-style loops, pos starts at 0 here, and the
        // length char is skipped by pos++ after it is read.
        unpack("sxQBR7esxQBR7esxQBR7esxQBR7esxQBR7esxQBR7esxQBR7esxQBR\u0004\u007fyY_", 54, 95, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        // Appends to into, so the list length equals the number of chunks. A length char that
        // overshoots the blob makes substring throw.
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          // 0x42 is 66, equal to the else mask.
          chars[0] = (chars[0].code xor 0x42).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 84
            1 -> 95
            2 -> 118
            3 -> 101
            4 -> 117
            5 -> 16
            else -> 66
          }
          // For example, key 95 with the index-0 mask 84 gives 11 for positions 0, 7, 14 and so
          // on.
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  /**
   * Seventeen entries: 13 from the first blob (key 118) and 4 from the second (key 2). tool and
   * build take their names, 13 and 16, from the second blob and their other entries, 5 and 0, from
   * the first; language passes index 1 twice.
   */
  class UISettings : UIAction() {
    var section: FusEnums.SelfSettingsSection? by field(EventFields.Enum(strings[3], FusEnums.SelfSettingsSection::class.java))
    var tab: FusEnums.UITab? by field(EventFields.Enum(strings[2], FusEnums.UITab::class.java))
    var language: String? by field(EventFields.StringValidatedByEnum(strings[1], strings[1]))
    var tool: String? by field(EventFields.StringValidatedByEnum(strings[13], strings[5]))
    var build: String? by field(EventFields.StringValidatedByRegexp(strings[16], strings[0]))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        // The first chunk is 7 chars. The rest are 8 and 3 chars, then 7, then six of 5 and three
        // of 6.
        unpack("#F\u001bV+=\u0019\u00089B\u0007B73\u00100\u0003!B\u000b\u0007&F\u000aQ+=\u0019\u00053J\u0005Iv\u0005!L\u0006I1\u00053J\u0005It\u00053J\u0005Iu\u00053J\u0005Iz\u00053J\u0005I{\u00063J\u0005Isb\u00063J\u0005Isc\u00063J\u0005Is`", 7, 118, result)
        // Appends pieces of 4, 6, 6 and 5 chars at indices 13–16 with key 2.
        unpack("U8r=\u0006G>q=\u0007\u0012\u0006G>q=\u0007\u0013\u0005C\u0022t=R", 4, 2, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          // One-char chunks are XOR-ed with 1, the same as the else mask.
          chars[0] = (chars[0].code xor 1).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 35
            1 -> 85
            2 -> 31
            3 -> 83
            4 -> 52
            5 -> 36
            else -> 1
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  /**
   * Ten entries: 8 from the first blob (a 4-char piece, six of 5 and one of 6, key 110) and 2 from
   * the second (9 and 7 chars, key 27). service passes index 9 twice, and linkType pairs index 8
   * with index 0.
   */
  class UIServiceAction : UIAction() {
    var source: FusEnums.UISource? by field(EventFields.Enum(strings[7], FusEnums.UISource::class.java))
    var service: String? by field(EventFields.StringValidatedByEnum(strings[9], strings[9]))
    var linkType: String? by field(EventFields.StringValidatedByEnum(strings[8], strings[0]))

    companion object {
      // Encoded string table, decoded once when the class is loaded
      private val strings: Array<String> = run {
        val result = mutableListOf<String>()
        unpack("\u001e\u000dg@\u0005\u0014\u000deG\u0007\u0005\u0014\u000deG\u0004\u0005\u0014\u000deG\u0005\u0005\u0014\u000deG\u0002\u0005\u0014\u000deG\u0003\u0005\u0014\u000deG\u0000\u0006\u0001\u000b|YU?", 4, 110, result)
        unpack("kx\u00125\u001c[\u000cwt\u0007tt\u000e(*L\u0010", 9, 27, result)
        result.toTypedArray()
      }

      // The blob is a sequence of chunks, each one preceded by a char holding its length
      private fun unpack(blob: String, firstChunk: Int, key: Int, into: MutableList<String>) {
        var chunk = firstChunk
        var pos = 0
        while (true) {
          into.add(decode(key, toChars(blob.substring(pos, pos + chunk))))
          pos += chunk
          if (pos >= blob.length) break
          chunk = blob[pos].code
          pos++
        }
      }

      private fun toChars(chunk: String): CharArray {
        val chars = chunk.toCharArray()
        if (chars.size < 2) {
          // 0x6e is 110, equal to the else mask.
          chars[0] = (chars[0].code xor 0x6e).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 28
            1 -> 10
            2 -> 103
            3 -> 69
            4 -> 88
            5 -> 52
            else -> 110
          }
          // For example, key 110 with the index-0 mask 28 gives 114 for positions 0, 7, 14 and so
          // on.
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }
}

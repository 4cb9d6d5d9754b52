package com.jetbrains.toolbox.datamodel

/**
 * Pairs a project with its open items; the natural order of these entries puts favorites first.
 */
data class ApplicationManagerModelProjectEntry(
	val key: String,
	val project: ProjectJson,
	val openItems: List<OpenItem>,
	val defaultOpenItemKey: String
) : Comparable<ApplicationManagerModelProjectEntry> {
	val openingKey: String
		get() = "$key${strings[0]}"

	/**
	 * Two favorites compare by name, and favorites sort before non-favorites. Two non-favorites
	 * compare by lastModified, newest first, with name breaking ties. For example, 200 versus 100
	 * gives 100 compareTo 200, which is negative, so 200 sorts first.
	 */
	override fun compareTo(other: ApplicationManagerModelProjectEntry): Int = when {
		project.favorite && other.project.favorite -> project.name compareTo other.project.name
		project.favorite && !other.project.favorite -> -1
		!project.favorite && other.project.favorite -> 1
		project.lastModified == other.project.lastModified -> project.name compareTo other.project.name
		else -> other.project.lastModified compareTo project.lastModified
	}

	data class ProjectJson(
		val name: String,
		val fullPath: String,
		val favorite: Boolean,
		val displayPath: String,
		val lastModified: Long,
		val vcsInfo: List<VcsInfo>,
		val lightIconUrl: String,
		val darkIconUrl: String,
		val type: ProjectType
	)

	private companion object {
		/**
		 * Built once when the companion initializes; openingKey reads entry 0.
		 */
		private val strings: Array<String> = decodeStrings()

		// Reads the encoded string table: two blocks of length-prefixed chunks, each with its own key.
		private fun decodeStrings(): Array<String> {
			// Decoded chunks from both blocks fill this array in order.
			val result = arrayOfNulls<String>(14)
			var index = 0
			var data = "\u0017L\u00019`\u0015\u0016J\u0005KJ\u001d0?\u0005KJ\u001d0<\u0005KJ\u001d0=\u0005KJ\u001d0:\u0005KJ\u001d0;\u0005KJ\u001d08"
			var length = data.length
			var chunkLength = 8
			var position = -1
			var key = 23
			var secondBlock = false
			while (true) {
				// Starting at -1 makes the first chunk begin at 0. Later increments step past the
				// length character.
				position++
				val chunk = data.substring(position, position + chunkLength)
				result[index++] = decodeChars(key, unmaskChars(chunk))
				position += chunkLength
				if (position < length) {
					// The character after each chunk gives, by its code, the next chunk's length.
					chunkLength = data[position].code
					continue
				}
				if (secondBlock) {
					break
				}
				// The second block reuses the loop with its own first length and key.
				data = ">?hEV\u0024:\u0005>?hEC\u0005>?hEB\u0006>?hEJ9\u0006>?hEJ8\u0006>?hEJ;\u0006>?hEJ:"
				length = data.length
				chunkLength = 7
				position = -1
				key = 98
				secondBlock = true
			}
			@Suppress("UNCHECKED_CAST")
			return result as Array<String>
		}

		private fun unmaskChars(value: String): CharArray {
			val chars = value.toCharArray()
			// Only single-character chunks get this extra xor before decodeChars.
			if (chars.size < 2) {
				chars[0] = (chars[0].code xor 0x6f).toChar()
			}
			return chars
		}

		private fun decodeChars(key: Int, chars: CharArray): String {
			for (i in chars.indices) {
				// The mask repeats every seven characters and is xored with key.
				val mask = when (i % 7) {
					0 -> 58
					1 -> 52
					2 -> 102
					3 -> 75
					4 -> 25
					5 -> 107
					else -> 111
				}
				chars[i] = (chars[i].code xor (key xor mask)).toChar()
			}
			// intern returns the canonical shared instance of the string.
			return String(chars).intern()
		}
	}
}

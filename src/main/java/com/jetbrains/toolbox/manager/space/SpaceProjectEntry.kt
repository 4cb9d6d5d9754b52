/*
 * Holds one project's key, names, SSH URL and clone flag, and is comparable by name.
 */
package com.jetbrains.toolbox.manager.space

data class SpaceProjectEntry(
  val key: String,
  val projectName: String,
  val parentProjectName: String,
  val sshUrl: String,
  val isCloned: Boolean = false
) : Comparable<SpaceProjectEntry> {
    // Entries are ordered by project name only.
    override fun compareTo(other: SpaceProjectEntry): Int {
        // String comparison is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters have lower char codes.
        return projectName.compareTo(other.projectName)
    }
}

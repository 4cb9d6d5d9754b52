/*
 * Enumerates project types; Local is the one constant defined here.
 */
package com.jetbrains.toolbox.datamodel

enum class ProjectType { Local }

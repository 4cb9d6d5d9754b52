/*
 * Declares LeftoverIDEDirectoryInfo as a class without any properties or methods.
 */
package com.jetbrains.toolbox.datamodel

class LeftoverIDEDirectoryInfo

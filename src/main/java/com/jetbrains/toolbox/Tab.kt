package com.jetbrains.toolbox

/** A tab of the user interface. */
enum class Tab

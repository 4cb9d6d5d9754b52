package com.jetbrains.toolbox

/** Why the applications model is refreshed. */
enum class ModelUpdateReason

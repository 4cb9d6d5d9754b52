package com.jetbrains.toolbox

/** How long an in-app notification stays. */
enum class InAppNotificationDuration { Indefinite, Short, Long }

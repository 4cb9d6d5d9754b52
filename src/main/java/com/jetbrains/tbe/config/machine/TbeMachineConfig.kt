package com.jetbrains.tbe.config.machine

/** A machine's enterprise configuration. */
class TbeMachineConfig

package com.jetbrains.toolbox

/** A tool with one of its feed items. */
class ToolAndItem

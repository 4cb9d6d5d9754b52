/*
 * Sealed base class with a nested FeedItem subclass holding no data.
 */
package com.jetbrains.toolbox.datamodel

sealed class ToolOpenItem {
    class FeedItem : ToolOpenItem()
}

/*
 * Holds one HTML description string, built by RemoteFeedItem.ProductOverview.toModel.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProductOverview(val htmlDescription: String)

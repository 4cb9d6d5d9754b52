/*
 * Declares ServiceConfig as a class without any properties or methods.
 */
package com.jetbrains.toolbox.datamodel

class ServiceConfig

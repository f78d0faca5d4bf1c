package com.brivavio.scanbroadcast.zto

/**
 * The app's name for the library's system properties access.
 */
typealias SystemProperties = com.brivavio.util.common.unique.SystemProperties

// Stand-in for the game SDK framework's flavor setting (host code, not available).
package com.bytedance.ttgame.framework.module.util

// The host sets this (Java: FlavorUtilKt.cnFlavor = false) for the global flavor.
@JvmField
var cnFlavor: Boolean = true

fun isCnFlavor(): Boolean = cnFlavor

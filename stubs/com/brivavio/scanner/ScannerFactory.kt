// Stand-in for the scanner SDK's factory: the device has one scanner, so every call gives the same one.
package com.brivavio.scanner

import android.content.Context

object ScannerFactory {
    val scanner = Scanner()

    fun getScanner(context: Context, debug: Boolean): Scanner = scanner
}

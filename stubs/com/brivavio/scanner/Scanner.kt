// Stand-in for the handheld's scanner SDK (com.brivavio.scanner), which exists only on the device:
// it keeps what the app sets, and a test plays the device's decode and its last image.
package com.brivavio.scanner

class Scanner internal constructor() {
    var isOpened = false
        private set
    var isScanning = false
        private set
    val params = HashMap<Int, Int>()
    var decodeInfoCallBack: DecodeInfoCallBack? = null
        private set

    /** The bytes of the last image the scanner took; the device (here a test) sets them. */
    var lastImage: ByteArray? = null

    fun open() {
        isOpened = true
    }

    fun setParams(number: Int, value: Int) {
        params[number] = value
    }

    fun startScan() {
        isScanning = true
    }

    fun setDecodeInfoCallBack(callBack: DecodeInfoCallBack?) {
        decodeInfoCallBack = callBack
    }
}

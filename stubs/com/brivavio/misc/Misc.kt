// Stand-in for the handheld's device-info SDK (com.brivavio.misc): sn is the serial it holds,
// empty until a test sets Misc.deviceSn as the device would.
package com.brivavio.misc

class Misc {
    val sn: String
        get() = deviceSn

    companion object {
        var deviceSn = ""
    }
}

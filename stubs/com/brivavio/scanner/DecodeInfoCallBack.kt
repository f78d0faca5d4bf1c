// Stand-in for the scanner SDK's decode callback.
package com.brivavio.scanner

interface DecodeInfoCallBack {
    fun onDecodeComplete(decodeInfo: DecodeInfo)
}

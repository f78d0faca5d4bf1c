/*
 * Logs each awaited result string at debug level under the service tag.
 */
package com.brivavio.scanbroadcast.zto.service

import android.util.Log

private object AwaitResultLogger : (String) -> Unit {
    override fun invoke(result: String) {
        Log.d("ZTOBrivavioService", "awaitResult: $result")
    }
}

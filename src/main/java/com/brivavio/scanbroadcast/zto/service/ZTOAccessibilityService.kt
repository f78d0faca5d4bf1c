package com.brivavio.scanbroadcast.zto.service

import android.accessibilityservice.AccessibilityService
import android.view.KeyEvent
import android.view.accessibility.AccessibilityEvent
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.ext.logi
import com.brivavio.scanbroadcast.zto.ext.startZTOBrivavioService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the ZTO service once the system connects it, and filters hardware key events. onKeyEvent
 * consumes Home or recent-apps presses when the matching flag in Constant is false. On a scan key
 * press it posts a true flag through Constant.scanKeyInterrupt. It ignores accessibility events
 * and interrupts.
 */
class ZTOAccessibilityService : AccessibilityService(){

    override fun onServiceConnected() {
        super.onServiceConnected()

        "辅助模式服务已开启！".logi()

        startZTOBrivavioService()
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {

    }

    override fun onInterrupt() {

    }

    override fun onKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            "${KeyEvent.keyCodeToString(event.keyCode)}_${event.keyCode}".logi()
            when (event.keyCode) {
                //Home
                KeyEvent.KEYCODE_HOME -> {
                    // Returning true consumes the key, so Home is blocked whenever
                    // Constant.homeEnable is false.
                    return !Constant.homeEnable
                }

                //最近任务键
                KeyEvent.KEYCODE_APP_SWITCH -> {
                    return !Constant.appSwitchEnable
                }
                //扫描键
                138, 139, 140, 142 -> {
                    // Only the press posts the flag, not the release, and the scan key then goes
                    // on to the default handling below.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        Constant.scanKeyInterrupt.postValue(AtomicBoolean(true))
                    }
                }
            }
        }
        // The default implementation does not consume the key, so scan keys and all unlisted keys
        // pass on.
        return super.onKeyEvent(event)
    }
}

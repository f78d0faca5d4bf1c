/*
 * Shows and hides the soft keyboard through the InputMethodManager, either for one EditText or for
 * whichever view has focus in an Activity.
 */
package com.brivavio.util.common.ext

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.blankj.utilcode.util.Utils

/**
 * <pre>
 *     desc  : 键盘相关扩展函数
 * </pre>
 */

/**
 * 隐藏输入键盘
 */
fun EditText.hideKeyboard() {
    val imm = Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    // Flag 0 also hides a keyboard that was shown explicitly, as openKeyboard does.
    imm.hideSoftInputFromWindow(windowToken, 0)
}


/**
 * 打开输入键盘
 */
fun EditText.openKeyboard() {
    // Both focus flags are set before requestFocus, because an unfocusable view refuses focus and
    // showSoftInput works on the focused view.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm = Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    imm.showSoftInput(this, 0)
}


/**
 *  隐藏键盘
 */
fun Activity.hideOffKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Nothing is hidden when no view has focus. HIDE_NOT_ALWAYS leaves a keyboard that was shown
    // forced, but the flag 0 used by openKeyboard is not forced.
    if (imm.isActive && currentFocus != null) {
        if (currentFocus?.windowToken != null) {
            imm.hideSoftInputFromWindow(currentFocus?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/*
 * Turns device features on or off by sending one explicit broadcast per setting to the
 * com.brivavio.featuresettings package. Each broadcast carries a string key and its value as a
 * string. Every public method maps a switch onto one or two keys and passes them to setValue, the
 * only place an Intent is built. Some methods send the negation of enable, so the receiver gets
 * "true" to turn that feature off. No state is kept between calls, and each broadcast returns no
 * result to the caller.
 */
package com.brivavio.util.common.unique

import android.content.Context
import android.content.Intent

object FeatureSettingUtil {

    /**
     * 以下属性通过同一个广播setValue设置
     * 字段名为key
     */
    private const val SETTING_VIRTURAL_DROP_DOWN = "drop_down"  // 允许下拉
    private const val SETTING_VIRTURAL_KEY_1 = "vkey1_disabled"
    private const val SETTING_VIRTURAL_KEY_2 = "vkey2_disabled" // 虚拟按键
    private const val SETTING_VIRTURAL_KEY_3 = "vkey3_disabled" // 虚拟按键
    private const val SETTING_VIRTURAL_KEY_HOME = "disable_key_home"   // HOME键
    private const val SETTING_VIRTURAL_INSTALL_NO_MARKET_APPS = "install_no_market_apps"  // 允许安装未知来源
    private const val SETTING_VIRTURAL_SINGLE_HAND_MODE_SWITCH = "single_hand_mode_switch"
    private const val SETTING_VIRTURAL_SINGLE_HAND_HABIT = "single_hand_habit"
    private const val SETTING_VIRTURAL_HIDE_LOCKSCREEN_SHORTCUT_LEFT = "hide_lockscreen_shortcut1"
    private const val SETTING_VIRTURAL_HIDE_LOCKSCREEN_SHORTCUT_RIGHT = "hide_lockscreen_shortcut2"
    private const val SETTING_VIRTURAL_GLOVE_MODE = "glove_mode"   //戴手套模式
    private const val SETTING_SCAN_FLOAT = "scan_float"    // 条码悬浮窗
    private const val SETTING_KEYPAD_MODE_STICK_ONCE = "keypad_mode_stick_once"  // 条码配置
    private const val SETTING_DEVELOPER_NO_PASSWORD = "developer_no_password"   // 开发者选项输入密码
    private const val SETTING_P5_DISABLE = "P5_disable"
    private const val SETTING_P7_DISABLE = "P7_disable"  // 侧键
    private const val SETTING_VIRTURAL_SCAN_KEY = "scankey_code"
    private const val SETTING_SOFTINPUT = "softinput"
    private const val SETTING_KEYPADSOUND = "keypadsound"
    private const val SETTING_DROP_DETECTION_DISABLED = "drop_detection_disabled"
    private const val SETTING_CUSTOM_BUTTON = "custom_button"
    private const val SETTING_FIXED_CHARGE_MODE = "fixed_charge_mode"
    private const val SETTING_SCANKEY_AWAKE_SCAN = "scankey_awake_scan"
    private const val SETTING_WAKE_GESTURE_ENABLE = "wake_gesture_enable"
    private const val SETTING_VOICE_ENABLE = "voice_enable"
    private const val SETTING_ALLOW_INSTALL_APPS = "allow_install_apps"
    private const val SETTING_ALLOW_DOCUMENT_INSTALL_APPS = "allow_document_install_apps"

    /**
     * 允许下拉
     */
    fun dropDownEnable(context: Context, enable:Boolean) {
        // The key holds the opposite sense, so dropDownEnable(ctx, true) sends drop_down="false".
        setValue(context, SETTING_VIRTURAL_DROP_DOWN, !enable)
    }

    /**
     * Menu
     */
    fun key1Enable(context: Context, enable:Boolean) {
        setValue(context, SETTING_VIRTURAL_KEY_1, !enable)
    }
    /**
     * 虚拟按键 Back+Home+Menu
     * Home键
     */
    fun key2Enable(context: Context, enable:Boolean) {
        // One switch becomes two broadcasts, both negated, so enable=false sends
        // vkey2_disabled="true" and disable_key_home="true".
        setValue(context, SETTING_VIRTURAL_KEY_2, !enable)
        setValue(context, SETTING_VIRTURAL_KEY_HOME, !enable)
    }

    fun homeKeyEnable(context: Context, enable:Boolean) {
        // Sends exactly the same two broadcasts as key2Enable.
        key2Enable(context, enable)
    }
    /**
     * backwards 后退键
     */
    fun key3Enable(context: Context, enable:Boolean) {
        setValue(context, SETTING_VIRTURAL_KEY_3, !enable)
    }
    /**
     *戴手套模式
     */
    fun gloveModeEnable(context: Context, enable:Boolean) {
        // Sent unchanged, unlike the negated key switches above, so true sends glove_mode="true".
        setValue(context, SETTING_VIRTURAL_GLOVE_MODE, enable)
    }
    /**
     *条码悬浮窗
     */
    fun showScanFloat(context: Context, enable:Boolean) {
        setValue(context, SETTING_SCAN_FLOAT, enable)
    }
    /**
     *条码按压时显示键盘
     */
    fun keypadModeStickOnce(context: Context, enable:Boolean) {
        setValue(context, SETTING_KEYPAD_MODE_STICK_ONCE, enable)
    }
    /**
     *侧键
     */
    fun p5Enable(context: Context, enable:Boolean) {
        // Negated, so p5Enable(ctx, false) sends P5_disable="true".
        setValue(context, SETTING_P5_DISABLE, !enable)
    }

    fun p7Enable(context: Context, enable:Boolean) {
        // Works the same way as p5Enable, but for the P7_disable key.
        setValue(context, SETTING_P7_DISABLE, !enable)
    }

    /**
     * 键盘
     */
    fun softInputShow(context: Context, enable:Boolean) {
        // Negated, so softInputShow(ctx, true) sends softinput="false".
        setValue(context, SETTING_SOFTINPUT, !enable)
    }

    /**
     *键盘音效
     */
    fun keypadSoundEnable(context: Context, enable:Boolean) {
        setValue(context, SETTING_KEYPADSOUND, enable)
    }

    /**
     *摔落检测
     */
    fun dropDetectionEnable(context: Context, enable:Boolean) {
        // The key is a disabled flag, so enable=true sends drop_detection_disabled="false".
        setValue(context, SETTING_DROP_DETECTION_DISABLED, !enable)
    }


    /**
     *允许输入数据拷贝安装应用
     */
    fun allowDocumentInstallApps(context: Context, enable:Boolean) {
        setValue(context, SETTING_ALLOW_DOCUMENT_INSTALL_APPS, enable)
    }

    /**
     *允许安装应用和应用商店
     */
    fun allowInstallApps(context: Context, enable:Boolean) {
        // Both keys get the same value, with no negation, in two separate broadcasts.
        setValue(context, SETTING_ALLOW_INSTALL_APPS, enable)
        setValue(context, SETTING_VIRTURAL_INSTALL_NO_MARKET_APPS, enable)
    }

    /**
     *固定充电模式
     */
    fun fixedChargeMode(context: Context, enable:Boolean) {
        setValue(context, SETTING_FIXED_CHARGE_MODE, enable)
    }

    /**
     *允许开发者选项无需密码
     */
    fun developerNoPassword(context: Context, enable:Boolean) {
        setValue(context, SETTING_DEVELOPER_NO_PASSWORD, enable)
    }

    /**
     *允许条码在锁屏和非唤醒时扫码
     */
    fun scankeyAwakeScan(context: Context, enable:Boolean) {
        setValue(context, SETTING_SCANKEY_AWAKE_SCAN, enable)
    }
    /**
     *手势唤醒
     */
    fun wakeGestureEnable(context: Context, enable:Boolean) {
        setValue(context, SETTING_WAKE_GESTURE_ENABLE, enable)
    }
    /**
     *语音助手
     */
    fun voicekeyEnable(context: Context, enable:Boolean) {
        setValue(context, SETTING_VOICE_ENABLE, enable)
    }


    /**
     *自定义键
     */
    fun customButton(context: Context, code:Int) {

        // The Int goes through the Any parameter and arrives as decimal text, so code 131 is sent
        // as "131".
        setValue(context, SETTING_CUSTOM_BUTTON, code)
    }
    /**
     * Builds and sends one broadcast per call, and the action, target package and extra names are
     * the same for every key.
     */
    private fun setValue(context: Context, key: String, value: Any) {
        val intent = Intent("com.brivavio.featuresettings.SETTINGS_CHANGED")
        // Setting the package limits delivery to receivers in com.brivavio.featuresettings only.
        intent.setPackage("com.brivavio.featuresettings")
        intent.putExtra("key", key)
        // toString() turns a Boolean into "true" or "false" and an Int into digits, so the
        // receiver always reads a String extra named value.
        intent.putExtra("value", value.toString())
        context.sendBroadcast(intent)
    }
}

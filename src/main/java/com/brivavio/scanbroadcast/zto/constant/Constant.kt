/*
 * Central holder for process-wide state: broadcast action names, the extra keys that go with them,
 * and persisted scan and image settings. Most action strings come in two forms, one with a ".rec."
 * segment and one without, and the OCR-support and OCR-config groups also repeat the pair under a
 * brivavio namespace. Settings properties have no backing field, so every get and set goes
 * straight to storage. The scan-loop and key-lock flags use the default SPUtils instance, while
 * image-output settings use MMKVUtils. The LiveData fields let components publish events to each
 * other without holding direct references.
 */
package com.brivavio.scanbroadcast.zto.constant

import androidx.lifecycle.MutableLiveData
import com.brivavio.scanbroadcast.zto.util.MMKVUtils
import com.blankj.utilcode.util.SPUtils
import java.util.concurrent.atomic.AtomicBoolean

object Constant {
    /**
     * Null until some caller assigns it; being a plain var on a global object, any reader sees the
     * latest assignment with no locking.
     */
    var updateBean: UpdateBean? = null
    /**
     * These three LiveData fields start with no value, so an observer receives nothing until a
     * value has been set or posted.
     */
    val checkVersionEvent = MutableLiveData<Boolean>()
    val downLoadEvent = MutableLiveData<Boolean>()
    val bootCompleteEvent = MutableLiveData<Boolean>()
    const val CODE_DATA = "zto_code_data"
    const val CODE = "code"
    const val RESULT = "result"
    const val IMG_PATH = "img_path"
    const val IMG_RESOLUTION = "img_resolution"
    const val SN = "sn"
    /**
     * Meant to be used as a pair, with PROTOCOL_KEY naming the entry and PROTOCOL_VERSION giving
     * its value.
     */
    const val PROTOCOL_KEY = "sys.zto.pda.action.version"
    const val PROTOCOL_VERSION = "2.6"

    const val ACTION_NAME = "com.android.zto.pda.action.brivavio"

    //扫码ocr 相关
    const val OCR_SCAN_BROADCAST = "com.android.zto.pda.action.rec.ocr_scan"
    const val OCR_SCAN = "ocr_scan"
    const val OCR_SCAN_MODE = "ocr_scan_mode"
    const val OCR_SCAN_RECEIVE_INFO = "ocr_scan_receive_info"
    const val OCR_SCAN_MARK = "ocr_scan_mark"

    /**
     * 扫码类广播相关
     */
    const val IS_OCR_SUPPORT_REC = "com.android.zto.pda.action.rec.ocr_support"
    /**
     * Each support or config query exists in four forms: zto and brivavio namespaces, each with
     * and without the ".rec." segment.
     */
    const val IS_OCR_SUPPORT = "com.android.zto.pda.action.ocr_support"
    const val IS_OCR_SUPPORT_BRIVAVIO = "com.android.brivavio.pda.action.ocr_support"
    const val IS_OCR_SUPPORT_REC_BRIVAVIO = "com.android.brivavio.pda.action.rec.ocr_support"

    const val OCR_CONFIG_REC = "com.android.zto.pda.action.rec.ocr_config"

    const val OCR_CONFIG = "com.android.zto.pda.action.ocr_config"
    const val OCR_CONFIG_BRIVAVIO_REC = "com.android.brivavio.pda.action.rec.ocr_config"
    const val OCR_CONFIG_BRIVAVIO = "com.android.brivavio.pda.action.ocr_config"
    const val OCR_MARK = "ocr_mark"
    const val OCR_RECEIVE_INFO = "ocr_receive_info"
    /**
     * Same string as CODE, so reading an extra by either constant returns the same entry.
     */
    const val OCR_CODE = "code"

    /**
     * Every ".rec." action in this block has a twin in the block below with the same suffix and no
     * ".rec." segment.
     */
    const val START_SCAN_REC = "com.android.zto.pda.action.rec.start_scan"
    const val STOP_SCAN_REC = "com.android.zto.pda.action.rec.stop_scan"
    const val START_RECYCLE_SCAN_REC = "com.android.zto.pda.action.rec.start_recycle_scan"
    const val SET_SCAN_INTERVAL_REC = "com.android.zto.pda.action.rec.set_scan_interval"
    const val SET_SCAN_DELAY_INTERVAL_REC =
        "com.android.zto.pda.action.rec.set_scan_delay_interval"
    const val SET_SCAN_LIGHT_REC = "com.android.zto.pda.action.rec.set_scan_light"
    const val GET_LOCATION_REC = "com.android.zto.pda.action.rec.get_location"
    const val GET_SN_REC = "com.android.zto.pda.action.rec.get_sn"
    const val SET_SYSTIME_REC = "com.android.zto.pda.action.rec.set_systime"
    const val ALLOW_PULL_STATUSBAR_REC = "com.android.zto.pda.action.rec.allow_pull_statusbar"
    const val ALLOW_CLICK_SWITCH_TASK_KEY_REC =
        "com.android.zto.pda.action.rec.allow_click_switch_task_key"
    const val ALLOW_CLICK_HOME_KEY_REC = "com.android.zto.pda.action.rec.allow_click_home_key"

    /**
     * 扫码广播
     */
    const val START_SCAN = "com.android.zto.pda.action.start_scan"
    const val STOP_SCAN = "com.android.zto.pda.action.stop_scan"
    const val START_RECYCLE_SCAN = "com.android.zto.pda.action.start_recycle_scan"
    const val SET_SCAN_INTERVAL = "com.android.zto.pda.action.set_scan_interval"

    const val SET_SCAN_DELAY_INTERVAL = "com.android.zto.pda.action.set_scan_delay_interval"
    const val SET_SCAN_LIGHT = "com.android.zto.pda.action.set_scan_light"
    const val GET_LOCATION = "com.android.zto.pda.action.get_location"
    const val GET_SN = "com.android.zto.pda.action.get_sn"
    const val SET_SYSTIME = "com.android.zto.pda.action.set_systime"
    const val ALLOW_PULL_STATUSBAR = "com.android.zto.pda.action.allow_pull_statusbar"
    const val ALLOW_CLICK_SWITCH_TASK_KEY =
        "com.android.zto.pda.action.allow_click_switch_task_key"
    const val ALLOW_CLICK_HOME_KEY = "com.android.zto.pda.action.allow_click_home_key"

    /**
     * 扫描图片  相关广播
     */
    const val SCAN_IMG_RESULT = "com.android.zto.pda.action.rec.scan_img_result"
    const val SCAN_IMG_SUPPORT_REC = "com.android.zto.pda.action.rec.scan_img_support"
    const val SCAN_IMG_SUPPORT = "com.android.zto.pda.action.scan_img_support"
    const val SCAN_IMG_CONFIG_REC = "com.android.zto.pda.action.rec.scan_img_config"
    const val SCAN_IMG_CONFIG = "com.android.zto.pda.action.scan_img_config"
    const val SAVE_IMG_SUFFIX = "save_img_suffix"
    const val SAVE_IMG_COMPRESS = "save_img_compress"
    const val SAVE_IMG_PATH = "save_img_path"
    const val SCAN_IMG_BYTEARRAY_TYPE = "scan_img_byteArray_type"
    /**
     * Values stored under SCAN_IMG_BYTEARRAY_TYPE; scanImgBytearrayType falls back to JPG (0) when
     * nothing has been saved.
     */
    const val SCAN_IMG_BYTEARRAY_TYPE_JPG = 0
    const val SCAN_IMG_BYTEARRAY_TYPE_NV21 = 1
    /**
     * Extra key for the image bytes; the lowercase name does not change its use.
     */
    const val img_bytearray = "img_byteArray"

    /**
     * 静默升级
     */
    const val SILENCE_UPGRADE_REC = "com.android.zto.pda.action.rec.silence_upgrade"
    const val SILENCE_UPGRADE = "com.android.zto.pda.action.silence_upgrade"


    /**
     * 识别  解析输出 (带码相关)
     */
    const val SCAN_OUTPUT_MODEL_REC = "com.android.zto.pda.action.rec.scan_output_model"
    const val SCAN_OUTPUT_MODEL = "com.android.zto.pda.action.scan_output_model"
    const val SCAN_CONTINUE_TIME = "scan_continue_time"
    /**
     * CMD_ID and CMD_VALUE travel together as an id and value pair.
     */
    const val CMD_ID = "cmd_id"   //发送码
    const val CMD_VALUE = "cmd_value"
    const val SAVE_SUCC = "save_succ"
    const val SCAN_IMG_MODE = "scan_img_mode"
    // 扫描图片输出模式：路径 / byteArray
    const val SCAN_IMG_MODE_PATH = 0
    /**
     * Values for saveScanImgMode; a device that has never saved a mode reads back
     * SCAN_IMG_MODE_PATH (0).
     */
    const val SCAN_IMG_MODE_BYTEARRAY = 1
    /**
     * This string is also the MMKV key behind saveScanImgSwitch, so the extra name and the stored
     * key cannot be changed separately.
     */
    const val SCAN_IMG_SWITCH = "scan_img_switch"

    /**
     * Reads and writes the default SPUtils store on every access, so the value survives restarts
     * and is never cached here; unset reads as false.
     */
    var saveContinueScan: Boolean
        get() = SPUtils.getInstance().getBoolean("continueScan", false)
        set(value) {
            SPUtils.getInstance().put("continueScan", value)
        }
    /**
     * Falls back to 1000 when never written; stored as a Long under the key "interval".
     */
    var saveContinueInterval: Long
        get() = SPUtils.getInstance().getLong("interval", 1000)
        set(value) {
            SPUtils.getInstance().put("interval", value)
        }
    /**
     * Kept separately from saveContinueInterval under "interval4failed", with the same fallback of
     * 1000, so the two can be set independently.
     */
    var saveContinueInterval4Failed: Long
        get() = SPUtils.getInstance().getLong("interval4failed", 1000)
        set(value) {
            SPUtils.getInstance().put("interval4failed", value)
        }
    /**
     * Both key flags default to true, so a fresh install starts with the app switch and home keys
     * enabled.
     */
    var appSwitchEnable: Boolean
        get() = SPUtils.getInstance().getBoolean("APP_SWITCH_ENABLE", true)

        set(value) {
            SPUtils.getInstance().put("APP_SWITCH_ENABLE", value)
        }
    var homeEnable: Boolean
        get() = SPUtils.getInstance().getBoolean("HOME_ENABLE", true)
        set(value) {
            SPUtils.getInstance().put("HOME_ENABLE", value)
        }
    /**
     * Starts empty; observers must handle a null value before anything is set, and the
     * AtomicBoolean inside can be flipped without posting a new value.
     */
    var scanKeyInterrupt: MutableLiveData<AtomicBoolean> = MutableLiveData()
    /**
     * Persisted under "hahah" with a fallback of 666 when unset.
     */
    var test: Long
        get() = SPUtils.getInstance().getLong("hahah", 666)
        set(value) {
            SPUtils.getInstance().put("hahah", value)
        }
    /**
     * Uses the single-argument SPUtils getString, so an unset key returns that library's default
     * value.
     */
    var deviceSn: String
        get() = SPUtils.getInstance().getString("deviceSn")
        set(value) {
            SPUtils.getInstance().put("deviceSn", value)
        }

    /**
     * Image settings live in MMKV, each under the same string as its constant; the trailing let {
     * } turns the put result into Unit, which a setter body must return.
     */
    var saveScanImgSwitch: Boolean
        get() = MMKVUtils.instance
            .getBoolean(SCAN_IMG_SWITCH, true)
        set(switch) = MMKVUtils.instance
            .putBoolean(SCAN_IMG_SWITCH, switch).let { }

    /**
     * Holds SCAN_IMG_MODE_PATH or SCAN_IMG_MODE_BYTEARRAY; no range check is done, so any stored
     * Int comes back as written.
     */
    var saveScanImgMode: Int
        get() {   //保存的是选择什么扫描图片模式 不是开关
            return MMKVUtils.instance
                .getInteger(SCAN_IMG_MODE, SCAN_IMG_MODE_PATH)
        }
        set(scanImgMode) =
            MMKVUtils.instance
                .putInteger(SCAN_IMG_MODE, scanImgMode).let { }
    /**
     * The !! asserts that the MMKV read returned a non-null string; a null would throw
     * NullPointerException at the caller.
     */
    var saveImgSuffix: String
        get() = MMKVUtils.instance
            .getString(SAVE_IMG_SUFFIX, "jpg")!!
        set(suffix) = MMKVUtils.instance
            .putString(SAVE_IMG_SUFFIX, suffix).let { }

    /**
     * Compression value stored as an Int with a fallback of 80; nothing here clamps it to a range.
     */
    var saveImgCompress: Int
        get() = MMKVUtils.instance
            .getInteger(SAVE_IMG_COMPRESS, 80)
        set(suffix) = MMKVUtils.instance
            .putInteger(SAVE_IMG_COMPRESS, suffix).let { }

    /**
     * Path string with the "/SaveImg" fallback; the !! throws if the read returns null.
     */
    var saveImgPath: String
        get() = MMKVUtils.instance
            .getString(SAVE_IMG_PATH, "/SaveImg")!!
        set(suffix) = MMKVUtils.instance
            .putString(SAVE_IMG_PATH, suffix).let { }

    /**
     * byteArray 类型输出 NV21（yuv）  jpg 压缩过（默认）
     */
    var scanImgBytearrayType: Int
        get() = MMKVUtils.instance
            .getInteger(
                SCAN_IMG_BYTEARRAY_TYPE,
                SCAN_IMG_BYTEARRAY_TYPE_JPG
            )
        set(byteArrayType) = MMKVUtils.instance
            .putInteger(SCAN_IMG_BYTEARRAY_TYPE, byteArrayType).let { }

}

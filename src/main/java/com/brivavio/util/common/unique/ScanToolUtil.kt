/*
 * Configures and drives a barcode scanner service, which runs in another app, by sending one-way
 * broadcasts to it. Nothing comes back, so none of these calls confirm that a setting took effect.
 * There are three channels. Named settings use the service_settings intent from getIntent, with
 * one extra per broadcast through the setValue overloads. Numbered decoder parameters use the
 * PARAM_SETTINGS intent with int "number" and "value" extras through setScannerParam. Start, stop,
 * enable and reset each have their own standalone action. Each public call sends one broadcast,
 * except setContinueLightMode, which sends two.
 */
package com.brivavio.util.common.unique

import android.content.Context
import android.content.Intent

import com.brivavio.scanner.ScannerParams.ParamCode

/**
 * 厂商参数广播工具类
 */
object ScanToolUtil {
    //广播设置(ScannerTool广播)
    private const val ACTION_SCANNERTOOL_SETTING = "com.android.scanner.service_settings"
    /**
     * Also the delivery package for every other broadcast in this object.
     */
    private const val ACTION_SCANNERTOOL_SETTING_PACKAGE = "com.brivavio.scanner.activity"

    //扫描参数设置广播
    private const val ACTION_BARCODE_SCANNER_PARAM_SETTING = "com.brivavio.scanner.action.PARAM_SETTINGS"

    //ScannerTool广播发送的ACTION
    private const val TYPE_BARCODE_BROADCAST_ACTION = "action_barcode_broadcast"

    //ScannerTool广播发送的KEY
    private const val TYPE_BARCODE_BROADCAST_KEY = "key_barcode_broadcast"
    /**
     * These strings are the extra keys placed on the service_settings intent, and the receiver
     * matches on the exact text. Changing a value here changes which setting the broadcast
     * targets.
     */
    private const val TYPE_PREFIX = "prefix"
    private const val TYPE_SUFFIX = "suffix"
    private const val TYPE_KEYUP_TO_STOP_SCAN = "keyup_to_stop_scan"
    private const val TYPE_FILTER_INVISIBLE_CHARS = "filter_invisible_chars"
    private const val TYPE_FILTER_PREFIX_SUFFIX_BLANK = "filter_prefix_suffix_blank"
    private const val TYPE_PLAYSOUND = "sound_play"
    private const val TYPE_VIBERATE = "viberate"
    private const val TYPE_PLAYSCANLED = "scan_led_play"
    private const val TYPE_BARCODE_SEND_MODE = "barcode_send_mode"
    private const val TYPE_END_CHAR = "endchar"
    private const val TYPE_INTERVAL = "interval"
    private const val TYPE_SCAN_CONTINUE = "scan_continue"
    private const val TYPE_ENTER_EVENT = "end_event"
    private const val TYPE_BOOT_START = "boot_start"
    private const val TYPE_ENDCHAR_ON_EMU = "end_char_on_emu"

    /**
     * 重置广播配置。
     *
     * 此函数用于重置 ` scanner` 应用的广播配置。它通过发送一个特定的广播来实现此目的。
     *
     * @param [context] 上下文对象，通常是应用程序或活动的上下文。
     */
    fun resetBroadcastConfig(context: Context) {
        // Reset goes out on its own action rather than through getIntent, so it carries no extras.
        context.sendBroadcast(Intent("com.android.scanner.RESET_APPCONFIG").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
        })
    }

    /**
     * 设置Action广播方式输出的ACTION值
     */
    fun setActionBarcodeBroadcast(context: Context, value: String) {
        setValue(context, TYPE_BARCODE_BROADCAST_ACTION, value)
    }

    /**
     * 设置Action广播方式输出的key值
     */
    fun setKeyBarcodeBroadcast(context: Context, value: String) {
        setValue(context, TYPE_BARCODE_BROADCAST_KEY, value)
    }

    /**
     * 设置前缀
     */
    fun setPrefix(context: Context, value: String) {
        setValue(context, TYPE_PREFIX, value)
    }

    /**
     * 后缀
     */
    fun setSuffix(context: Context, value: String) {
        setValue(context, TYPE_SUFFIX, value)
    }

    /**
     * 松开按键停止扫描
     */
    fun setKeyUpToStopScan(context: Context, value: Boolean) {
        // Unlike the other on/off setters, this one sends the flag as the String "true" or
        // "false". It therefore goes through the String overload of setValue, and the extra's type
        // is String, not Boolean.
        setValue(context, TYPE_KEYUP_TO_STOP_SCAN, if (value) "true" else "false")
    }

    /**
     * 过滤不可见字符
     */
    fun setFilterInvisibleChars(context: Context, value: Boolean) {
        // Boolean arguments resolve to the Boolean setValue overload, so the extra is a Boolean.
        // The receiver must read it with the matching type.
        setValue(context, TYPE_FILTER_INVISIBLE_CHARS, value)
    }

    /**
     * 过滤前后缀空格
     */
    fun setFilterPrefixSuffixBlank(context: Context, value: Boolean) {
        setValue(context, TYPE_FILTER_PREFIX_SUFFIX_BLANK, value)
    }

    /**
     * 播放声音
     */
    fun setPlaySound(context: Context, value: Boolean) {
        setValue(context, TYPE_PLAYSOUND, value)
    }

    /**
     * 扫描结束震动
     */
    fun setVibrate(context: Context, value: Boolean) {
        setValue(context, TYPE_VIBERATE, value)
    }

    /**
     * 扫描灯显示
     */
    fun setScanLedPlay(context: Context, value: Boolean) {
        setValue(context, TYPE_PLAYSCANLED, value)
    }

    /**
     * 输出方式
     */
    fun setBarcodeSendMode(context: Context, value: SendMode) {
        // The enum constant's name is sent as text. For example, SendMode.BROADCAST puts the extra
        // "barcode_send_mode" = "BROADCAST". Renaming a constant changes what is sent.
        setValue(context, TYPE_BARCODE_SEND_MODE, value.name)
    }

    /**
     * This enum is only ever sent by name, so its declaration order does not matter to the
     * receiver.
     */
    enum class SendMode {
        FOCUS, //焦点输入框模式

        BROADCAST, //广播模式

        EMUKEY, //模拟按键

        CLIPBOARD //剪贴板模式
    }

    /**
     * 结束字符
     */
    fun setEndChar(context: Context, value: EndChar) {
        // For example, EndChar.TAB is sent as "endchar" = "TAB".
        setValue(context, TYPE_END_CHAR, value.name)
    }

    enum class EndChar {
        ENTER, //\n
        TAB, //\t
        SPACE, //空格
        NONE //无字符
    }

    /**
     * 持续扫描
     */
    fun setScanContinue(context: Context, value: Boolean) {
        setValue(context, TYPE_SCAN_CONTINUE, value)
    }

    /**
     * 扫描时间间隔
     */
    fun setInterval(context: Context, value: Int) {
        // The Int goes through the Int overload of setValue as is. No range or unit check is made
        // here.
        setValue(context, TYPE_INTERVAL, value)
    }

    /**
     * 回车事件
     */
    fun setEndEvent(context: Context, value: Boolean) {
        setValue(context, TYPE_ENTER_EVENT, value)
    }

    /**
     * 开机自启动
     */
    fun setBootStart(context: Context, value: Boolean) {
        setValue(context, TYPE_BOOT_START, value)
    }

    /**
     * 模拟按键输出时的结束字符
     */
    fun setEndCharOnEmu(context: Context, value: Boolean) {
        setValue(context, TYPE_ENDCHAR_ON_EMU, value)
    }

    /**
     * 开始扫描
     */
    fun onStartScan(context: Context, loopScanIfCan: Boolean = false) {
        // The "loopScanIfCan" extra is always included, and it is false when the caller omits the
        // argument.
        context.sendBroadcast(Intent("com.scan.onStartScan").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
            putExtra("loopScanIfCan", loopScanIfCan)
        })
    }

    /**
     * 停止扫描
     */
    fun onEndScan(context: Context) {
        context.sendBroadcast(Intent("com.scan.onEndScan").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
        })
    }

    /**
     * 获取设置Scanner参数的意图
     */
    fun getIntent(): Intent {
        // A new Intent is built on each call, so an extra added for one setting is not carried
        // into the next broadcast.
        return Intent(ACTION_SCANNERTOOL_SETTING).apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
        }
    }

    /**
     * 设置boolean类型的scanner参数
     */
    fun setValue(context: Context, key: String, value: Boolean) {
        // The three setValue overloads differ only in the static type of value. Kotlin picks the
        // overload at compile time, and that choice fixes the extra's type on the intent.
        context.sendBroadcast(getIntent().apply { putExtra(key, value) })
    }

    /**
     * 设置string类型的scanner参数
     */
    fun setValue(context: Context, key: String, value: String) {
        // Used for the prefix, suffix, broadcast action/key and enum-name settings.
        context.sendBroadcast(getIntent().apply { putExtra(key, value) })
    }

    /**
     * 设置int类型的scanner参数
     */
    fun setValue(context: Context, key: String, value: Int) {
        context.sendBroadcast(getIntent().apply { putExtra(key, value) })
    }

    /**
     * 设置扫描参数
     *
     * 该函数通过发送广播来设置扫描参数。
     *
     * @param [context] 上下文对象，用于发送广播。
     * @param [number] 参数编号，用于标识要设置的参数。
     * @param [value] 参数值，用于指定参数的新值。
     */
    fun setScannerParam(context: Context, number: Int, value: Int) {
        // number selects the decoder parameter and value is its new setting. Both pass through
        // unchecked, so any Int is sent as given.
        context.sendBroadcast(Intent(ACTION_BARCODE_SCANNER_PARAM_SETTING).apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
            putExtra("number", number)
            putExtra("value", value)
        })
    }

    /**
     * 使用布尔值设置扫描仪参数。
     *
     * @param [context] 上下文对象。
     * @param [number] 参数编号。
     * @param [enable] 参数值，表示启用或禁用。
     */
    private fun setScannerParam(context: Context, number: Int, enable: Boolean) {
        // Maps true to 1 and false to 0. For example, code128Enable(ctx, true) sends number =
        // ParamCode.CODE128 and value = 1. The method is private, so outside callers must pass an
        // Int themselves.
        setScannerParam(context, number, if (enable) 1 else 0)
    }

    /**
     * 设置默认参数
     */
    fun setDefaultParameter(context: Context) {
        // Sends value 0 under the FACTORY_DEFAULT parameter number.
        setScannerParam(context, ParamCode.FACTORY_DEFAULT, 0)
    }

    /**
     * 启用/禁用扫描引擎
     */
    fun setScanEnable(context: Context, value: Boolean) {
        // Uses its own action with a Boolean "enabled" extra rather than a numbered parameter.
        context.sendBroadcast(Intent("com.android.scanner.ENABLED").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
            putExtra("enabled", value)
        })
    }

    /**
     * 此函数用于启动扫描服务。它创建一个意图，并将其发送到 "com.brivavio.scanner.activity" 包。
     *
     * @param [context] 上下文对象，用于发送广播。
     */
    fun startScanService(context: Context) {
        // Starting uses a com.brivavio action, while stopScanService uses
        // com.android.scanner.TERMINATE; the two actions are not paired by name.
        context.sendBroadcast(Intent("com.brivavio.action.START_SCANSERVICE").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
        })
    }

    /**
     * 停止扫描服务
     *
     * 发送一个广播，告诉扫描服务停止运行。
     *
     * @param [context] 上下文对象，用于发送广播。
     */
    fun stopScanService(context: Context) {
        // Carries no extras. The receiving package decides how the service stops.
        context.sendBroadcast(Intent("com.android.scanner.TERMINATE").apply {
            setPackage(ACTION_SCANNERTOOL_SETTING_PACKAGE)
        })
    }

    /**
     * 设置总的扫描超时时间
     *
     * @param [context] 上下文对象。
     * @param [value] 超时时间值。
     */
    fun setTimeOutParam(context: Context, value: Int) {
        // The timeout is forwarded unchanged, with no unit conversion or bounds check here.
        setScannerParam(context, ParamCode.SCAN_TIME_OUT, value)
    }

    /**
     * 设置持续扫描和指示灯模式
     *
     * @param [context] 上下文对象。
     * @param [enable] 是否启用持续扫描和指示灯模式。
     */
    fun setContinueLightMode(context: Context, enable: Boolean) {
        // Two separate broadcasts go out in this order. First the named scan_continue setting goes
        // on the service_settings channel, then CONTINUOUS_SCAN_FLAGS goes as 1 or 0 on the
        // parameter channel. They are delivered separately, and nothing here waits for either to
        // be applied.
        setScanContinue(context, enable)
        setScannerParam(context, ParamCode.CONTINUOUS_SCAN_FLAGS, enable)
    }

    //region 扫描参数
    fun code128Enable(context: Context, enable: Boolean) {
        // Each method in this region maps directly to one parameter number. The Boolean ones send
        // 1 to enable and 0 to disable a symbology or option.
        setScannerParam(context, ParamCode.CODE128, enable)
    }

    fun isbt128Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.ISBT128, enable)
    }

    fun gs1128Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.GS1128, enable)
    }

    fun upcaEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCA, enable)
    }

    fun upceEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE, enable)
    }

    fun upce1Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE1, enable)
    }

    fun ean8Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN8, enable)
    }

    fun ean13Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN13, enable)
    }

    fun booklandEanEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.BOOKLAND, enable)
    }

    /**
     * The check-digit methods only toggle transmission through their own parameter numbers. They
     * do not depend on the matching symbology being enabled first.
     */
    fun transmitUPCACheckDigit(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCA_CHK, enable)
    }

    fun transmitUPCECheckDigit(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE_CHK, enable)
    }

    fun transmitUPCE1CheckDigit(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE1_CHK, enable)
    }

    fun transmitEAN13CheckDigit(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN13_CHK_SEND, enable)
    }

    fun transmitEAN8CheckDigit(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN8_CHK_SEND, enable)
    }

    /**
     * The prefix methods take an Int and send it unchanged, not as 0 or 1.
     */
    fun upcaPrefix(context: Context, value: Int) {
        setScannerParam(context, ParamCode.UPCA_PREAM, value)
    }

    fun upcePrefix(context: Context, value: Int) {
        setScannerParam(context, ParamCode.UPCE_PREAM, value)
    }

    fun upce1Prefix(context: Context, value: Int) {
        setScannerParam(context, ParamCode.UPCE1_PREAM, value)
    }

    /**
     * Like the other Boolean methods here, this sends a single 1 or 0 under its parameter number.
     */
    fun upceExpand(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE_EXPANDED, enable)
    }

    /**
     * Each addenda method sets one parameter, so the 2-character and 5-character options for a
     * symbology are sent as two independent broadcasts.
     */
    fun upca2CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCA_2CHAR_ADDENDA, enable)
    }

    fun upca5CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCA_5CHAR_ADDENDA, enable)
    }

    fun upce2CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE_2CHAR_ADDENDA, enable)
    }

    fun upce5CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.UPCE_5CHAR_ADDENDA, enable)
    }

    fun ean13_2CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN13_2CHAR_ADDENDA, enable)
    }

    fun ean13_5CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN13_5CHAR_ADDENDA, enable)
    }

    fun ean8_2CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN8_2CHAR_ADDENDA, enable)
    }

    fun ean8_5CharAddenda(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.EAN8_5CHAR_ADDENDA, enable)
    }

    fun code39Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE39, enable)
    }

    fun triopticCode39Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.TRIC39, enable)
    }

    fun code39FullASCIIEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE39_FULL_ASCII, enable)
    }

    /**
     * The conversion and the Code 32 prefix use separate parameters. Enabling the prefix does not
     * by itself send the conversion parameter.
     */
    fun convertCode39ToCode32Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE39_TO_CODE32, enable)
    }

    fun code32PrefixEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE32_PREFIX, enable)
    }

    fun code39StartStopCharactersEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE39_START_STOP, enable)
    }

    fun code93Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE93, enable)
    }

    fun code11Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODE11, enable)
    }

    fun interleaved2Of5Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.I25, enable)
    }

    fun discrete2Of5Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.D25, enable)
    }

    fun chinese2Of5Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.C25, enable)
    }

    fun codabarEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODABAR, enable)
    }

    fun codabarStartStopEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODABAR_STOP_START, enable)
    }

    fun msiEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.MSI, enable)
    }

    fun rss14Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.RSS14, enable)
    }

    fun rssLimitEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.RSS_LIMIT, enable)
    }

    fun rssExpandEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.RSS_EXPANDED, enable)
    }

    fun convertRssToUPC_EANExpandEnable(context: Context, enable: Boolean) {
        // Passes the literal parameter number 532 rather than a ParamCode constant, and sends it
        // as is.
        setScannerParam(context, 532, enable)
    }

    fun qrCodeEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.QRCODE, enable)
    }

    fun microQREnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.MICROQR, enable)
    }

    fun qrMirrorEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.QRMIRROR, enable)
    }

    /**
     * The inverse options are their own parameters, and sending one does not send the base
     * symbology's parameter.
     */
    fun microQRInverseEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.MICROQRINVERSE, enable)
    }

    fun dataMatrixEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.DM, enable)
    }

    fun chinaPostEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CHINAPOST, enable)
    }

    fun matrix2Of5Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.M25, enable)
    }

    fun usPostnetEnable(context: Context, enable: Boolean) {
        // Passes the literal parameter number 609 rather than a ParamCode constant. It goes
        // through the same 1/0 mapping.
        setScannerParam(context, 609, enable)
    }

    fun eanUccCompositeEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.COMPOSITE, enable)
    }

    fun pdf417Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.PDF417, enable)
    }

    fun microPDF417Enable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.MICROPDF417, enable)
    }

    fun maxiCodeEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.MAXICODE, enable)
    }

    fun aztecCodeEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.AZTECCODE, enable)
    }

    fun aztecInverseEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.AZTECCODE_INVERSE, enable)
    }

    fun codablockEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.CODEBLOCKF, enable)
    }

    fun telepenEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.TELEPEN, enable)
    }

    /**
     * Like every method in this region, this returns nothing. The only effect is one
     * PARAM_SETTINGS broadcast to the scanner package.
     */
    fun ocrEnable(context: Context, enable: Boolean) {
        setScannerParam(context, ParamCode.OCR, enable)
    }
    //endregion
}

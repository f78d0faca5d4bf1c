/*
 * Runs as a foreground service that turns a set of "com.android.zto.pda.action.*" broadcasts into
 * scanner, device and upgrade actions, and replies to most of them with a matching ".rec."
 * broadcast that echoes cmd_id. onCreate starts the foreground notification, configures the scan
 * tool, registers one receiver per command action and opens the scanner. Decoded barcodes come in
 * two ways, the scanner callback onDecodeComplete and the scan tool's Constant.ACTION_NAME
 * broadcast, and both end in handleCodeData. Settings that other code reads are kept in Constant
 * fields, in ScanToolUtil or in this service's fields such as lastOcrScan. LiveData events from
 * Constant start version checks, update downloads and scanner opening.
 */
package com.brivavio.scanbroadcast.zto.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleService
import com.brivavio.scanbroadcast.zto.BuildConfig
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.activity.MainActivity
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.constant.UpdateBean
import com.brivavio.scanbroadcast.zto.ext.ensureAccessibility
import com.brivavio.scanbroadcast.zto.ext.getFN
import com.brivavio.scanbroadcast.zto.ext.getPrivateType
import com.brivavio.scanbroadcast.zto.ext.getSN
import com.brivavio.scanbroadcast.zto.ext.getScanner
import com.brivavio.scanbroadcast.zto.util.GDLocationUtil
import com.brivavio.scanbroadcast.zto.util.MMKVUtils
import com.brivavio.scanner.DecodeInfo
import com.brivavio.scanner.DecodeInfoCallBack
import com.brivavio.scanner.Scanner
import com.brivavio.scanner.ScannerFactory
import com.brivavio.scanner.ScannerParams.ParamCode
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NotificationUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.TimeUtils
import com.brivavio.util.common.unique.FeatureSettingUtil
import com.brivavio.util.common.unique.ScanToolUtil
import com.brivavio.util.common.unique.BrivavioDeviceInfoUtil
import com.brivavio.util.system.AppInstallUtil
import java.io.File
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import rxhttp.await
import rxhttp.awaitResult
import rxhttp.onErrorReturn
import rxhttp.toAppendDownload
import rxhttp.wrapper.param.RxHttp

/**
 * Each receiver below is an anonymous BroadcastReceiver held in a field, so onCreate can register
 * it by reference; all of them run on the main thread.
 */
class ZTOBrivavioService : LifecycleService(), DecodeInfoCallBack {
    /**
     * Lazy, so the scanner is built and opened on first access; in onCreate that happens no later
     * than the setDecodeInfoCallBack call.
     */
    internal val mScanner: Scanner by lazy { ScannerFactory.getScanner(this, false).apply { open() } }
    var barcode: String? = null
    /**
     * Set when a start_scan command arrives and read only to log how long the scan start took.
     */
    internal var start: Long = 0L
    /**
     * Three states: null until the first start_scan or ocr_config, then the last OCR flag.
     * start_scan compares against it so the scanner parameter is written only when the flag
     * changes.
     */
    internal var lastOcrScan: Boolean? = null
    private var scannerOpened = false

    //是否支持ocr
    internal var ocrSupport = false

    /** ocr设置结果 */
    internal var ocrConfigSetResult = false

    /**
     * Only writes a log line before the platform teardown.
     */
    override fun onDestroy() {
        LogUtils.file("${getString(R.string.app_name)} 服务关闭！")
        super.onDestroy()
    }

    /**
     * Steps run in this order: foreground notification, accessibility service start, location
     * init, scan-tool configuration, receiver registration, then event observers and the decode
     * callback.
     */
    override fun onCreate() {
        super.onCreate()
        startForegroundNotification(this)
        // Starts the companion accessibility service that the key-blocking commands rely on;
        // ensureAccessibility is called again inside those receivers.
        ServiceUtils.startService(ZTOAccessibilityService::class.java)
        GDLocationUtil.init(this)
        // Must run before codeDataBroadcast is registered so that the scan tool already sends
        // Constant.ACTION_NAME with the Constant.CODE_DATA extra that the receiver reads.
        initBrivavioScanTool()
        //注册功能
        registerReceiver(getSnBroadcast, IntentFilter("com.android.zto.pda.action.get_sn"))
        registerReceiver(startScanBroadcast, IntentFilter("com.android.zto.pda.action.start_scan"))
        registerReceiver(stopScanBroadcast, IntentFilter("com.android.zto.pda.action.stop_scan"))
        registerReceiver(setSystimeBroadcast, IntentFilter("com.android.zto.pda.action.set_systime"))
        registerReceiver(setScanIntervalBroadcast, IntentFilter("com.android.zto.pda.action.set_scan_interval"))
        registerReceiver(
            setScanDelayIntervalBroadcast,
            IntentFilter("com.android.zto.pda.action.set_scan_delay_interval")
        )
        registerReceiver(startRecycleScanBroadcast, IntentFilter("com.android.zto.pda.action.start_recycle_scan"))
        registerReceiver(allowPullStatusbarBroadcast, IntentFilter("com.android.zto.pda.action.allow_pull_statusbar"))
        registerReceiver(allowClickHomeKeyBroadcast, IntentFilter("com.android.zto.pda.action.allow_click_home_key"))
        registerReceiver(setScanLightBroadcast, IntentFilter("com.android.zto.pda.action.set_scan_light"))
        registerReceiver(
            scanOutputModelBroadcast,
            IntentFilter("com.android.zto.pda.action.scan_output_model")
        )
        registerReceiver(
            allowClickSwitchTaskKeyBroadcast,
            IntentFilter("com.android.zto.pda.action.allow_click_switch_task_key")
        )
        registerReceiver(isOcrSupportBroadcast, IntentFilter("com.android.zto.pda.action.ocr_support"))
        registerReceiver(ocrConfigBroadcast, IntentFilter("com.android.zto.pda.action.ocr_config"))
        registerReceiver(scanImgSupportBroadcast, IntentFilter("com.android.zto.pda.action.scan_img_support"))
        registerReceiver(scanImgConfigBroadcast, IntentFilter("com.android.zto.pda.action.scan_img_config"))
        MMKVUtils.instance.init(this)
        registerReceiver(silenceUpgradeBroadcast, IntentFilter("com.android.zto.pda.action.silence_upgrade"))
        registerReceiver(getLocationBroadcast, IntentFilter("com.android.zto.pda.action.get_location"))
        registerReceiver(codeDataBroadcast, IntentFilter(Constant.ACTION_NAME))
        // The observers are bound to this LifecycleService, so they stop receiving once the
        // service is destroyed.
        Constant.checkVersionEvent.observe(this@ZTOBrivavioService) {
            checkVersion()
        }
        // Downloads the link saved in Constant.updateBean by checkVersion; if no update was saved,
        // the link is null and breakpointDownloadAndProgress returns at once.
        Constant.downLoadEvent.observe(this@ZTOBrivavioService) {
            MainScope().launch { breakpointDownloadAndProgress(Constant.updateBean?.link) }
        }
        Constant.scanKeyInterrupt.observe(this@ZTOBrivavioService) {
        }
        LogUtils.d(
            "${getString(R.string.app_name)} 服务启动~\n" +
                    "getFunctionNumber=${getFN}\n" +
                    "PrivateType=${getPrivateType}\n" +
                    "scanner=${getScanner}\n" +
                    "sn=${getSN()}"
        )
        initCheck()
        // openScanner has an empty body, so a boot-complete event currently has no effect here.
        Constant.bootCompleteEvent.observe(this@ZTOBrivavioService) {
            openScanner()
        }
        // Touches mScanner for the first time in onCreate, which opens it, and routes every decode
        // to onDecodeComplete.
        mScanner.setDecodeInfoCallBack(this)
        //创建文件夹  SaveImg
        val file = File("/sdcard/SaveImg")
        if (!file.exists()) {
            file.mkdirs()
        }
        LogUtils.file("${getString(R.string.app_name)} 服务启动~")
    }

    /**
     * 通过startForegroundNotification 启动一个前台服务
     */
    private fun startForegroundNotification(context: Service) {
        // From Android O on, a notification must name an existing channel, so the channel is
        // created first with the same id the builder uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is silent: vibration and sound are turned off below, and the badge is
            // hidden.
            val channel = NotificationChannel("666", "已开启", NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.setLightColor(Color.GREEN)
            channel.setShowBadge(false)
            channel.description = ""
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(false)
            channel.setSound(null, null)
            manager.createNotificationChannel(channel)
            var notification = Notification.Builder(context, "666").setContentTitle(
                "广播服务 v2.7_20260119"
            )
                .setContentText("已开启")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.notification_icon).build()
            // Both branches use the same notification id, so the foreground notification looks the
            // same on every API level.
            context.startForeground(888, notification)
        } else {
            var notification = Notification.Builder(context).setContentTitle(
                "广播服务 v2.7_20260119"
            )
                .setContentText("已开启")
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.notification_icon).build()
            context.startForeground(888, notification)
        }
    }

    /** 获取sn广播 */
    private val getSnBroadcast = object : BroadcastReceiver() {
        // Replies with the device serial from getSN and echoes cmd_id; a missing cmd_id is sent
        // back as a null extra.
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id")
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.get_sn"
                putExtra("cmd_id", cmdId)
                putExtra("sn", getSN())
            })
            LogUtils.file("获取sn: $cmdId")
            LogUtils.d("获取sn: $cmdId")
        }
    }

    /** 出光扫描广播 */
    private var timeOut = 3
    /**
     * timeOut holds the raw scan_continue_time from the last applied request, starting at 3, so a
     * request that omits the extra (default 3) changes nothing until another value has been
     * applied.
     */
    private val startScanBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            start = System.currentTimeMillis()
            // Values above 10 are read as milliseconds and divided to seconds; for example 3000
            // becomes 3, while 8 is kept as 8 seconds.
            var scanContinueTime = intent.getIntExtra("scan_continue_time", 3)
            LogUtils.d("扫描超时时间: $scanContinueTime")
            LogUtils.file("扫描超时时间: $scanContinueTime")
            LogUtils.d("getFunctionNumber=" + BrivavioDeviceInfoUtil.getFunctionNumber())

            //只在需要的时候去设置值
            if (timeOut != scanContinueTime) {
                // The raw value is stored before the division, so the next request is compared in
                // its own units; 3000 followed by 3000 is skipped.
                timeOut = scanContinueTime
                if (scanContinueTime > 10) {
                    scanContinueTime = scanContinueTime.div(1000)
                }
                LogUtils.d("扫描超时时间2: $scanContinueTime")
                LogUtils.file("扫描超时时间2: $scanContinueTime")
                ScanToolUtil.setTimeOutParam(context, scanContinueTime)
            }
            //ocr设置
            val ocrScan: Boolean = intent.getBooleanExtra("ocr_scan", true)
            // On the first request the OCR flag is always written, so scanner parameter 932 gets 1
            // for true and 0 for false.
            if (lastOcrScan == null) {
                Log.d(TAG, "onReceive: 设置ocr开关")
                lastOcrScan = ocrScan
                mScanner.setParams(932, if (lastOcrScan == true) 1 else 0)
            }
            // Later requests write parameter 932 only when ocr_scan differs from lastOcrScan.
            // Because ocr_config also sets lastOcrScan without writing the parameter, a start_scan
            // whose ocr_scan matches that value writes nothing.
            if (lastOcrScan != null && lastOcrScan != ocrScan
            ) {
                Log.d(TAG, "onReceive: 设置ocr开关")
                lastOcrScan = ocrScan
                mScanner.setParams(932, if (lastOcrScan == true) 1 else 0)
            }
            // Starts the scan after the timeout and OCR settings, so it runs with both applied.
            mScanner.startScan()
            Log.d(TAG, "测试耗时 开始扫描:  ${System.currentTimeMillis() - start}ms")
        }
    }

    /** 停止出光扫描广播 */
    private val stopScanBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // toString on a null extra gives the text "null", so a reply is always sent with some
            // cmd_id.
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // Ends the scan through the scan tool and always replies with result true.
            ScanToolUtil.onEndScan(context)
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.stop_scan"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("停止出光扫描: $cmdId")
            LogUtils.d("停止出光扫描: $cmdId")
        }
    }

    /** 设置系统时间广播 */
    private val setSystimeBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // cmd_value may arrive as a Long or a String; both pass through toString().toLong().
            // When the extra is missing, the current time is used, so the clock is set to about
            // now.
            var time = intent.extras?.get("cmd_value") ?: System.currentTimeMillis()
            LogUtils.d("time=$time => ${TimeUtils.millis2String(time.toString().toLong())}")

            // A value that does not parse as a number makes toLong throw before the reply is sent.
            SystemClock.setCurrentTimeMillis(time.toString().toLong())
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.set_systime"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置系统时间: $cmdId, $time")
            LogUtils.d("设置系统时间: $cmdId, $time")
        }
    }

    /** 设置扫描到数据时的出光时间间隔 */
    private val setScanIntervalBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // cmd_value defaults to 1000 and is kept both in Constant.saveContinueInterval as a
            // Long and in the scan tool's "interval_with_data" as an Int, so the two agree.
            val interval = intent.extras?.get("cmd_value") ?: 1000
            LogUtils.d("onReceive: interval = $interval")
            Constant.saveContinueInterval = interval.toString().toLong()
            ScanToolUtil.setValue(
                context,
                "interval_with_data",
                interval.toString().toInt()
            )
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.set_scan_interval"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置扫描到数据时的出光间隔: $cmdId, $interval")
            LogUtils.d("设置扫描到数据时的出光间隔: $cmdId, $interval")
        }
    }

    /** 设置扫描不到数据时的出光时间间隔 */
    private val setScanDelayIntervalBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // Same flow as the with-data interval, but stored in
            // Constant.saveContinueInterval4Failed and in "interval_no_data".
            val interval4Failed = intent.extras?.get("cmd_value") ?: 1000
            LogUtils.d("onReceive: interval4Failed = $interval4Failed")
            LogUtils.d("getScanner=$getScanner")
            Constant.saveContinueInterval4Failed = interval4Failed.toString().toLong()
            ScanToolUtil.setValue(
                context,
                "interval_no_data",
                interval4Failed.toString().toInt()
            )
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.set_scan_delay_interval"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置扫描不到数据时的出光间隔: $cmdId, $interval4Failed")
            LogUtils.d("设置扫描不到数据时的出光间隔: $cmdId, $interval4Failed")
        }
    }

    /** 是否开启连扫广播 */
    private val startRecycleScanBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // cmd_value defaults to true, so a command without it turns continuous scanning on;
            // the value is stored in Constant and in the scan tool.
            val open = intent.getBooleanExtra("cmd_value", true)
            Constant.saveContinueScan = open
            ScanToolUtil.setScanContinue(context, open)
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.start_recycle_scan"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("是否开启连扫: $cmdId, $open")
            LogUtils.d("是否开启连扫: $cmdId, $open")
        }
    }

    /** 是否允许下拉状态栏 */
    private val allowPullStatusbarBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            val open = intent.getBooleanExtra("cmd_value", true)
            // The reply carries whether the reflective status bar call succeeded, unlike most
            // other commands, which always report true.
            val result = if (open) {
                enableStatusBar()
            } else {
                disableStatusBar()
            }
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.allow_pull_statusbar"
                putExtra("cmd_id", cmdId)
                putExtra("result", result)
            })
            LogUtils.file("设置允许下拉状态栏: $cmdId, $open")
            LogUtils.d("设置允许下拉状态栏: $cmdId, $open")
        }
    }

    /** 是否禁用home键 */
    private val allowClickHomeKeyBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 使用无障碍，辅助功能
            ensureAccessibility()

            val cmdId = intent.getStringExtra("cmd_id").toString()
            val open = intent.getBooleanExtra("cmd_value", true)

            // The key setting goes to the system feature helper, and Constant.homeEnable keeps a
            // copy that other code in the app can read.
            FeatureSettingUtil.homeKeyEnable(context, open)
            Constant.homeEnable = open
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.allow_click_home_key"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置禁用home键: $cmdId, $open")
            LogUtils.d("设置禁用home键: $cmdId, $open")
        }
    }

    /** 是否允许扫描时补光 */
    private val setScanLightBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // The Boolean extra becomes 1 or 0 for the scanner's illumination parameter; it
            // defaults to on.
            val open = if (intent.getBooleanExtra("cmd_value", true)) 1 else 0
            ScanToolUtil.setScannerParam(context, ParamCode.ILLUMINATION_ON, open)
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.set_scan_light"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置扫描时是否补光: $cmdId, ${open != 0}")
            LogUtils.d("设置扫描时是否补光: $cmdId, ${open != 0}")
        }
    }

    /** 扫描输出模式广播 */
    private val scanOutputModelBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            val outputModel = intent.getIntExtra("cmd_value", 1)
            LogUtils.d("onReceive: outputModel = $outputModel")
            // Only 1 selects broadcast output; any other value, such as 2 or 0, selects emulated
            // key input.
            ScanToolUtil.setBarcodeSendMode(
                context,
                if (outputModel == 1) ScanToolUtil.SendMode.BROADCAST
                else ScanToolUtil.SendMode.EMUKEY
            )
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.scan_output_model"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置扫描输出模式: $cmdId, $outputModel(1是广播模式 2是模拟按键)")
            LogUtils.d("设置扫描输出模式: $cmdId, $outputModel(1是广播模式 2是模拟按键)")
        }
    }

    /** 是否允许点击多任务切换键 */
    private val allowClickSwitchTaskKeyBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 使用无障碍，辅助功能
            ensureAccessibility()

            val cmdId = intent.getStringExtra("cmd_id").toString()
            val open = intent.getBooleanExtra("cmd_value", true)
            // Only Constant.appSwitchEnable changes here; no system call is made, so the reply is
            // always true.
            if (open) {
                Constant.appSwitchEnable = true
            } else {
                Constant.appSwitchEnable = false
            }
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.allow_click_switch_task_key"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
            LogUtils.file("设置禁用多任务切换键: $cmdId, $open")
            LogUtils.d("设置禁用多任务切换键: $cmdId, $open")
        }
    }

    /** 是否支持OCR图片识别 */
    private val isOcrSupportBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 无障碍，辅助功能
            ensureAccessibility()

            // The reply is sent from checkOcrSupport inside a main-thread coroutine, so this
            // receiver returns before the result is known.
            val cmdId = intent.getStringExtra("cmd_id") ?: ""
            MainScope().launch {
                checkOcrSupport(cmdId)
            }
        }
    }

    /** OCR设置广播 */
    private val ocrConfigBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 无障碍
            ensureAccessibility()

            val cmdId = intent.getStringExtra("cmd_id") ?: ""
            // Updates lastOcrScan without writing scanner parameter 932; that happens at the next
            // start_scan only if its flag differs from this value.
            lastOcrScan = intent.getBooleanExtra("ocr_scan", true)
            val scanMode = intent.getIntExtra("ocr_scan_mode", 1)
            val receiveInfo = intent.getBooleanExtra("ocr_scan_receive_info", true)
            val scanMark =
                intent.getBooleanExtra("ocr_scan_mark", false)
            Log.d(TAG, "onReceive:ocr配置 $scanMode")
            // ocrConfigBroadcastFlow receives this service plus the parsed options; a missing
            // cmd_id is passed as an empty string.
            MainScope().launch {
                ocrConfigBroadcastFlow(this@ZTOBrivavioService, cmdId, scanMode, receiveInfo, scanMark)
            }
        }
    }

    /** ocr配置结果通知广播 */
    internal val ocrConfigBrivavioRecBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 无障碍
            ensureAccessibility()

            // Written from outside the command flow; it reads false when the result extra is
            // absent.
            ocrConfigSetResult = intent.getBooleanExtra("result", false)
            LogUtils.file("收到 ocr设置 zhaowei: $ocrConfigSetResult")
            LogUtils.d("收到 ocr设置 zhaowei: $ocrConfigSetResult")
        }
    }

    /** 是否支持原图扫描 */
    private val scanImgSupportBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //brivavio 无障碍
            ensureAccessibility()

            // The reply to this command comes from sendScanImgSupportResult, run in a coroutine on
            // the main thread.
            val cmdId = intent.getStringExtra("cmd_id") ?: ""
            MainScope().launch {
                sendScanImgSupportResult(this@ZTOBrivavioService, cmdId)
            }
        }
    }

    /** 设置原图扫描配置 */
    private val scanImgConfigBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.i(TAG, "onReceive: SCAN_IMG_CONFIG")
            //brivavio 无障碍
            ensureAccessibility()

            // Unlike most receivers, cmd_id is not converted, so a missing id is echoed as a null
            // extra.
            val cmdId = intent.getStringExtra("cmd_id")
            val switch = intent.getBooleanExtra("scan_img_switch", true)
            Constant.saveScanImgSwitch = switch
            Log.d(TAG, "onReceive SCAN_IMG_SWITCH: $switch")
            //扫描模式
            val mode = intent.getIntExtra("scan_img_mode", Constant.SCAN_IMG_MODE_PATH)
            // The switch, mode, compression and byte-array type fall back to their defaults
            // whenever their extras are missing, so a partial config resets them; for example,
            // omitting save_img_compress sets 80.
            Constant.saveScanImgMode = mode
            Log.d(TAG, "onReceive SCAN_IMG_MODE: $mode")

            //保存图片的后缀名
            val saveImgSuffix = intent.getStringExtra("save_img_suffix")
            if (saveImgSuffix != null) {
                Log.d(TAG, "onReceive SAVE_IMG_SUFFIX: $saveImgSuffix")
                Constant.saveImgSuffix = saveImgSuffix
            }
            //保存图片压缩比例
            val saveImgCompress = intent.getIntExtra("save_img_compress", 80)
            // The suffix and path are different: when their extras are absent, the stored values
            // stay as they were.
            Constant.saveImgCompress = saveImgCompress
            Log.d(TAG, "onReceive SAVE_IMG_COMPRESS: $saveImgCompress")
            //保存图片的路径
            var saveImgPath = intent.getStringExtra("save_img_path")

            // An empty or blank save_img_path becomes "/SaveImg", and any other string is stored
            // as given.
            if (saveImgPath != null) {
                //路径为空时使用 /SaveImg
                if (saveImgPath.isBlank()) {
                    Constant.saveImgPath = "/SaveImg"
                } else {
                    //保存图片路径
                    Constant.saveImgPath = saveImgPath
                }
                Log.d(TAG, "onReceive SAVE_IMG_PATH: ${Constant.saveImgPath}")
            }

            //保存图片的bytearray类型
            val scanImgBytearrayType = intent.getIntExtra("scan_img_byteArray_type", Constant.SCAN_IMG_BYTEARRAY_TYPE_JPG)
            // The reply is always true and is sent after every value has been stored.
            Constant.scanImgBytearrayType = scanImgBytearrayType
            Log.d(TAG, "onReceive SCAN_IMG_BYTEARRAY_TYPE: $scanImgBytearrayType")
            sendBroadcast(Intent().apply {
                action = "com.android.zto.pda.action.rec.scan_img_config"
                putExtra("cmd_id", cmdId)
                putExtra("result", true)
            })
        }
    }

    /** zhaowei ocr是否支持结果广播 */
    internal val zhaoweiOcrBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Not registered in onCreate; it is internal, so other code in the module can reach
            // it. It writes ocrSupport, false when the extra is missing.
            ocrSupport = intent.getBooleanExtra("result", false)
            LogUtils.file("收到 ocr zhaowei是否支持: $ocrSupport")
            LogUtils.d("收到 ocr zhaowei是否支持: $ocrSupport")
        }
    }

    /** 静默升级广播 */
    private val silenceUpgradeBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every early exit sends result false with the echoed cmd_id. A successful start gets
            // no reply here; that is left to SilenceUpgradeReceiver.
            val cmdId = intent.getStringExtra("cmd_id").toString()
            var installPath = intent.getStringExtra("install_path") ?: ""
            val autoReboot = intent.getBooleanExtra("has_auto_reboot", false)
            // A missing install_path defaults to "", which takes this branch.
            if (TextUtils.isEmpty(installPath)) {
                sendBroadcast(Intent().apply {
                    action = "com.android.zto.pda.action.rec.silence_upgrade"
                    putExtra("cmd_id", cmdId)
                    putExtra("result", false)
                })
                LogUtils.e("静默安装:安装路径为空")
                LogUtils.file("静默安装:安装路径为空")
                return
            }

            // Rewrites document-picker paths to file paths; for example
            // "/document/primary:Download/a.apk" becomes "/sdcard/Download/a.apk", and
            // "/document/home:a.apk" becomes "/sdcard/Documents/a.apk".
            if (installPath.startsWith("/document/home:")
            ) {
                installPath = installPath.replace("/document/home:", "/sdcard/Documents/")
            } else if (installPath.startsWith("/document/primary:")) {
                installPath = installPath.replace("/document/primary:", "/sdcard/")
            }

            //从当前安装包获取包名
            val pkgInfo = AppUtils.getApkInfo(File(installPath))
            // Only an installed app is upgraded: the installer then takes the package only when it
            // is signed with that app's certificate.
            if (pkgInfo == null || !AppUtils.isAppInstalled(pkgInfo.packageName)) {
                // Reached when the file cannot be read as an APK or its package is not installed
                // on the device.
                sendBroadcast(Intent().apply {
                    action = "com.android.zto.pda.action.rec.silence_upgrade"
                    putExtra("cmd_id", cmdId)
                    putExtra("result", false)
                })
                LogUtils.e("静默安装:安装包信息为空:${installPath}")
                LogUtils.file("静默安装:安装包信息为空:${installPath}")
                return
            }
            LogUtils.d("开始静默安装:${installPath}")
            LogUtils.file("开始静默安装:${installPath}")
            // The install runs on a new thread, so the main thread that delivers broadcasts is not
            // held up.
            thread {
                AppInstallUtil.installSilent(context, installPath, pkgInfo.packageName)
            }

            //静默安装结果广播
            val silenceInstallReceive = SilenceUpgradeReceiver(pkgInfo, this@ZTOBrivavioService, autoReboot, cmdId)

            // A new result receiver is registered for every accepted request and carries that
            // request's package info, reboot flag and cmd_id.
            val filter = IntentFilter()
            filter.addAction(AppInstallUtil.SILENT_INSTALL_ACTION)
            registerReceiver(silenceInstallReceive, filter)
        }
    }
    /** 扫描工具广播的扫描结果 */
    private val codeDataBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Uses the same path as decoder callbacks, so barcodes from the scan tool and from the
            // scanner SDK are handled alike.
            handleCodeData(intent.getStringExtra(Constant.CODE_DATA))
        }
    }

    private val getLocationBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val cmdId = intent.getStringExtra("cmd_id").toString()
            // The reply is sent from the location callback, so it comes only once a location is
            // delivered.
            GDLocationUtil.getCurrentLocation {
                Log.d("getCurrentLocation", GsonUtils.toJson(it).toString())
                val longitude = it.longitude.toString()// 经度
                val latitude = it.latitude.toString()// 纬度
                // The coordinate system is always reported with this fixed label, and both
                // coordinates are sent as decimal strings.
                val coordinatesType = "GCJ-02"
                sendBroadcast(Intent().apply {
                    action = "com.android.zto.pda.action.rec.get_location"
                    putExtra("cmd_id", cmdId)
                    putExtra("coordinates_type", coordinatesType)// "GCJ-02"
                    putExtra("longitude", longitude)// 经度
                    putExtra("latitude", latitude)// 纬度
                })
            }
        }
    }

    /** 检查是否有更新 */
    private fun checkVersion() {
        // Without a network connection the check returns without logging.
        if (!NetworkUtils.isConnected()) {
            return
        }
        // The request suspends on the main dispatcher, so notification and the forced download
        // start on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val result = runCatching {
                runCatching {
                    RxHttp.get(checkUrl).await<UpdateBean>()
                }.onSuccess { await ->
                    LogUtils.json(await)
                    //是否有新版本
                    if (await.versionCode.toInt() <= BuildConfig.VERSION_CODE) {
                        // Reached when the server versionCode is not above the installed one; for
                        // example, 27 against an installed 27 gives no update.
                        Log.i(TAG, "getVersion: 无需升级")
                        return@onSuccess
                    }
                    //是否强制更新
                    if (!await.force) {
                        //通知栏提示
                        Constant.updateBean = await
                        // An optional update is only announced, and the bean is saved so that a
                        // later downLoadEvent can download its link. A forced update downloads at
                        // once.
                        notification(await.msg ?: "", await.link)
                    } else {
                        breakpointDownloadAndProgress(await.link)
                    }
                }.onFailure { e ->
                    e.printStackTrace()
                    LogUtils.e("请求更新接口异常: $e")
                    LogUtils.file("请求更新接口异常: $e")
                }
            }
            // 外层记录处理过程中的异常，内层记录请求结果
            result.getOrNull()?.let { inner ->
                if (inner.isSuccess) {
                    LogUtils.d("结果: ${inner.getOrNull()}")
                } else {
                    LogUtils.e("结果: ${inner.getOrNull()}")
                }
            } ?: LogUtils.e("结果: $result")
        }
    }

    /** 创建弹窗通知 */
    private fun notification(msg: String = "", link: String) {
        // The notification has a fixed id, so a newer update notice replaces the old one.
        NotificationUtils.notify(66666) { builder ->
            val intent = Intent(this, MainActivity::class.java)
            // FLAG_UPDATE_CURRENT with request code 0 makes the existing PendingIntent take this
            // link, so tapping always opens MainActivity with the latest link.
            intent.putExtra("link", link)
            builder.setSmallIcon(R.drawable.ic_zt)
                .setContentTitle("PDA设备广播")
                .setContentText(msg)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
        }
    }

    /**
     * Shared between the forced-update path and the downLoadEvent path so they do not start a
     * second download while one is running.
     */
    private val downloading: AtomicBoolean = AtomicBoolean(false)

    /**
     * 断点下载文件
     */
    private suspend fun breakpointDownloadAndProgress(link: String?) {
        // A null or empty link returns without touching the flag.
        if (link.isNullOrEmpty()) {
            return
        }
        if (downloading.get()) {
            return
        }
        downloading.set(true)
        //断点续传下载
        val progressDownloadFile =
            PathUtils.getExternalStoragePath() + File.separator + "zto_scan" + File.separator + "app/update.apk"
        // An append download resumes into the existing file at the fixed path, so an interrupted
        // download picks up where it stopped. Progress callbacks run on the main thread.
        var result = RxHttp.get(link).toAppendDownload(
            progressDownloadFile,
            Dispatchers.Main
        ) {
            val currentSize = it.currentSize //已下载的字节大小
            val totalSize = it.totalSize //总字节大小
            Log.i(TAG, "breakpointDownloadAndProgress: $it")
            // When the downloaded byte count reaches the total, the file at the same path is
            // installed silently under this app's own package name.
            if (currentSize == totalSize) {
                LogUtils.d("开始静默安装")
                LogUtils.file("开始静默安装")
                //静默安装
                AppInstallUtil.installSilent(this@ZTOBrivavioService, progressDownloadFile, packageName)
            }
        }.onErrorReturn {
            // An error is turned into its text, so awaitResult returns a string instead of
            // throwing and the flag below is always reset.
            it.toString()
        }.awaitResult {
            Log.i(TAG, "breakpointDownloadAndProgress: $it")
        }
        downloading.set(false)
        Log.i(TAG, "breakpointDownloadAndProgress下载结果: $result")
    }

    /**
     * 初始化扫描工具配置
     * */
    private fun initBrivavioScanTool() {
        // Sound, vibration and stop-on-key-release are turned off, and the end character is
        // removed, so the scan tool sends only the raw barcode.
        ScanToolUtil.setPlaySound(this, false)
        ScanToolUtil.setVibrate(this, false)
        ScanToolUtil.setKeyUpToStopScan(this, false)
        //表示不需要结束符
        ScanToolUtil.setEndChar(this, ScanToolUtil.EndChar.NONE)
        //发送模式-广播模式
        ScanToolUtil.setBarcodeSendMode(this, ScanToolUtil.SendMode.BROADCAST)
        //扫描到的数据，发送的广播的action
        ScanToolUtil.setActionBarcodeBroadcast(
            this,
            Constant.ACTION_NAME
        )
        // The action and extra key set here must match the IntentFilter and getStringExtra used by
        // codeDataBroadcast.
        ScanToolUtil.setKeyBarcodeBroadcast(
            this,
            Constant.CODE_DATA
        )
        // The scanner's own ScanService is started by explicit component only when it is not
        // already running.
        if (!ServiceUtils.isServiceRunning("com.brivavio.scanner.service.ScanService")) {
            val startScanService =
                ComponentName("com.brivavio.scanner.activity", "com.brivavio.scanner.service.ScanService")
            val intent = Intent()
            intent.component = startScanService
            startService(intent)
        }
    }

    private fun initCheck() {
    }
    /**
     * Sends one PARAM_SETTINGS broadcast per given number, each with value 1; for example, (3, 5)
     * sends two broadcasts. The target package limits delivery to the scanner app.
     */
    private fun sendOpenCodeBroadcast(vararg number: Int) {
            Log.d(TAG, "打开码制: ${number.toList()} ")
            for (i in number) {
                val intent = Intent("com.brivavio.scanner.action.PARAM_SETTINGS")
                intent.setPackage("com.brivavio.scanner.activity")
                intent.putExtra("number", i)
                intent.putExtra("value", 1)
                sendBroadcast(intent)
            }
        }

        /**
         * The mirror of sendOpenCodeBroadcast: each number is sent with value 0.
         */
        private fun sendCloseCodeBroadcast(vararg number: Int) {
            Log.d(TAG, "关闭码制: ${number.toList()} ")
            for (i in number) {
                val intent = Intent("com.brivavio.scanner.action.PARAM_SETTINGS")
                intent.setPackage("com.brivavio.scanner.activity")
                intent.putExtra("number", i)
                intent.putExtra("value", 0)
                sendBroadcast(intent)
            }
        }

        private fun openScanner() {
        }

        /**
         * Both decode paths end here; the data, which may be null, goes to the top-level
         * handleCodeData together with a new main-thread scope.
         */
        fun handleCodeData(data: String?) {
            MainScope().launch {
                handleCodeData(this, data)
            }
        }

        companion object {
            /** 全局计时器 */
            var timer: Timer? = null
            /**
             * Used as the log tag in every Log call in this class.
             */
            const val TAG = "ZTOBrivavioService"
            const val checkUrl = "https://upgrade.example/version.txt"
        }

        /**
         * Purges and cancels the shared timer, then clears it; any exception is ignored, so the
         * call never throws.
         */
        private fun cancelTime() {
            try {
                if (timer != null) {
                    timer!!.purge()
                    timer!!.cancel()
                    timer = null
                }
            } catch (e: Exception) {
            }
        }

        /*设置禁用状态栏*/
        private fun disableStatusBar(): Boolean {
            // Looks up StatusBarManager by reflection and calls its disable method with this flag
            // value. Any reflection failure returns false, which the status bar command sends back
            // as its result.
            val service = getSystemService("statusbar")
            try {
                val statusBarManager = Class.forName("android.app.StatusBarManager")
                val disable =
                    statusBarManager.getMethod("disable", Int::class.javaPrimitiveType)
                disable.invoke(service, 0x00010000)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /*设置启用状态栏*/
        private fun enableStatusBar(): Boolean {
            val service = getSystemService("statusbar")
            try {
                val statusBarManager = Class.forName("android.app.StatusBarManager")
                val disable =
                    statusBarManager.getMethod("disable", Int::class.javaPrimitiveType)
                // Calls the same reflective disable method with zero, so no flag is passed.
                disable.invoke(service, 0x00000000)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }

        /**
         * Called by the scanner when decoding finishes; only the barcode string is passed on.
         */
        override fun onDecodeComplete(decodeInfo: DecodeInfo) {
            Log.d(TAG, "handleCodeData:sendBroadcast")
            handleCodeData(decodeInfo.barcode)
        }

    }

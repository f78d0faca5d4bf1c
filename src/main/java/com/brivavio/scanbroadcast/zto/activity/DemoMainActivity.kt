/*
 * Runs a request and reply exchange with the scanner service over system broadcasts. Buttons set
 * up in onCreate send command broadcasts, most tagged with a fresh random cmd_id. Seven receivers
 * listen on result actions and write what they get into the receiveMsg text box and the log. Each
 * of the four command actions (ocr_support, ocr_config, scan_img_support, scan_img_config) has a
 * reply action with an extra rec segment, such as action.ocr_support and action.rec.ocr_support.
 * The receivers are fields, so onDestroy can unregister the same instances that onCreate
 * registered.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.brivavio.scanbroadcast.zto.R
import java.util.UUID

class DemoMainActivity : AppCompatActivity() {


    companion object {
        /**
         * Log tag used by every receiver and log call in this activity.
         */
        const val TAG = "DemoMainActivity"
    }


    /**
     * 扫描识别结果广播
     */
    val scanResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Called on the main thread for rec.start_scan. intent?.run ignores a null intent. A
        // missing action prints as an empty string, but a missing code extra prints as the text
        // null, because a null in a Kotlin string template becomes "null".
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val text = "获取扫描识别结果 action:${this.action ?: ""} code:${this.getStringExtra("code")}"
                receiveMsg.setText(
                    text
                )
                Log.d(
                    TAG, text
                )
            }
        }
    }

    /**
     * 扫描保存图片广播
     */
    val scanImgResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // The size is read through ?. so a missing img_byteArray extra prints as null
                // instead of throwing.
                val text = "获取OCR保存图片 action:${this.action ?: ""}img_byteArray:${this.getByteArrayExtra("img_byteArray")?.size}"
                receiveMsg.setText(
                    text
                )
                // The array is fetched a second time for the check below, and a null or
                // zero-length array only skips the extra log line.
                val byteArray = this.getByteArrayExtra("img_byteArray")

                if (byteArray != null && byteArray.size > 0) {
                    Log.d(
                        TAG,
                        "onReceive: 显示图片"
                    )
                }

                Log.d(
                    TAG, text
                )
            }
        }
    }


    /**
     * OCR扫描识别结果广播
     */
    val ocrResultReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // The code and ocr_receive_info parts are joined with no separator, so a code of
                // 123 with info X reads "code:123receiveInfo:X".
                val text = "获取OCR扫描识别结果 action:${this.action ?: ""} code:${this.getStringExtra("code")}" +
                        "receiveInfo:${this.getStringExtra("ocr_receive_info")}"
                receiveMsg.setText(
                    text
                )
                Log.d(
                    TAG, text
                )
            }
        }
    }

    /**
     * 设置OCR功能
     */
    val setOcrConfigReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // result is read with a default of false, so a reply without that extra shows
                // result:false, the same as a reported failure.
                val text = "设置OCR配置 action:${this.action ?: ""} cmd_id:${this.getStringExtra("cmd_id")}" +
                        "result:${this.getBooleanExtra("result", false)}"
                receiveMsg.setText(
                    text
                )
                Log.d(
                    TAG, text
                )
            }
        }
    }

    /**
     * Reply to the wheather_support_ocr button, registered for rec.ocr_support, with the same
     * false default for result.
     */
    val supportOcrReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val text = "是否支持OCR action:${this.action ?: ""} cmd_id:${this.getStringExtra("cmd_id")}" +
                        "result:${this.getBooleanExtra("result", false)}"

                receiveMsg.setText(
                    text
                )
                Log.d(
                    TAG, text
                )
            }
        }
    }

    /**
     * 设置保存图片功能
     */
    val setImgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // All three scan_img_config buttons send the same action, so their replies all arrive
        // here, and only the shown cmd_id tells them apart.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val text = "取图设置结果 action:${this.action ?: ""} cmd_id:${this.getStringExtra("cmd_id")}" +
                        "result:${this.getBooleanExtra("result", false)}"
                receiveMsg.setText(
                    text
                )
                Log.d(
                    TAG, text
                )
            }
        }
    }

    /**
     * Reply to the wheather_support_img_config button, registered for rec.scan_img_support.
     */
    val supportImgReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val text = "是否支持取图设置 action:${this.action ?: ""} cmd_id:${this.getStringExtra("cmd_id")}" +
                        "result:${this.getBooleanExtra("result", false)}"
                receiveMsg.setText(text)
                Log.d(
                    TAG, text
                )
            }
        }
    }


    /**
     * Bound in onCreate before any receiver is registered, so an early broadcast still finds the
     * view. Each receiver replaces the whole text, so only the latest reply stays visible.
     */
    lateinit var receiveMsg: EditText

    /**
     * In this activity the buttons only ever clear this view with a null bitmap.
     */
    lateinit var img: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_main)
        val bitmap = BitmapFactory.decodeFile("/sdcard/LastAiSuccessImage.jpg")
        receiveMsg = findViewById(R.id.response)
        img = findViewById(R.id.img)

        // These seven registrations mirror the seven unregisterReceiver calls in onDestroy. A
        // receiver added here must also be removed there, and unregistering one that was never
        // registered throws IllegalArgumentException.
        registerReceiver(
            supportOcrReceiver,
            IntentFilter("com.android.zto.pda.action.rec.ocr_support")
        )
        registerReceiver(
            setOcrConfigReceiver,
            IntentFilter("com.android.zto.pda.action.rec.ocr_config")
        )
        registerReceiver(
            supportImgReceiver,
            IntentFilter("com.android.zto.pda.action.rec.scan_img_support")
        )
        registerReceiver(
            setImgReceiver,
            IntentFilter("com.android.zto.pda.action.rec.scan_img_config")
        )

        // 扫描头识别结果
        registerReceiver(
            scanResultReceiver,
            IntentFilter("com.android.zto.pda.action.rec.start_scan")
        )
        // OCR扫描识别结果
        registerReceiver(
            ocrResultReceiver,
            IntentFilter("com.android.zto.pda.action.rec.ocr_scan")
        )
        // OCR抓拍保存图片数据
        registerReceiver(
            scanImgResultReceiver,
            IntentFilter("com.android.zto.pda.action.rec.scan_img_result")
        )


        // sendBroadcast returns at once, and the answer comes later through the matching rec
        // receiver, not as a return value.
        findViewById<Button>(R.id.wheather_support_ocr).setOnClickListener {
            /**
             * 查询是否支持OCR
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.ocr_support")
            // A new random UUID for each click identifies this request. The reply receiver
            // displays whatever cmd_id comes back with the result.
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            sendBroadcast(intent)
            // The image is cleared right after sending, before any reply can arrive.
            img.setImageBitmap(null)
        }


        // Sends one fixed OCR setup: OCR on, scan head mode 0, results returned and focus frame
        // marking on. The outcome arrives on rec.ocr_config.
        findViewById<Button>(R.id.set_default_ocr_config).setOnClickListener {
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.ocr_config")
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            // OCR总开关
            intent.putExtra("ocr_scan", true)
            // OCR扫码头识别模式 0-使用扫码头识别 1-使用相机OCR识别
            intent.putExtra("ocr_scan_mode", 0)
            // OCR识别结果返回开关 true-返回 false-不返回
            intent.putExtra("ocr_scan_receive_info", true)
            // OCR识别焦点框标记开关 true-开启 false-关闭
            intent.putExtra("ocr_scan_mark", true)
            sendBroadcast(intent)
            img.setImageBitmap(null)
        }

        findViewById<Button>(R.id.wheather_support_img_config).setOnClickListener {
            /**
             * 查询是否支持OCR抓拍图片保存
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.scan_img_support")
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            sendBroadcast(intent)
            img.setImageBitmap(null)
        }

        // The three scan_img_config buttons send the same keys with different values. This one
        // uses mode 0 with webp, and the next two use mode 1 with jpg and byteArray type 0 or 1.
        findViewById<Button>(R.id.set_img_config_path).setOnClickListener {
            /**
             * 设置OCR抓拍图片保存配置
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.scan_img_config")
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            // OCR抓拍图片开关 true-开启 false-关闭
            intent.putExtra("scan_img_switch", true)
            // OCR抓拍图片返回模式 0-路径模式 1-Bitmap模式
            intent.putExtra("scan_img_mode", 0)
            // OCR抓拍图片格式 jpg webp raw png
            intent.putExtra("save_img_suffix", "webp")
            // OCR抓拍图片压缩质量 1-100
            intent.putExtra("save_img_compress", 80)
            // OCR抓拍图片保存路径：路径模式生效
            intent.putExtra("save_img_path", "/SaveImg")
            // OCR抓拍ByteArray数据类型：ByteArray格式会生效
            intent.putExtra("scan_img_byteArray_type", 0)
            sendBroadcast(intent)
            img.setImageBitmap(null)
        }

        // Same as the button above, except scan_img_mode is 1 and the suffix is jpg. save_img_path
        // is still sent.
        findViewById<Button>(R.id.set_img_config_bytearray_jpg).setOnClickListener {
            /**
             * 设置OCR抓拍图片保存配置
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.scan_img_config")
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            // OCR抓拍图片开关 true-开启 false-关闭
            intent.putExtra("scan_img_switch", true)
            // OCR抓拍图片返回模式 0-路径模式 1-Bitmap模式
            intent.putExtra("scan_img_mode", 1)
            // OCR抓拍图片格式 jpg webp raw png
            intent.putExtra("save_img_suffix", "jpg")
            // OCR抓拍图片压缩质量 1-100
            intent.putExtra("save_img_compress", 80)
            // OCR抓拍图片保存路径：路径模式生效
            intent.putExtra("save_img_path", "/SaveImg")
            // OCR抓拍ByteArray数据类型：ByteArray格式会生效
            intent.putExtra("scan_img_byteArray_type", 0)
            sendBroadcast(intent)
            img.setImageBitmap(null)
        }

        // Differs from the button above only in scan_img_byteArray_type, which is 1 here.
        findViewById<Button>(R.id.set_img_config_bytearray_nv21).setOnClickListener {
            /**
             * 设置OCR抓拍图片保存配置
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.scan_img_config")
            intent.putExtra("cmd_id", UUID.randomUUID().toString())
            // OCR抓拍图片开关 true-开启 false-关闭
            intent.putExtra("scan_img_switch", true)
            // OCR抓拍图片返回模式 0-路径模式 1-Bitmap模式
            intent.putExtra("scan_img_mode", 1)
            // OCR抓拍图片格式 jpg webp raw png
            intent.putExtra("save_img_suffix", "jpg")
            // OCR抓拍图片压缩质量 1-100
            intent.putExtra("save_img_compress", 80)
            // OCR抓拍图片保存路径：路径模式生效
            intent.putExtra("save_img_path", "/SaveImg")
            // OCR抓拍ByteArray数据类型：ByteArray格式会生效
            intent.putExtra("scan_img_byteArray_type", 1)
            sendBroadcast(intent)
            img.setImageBitmap(null)
        }

        // Sends a simulated result on the ".brivavio" action. None of the receivers registered here
        // listen for it.
        findViewById<Button>(R.id.send_test).setOnClickListener {
            /**
             * 模拟识别结果
             */
            val intent = Intent()
            intent.setAction("com.android.zto.pda.action.brivavio")
            // The payload is a comma-separated string whose first two fields are empty.
            intent.putExtra("zto_code_data", ",,分机号,收件人姓名")
            sendBroadcast(intent)
        }
    }

    /**
     * Removes exactly the seven instances registered in onCreate. Their order does not matter, but
     * each one must be paired with its registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(supportOcrReceiver)
        unregisterReceiver(setOcrConfigReceiver)
        unregisterReceiver(supportImgReceiver)
        unregisterReceiver(setImgReceiver)
        unregisterReceiver(scanResultReceiver)
        unregisterReceiver(ocrResultReceiver)
        unregisterReceiver(scanImgResultReceiver)
    }

}

/*
 * Crash screen for CustomActivityOnCrash. It reads the crash config and the stack trace from the
 * launching intent. One button restarts the app with that config. Another shows the trace in a
 * dialog and, if the user confirms, copies it to the clipboard. Both buttons use clickNoRepeat
 * instead of plain click listeners.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.ext.clickNoRepeat
import com.brivavio.scanbroadcast.zto.ext.getClipboardManager
import com.brivavio.scanbroadcast.zto.ext.infoToast
import com.brivavio.scanbroadcast.zto.ext.showMessage

class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        initView()
    }

    private fun initView() {
        // let is called without ?., so this block runs even when supportActionBar is null, and
        // title here is the activity's own title.
        supportActionBar.let {
            title = "发生错误"
        }

        // The config is read once. If the intent has none, the restart button does nothing.
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)


        findViewById<View>(R.id.errorRestart).clickNoRepeat {
            if (config != null)
                CustomActivityOnCrash.restartApplication(this, config)
        }

        findViewById<View>(R.id.errorSendError).clickNoRepeat {
            // The trace is read again on each click, and a null trace means no dialog is shown.
            val error = CustomActivityOnCrash.getStackTraceFromIntent(intent)
            if (error != null) {
                // The positive action copies the trace under the label errorLog. setPrimaryClip is
                // skipped when cm is null, while the toast still appears.
                this.showMessage(message = error,
                        title = "发现有Bug反馈给作者？",
                        positiveButtonText = "好的",
                        positiveAction = {
                            //获取剪贴板管理器：
                            val cm: ClipboardManager? = getClipboardManager()
                            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                            val clipData = ClipData.newPlainText(
                                    "errorLog",
                                    error
                            )
                            //把数据集设置（复制）到剪贴板
                            cm?.setPrimaryClip(clipData)
                            "已复制错误日志".infoToast()
                        },
                        negativeButtonText = "不了"
                )
            }
        }


    }
}

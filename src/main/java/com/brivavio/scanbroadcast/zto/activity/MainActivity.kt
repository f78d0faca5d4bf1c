/*
 * Home screen that starts ZTOBrivavioService when created. Each time it resumes, it offers any
 * pending update held in Constant.updateBean and shows the version text along with the device SN.
 */
package com.brivavio.scanbroadcast.zto.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brivavio.scanbroadcast.zto.R
import com.brivavio.scanbroadcast.zto.constant.Constant
import com.brivavio.scanbroadcast.zto.ext.getSN
import com.brivavio.scanbroadcast.zto.ext.showMessage
import com.brivavio.scanbroadcast.zto.service.ZTOBrivavioService
import com.blankj.utilcode.util.ActivityUtils

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs on every onCreate, including recreation. Starting a service that is already running
        // delivers another onStartCommand rather than creating a second instance.
        startService(Intent(this, ZTOBrivavioService::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the dialog comes back each time while updateBean stays
        // non-null. Confirming posts true to Constant.downLoadEvent.
        Constant.updateBean?.let {
            showMessage(message = it.msg ?: "", title = "有新版本啦", positiveAction = {
                Constant.downLoadEvent.postValue(true)
            })
        }

        val textView = findViewById<TextView>(R.id.version_tv)
        textView.text = "应用版本v2.7_20260119\n协议版本2.6\n\nSN:" + getSN()
        // A long press on the version text opens DemoMainActivity, and returning true consumes the
        // event.
        textView.setOnLongClickListener {
            ActivityUtils.startActivity(DemoMainActivity::class.java)
            true
        }
    }


}

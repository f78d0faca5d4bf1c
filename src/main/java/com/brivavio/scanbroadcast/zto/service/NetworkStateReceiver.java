/*
 * Reacts to any broadcast it receives, ignoring the intent's action and extras, by starting the
 * service and then raising the version-check event with true.
 */
package com.brivavio.scanbroadcast.zto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavio.scanbroadcast.zto.constant.Constant;
import com.brivavio.scanbroadcast.zto.ext.AppExtKt;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppExtKt.startZTOBrivavioService();
        Constant.INSTANCE.getCheckVersionEvent().postValue(true);
    }

}

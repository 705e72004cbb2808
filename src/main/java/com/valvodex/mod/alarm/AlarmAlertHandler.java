package com.valvodex.mod.alarm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.britenex.valvodex.data.MyApp;

/**
 * Message handler for AlarmAlert that only logs when MyApp.debug is set.
 */
class AlarmAlertHandler extends Handler {
    final AlarmAlert alert;

    AlarmAlertHandler(AlarmAlert a) {
        alert = a;
    }

    @Override
    public void handleMessage(Message msg) {
        if (MyApp.debug) Log.e("AlarmAlert", "handler called");
    }
}

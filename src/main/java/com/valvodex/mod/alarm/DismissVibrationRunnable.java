/*
 * Stops only the vibration through alert.stopVibration, then releases the ScreenWaker lock and
 * re-enables the keyguard in the same order as DismissAlarmRunnable does for the alarm.
 */
package com.valvodex.mod.alarm;

import android.util.Log;

import com.britenex.valvodex.data.MyApp;
import com.britenex.share.mod.wake.KeyguardHelper;
import com.britenex.share.mod.wake.ScreenWaker;

class DismissVibrationRunnable implements Runnable {
    final AlarmAlert alert;

    DismissVibrationRunnable(AlarmAlert a) {
        alert = a;
    }

    @Override
    public void run() {
        if (MyApp.debug) Log.e("AlarmAlert", "setupDismissVibrationRunnable");
        alert.stopVibration();
        ScreenWaker.release();
        KeyguardHelper.reenable();
    }
}

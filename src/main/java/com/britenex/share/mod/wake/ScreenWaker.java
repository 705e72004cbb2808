package com.britenex.share.mod.wake;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen for an alarm and drops the keyguard so the alert shows over the lock screen.
 * release() and KeyguardHelper.reenable() undo both; each may be called more than once.
 */
public class ScreenWaker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        if (wakeLock != null) return;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "valvodex:alarm");
        wakeLock.acquire();
    }

    public static void disableKeyguard(Context context) {
        if (KeyguardHelper.keyguardLock != null) return;
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardHelper.keyguardLock = km.newKeyguardLock("valvodex:alarm");
        KeyguardHelper.keyguardLock.disableKeyguard();
    }

    public static void release() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) wakeLock.release();
            wakeLock = null;
        }
    }
}

package com.britenex.share.mod.wake;

import android.app.KeyguardManager;

/**
 * Holds the keyguard lock that ScreenWaker.disableKeyguard takes, and gives the keyguard back.
 */
public class KeyguardHelper {
    static KeyguardManager.KeyguardLock keyguardLock;

    public static void reenable() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }
}

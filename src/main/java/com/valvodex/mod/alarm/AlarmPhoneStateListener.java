/*
 * Listens for call-state changes for an AlarmAlert, comparing each non-idle state with the
 * callState value that the alert keeps.
 */
package com.valvodex.mod.alarm;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class AlarmPhoneStateListener extends PhoneStateListener {
    final AlarmAlert alert;

    AlarmPhoneStateListener(AlarmAlert a) {
        alert = a;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // no action is taken when the call state changes
        if (state != TelephonyManager.CALL_STATE_IDLE && state != alert.callState) {
        }
    }
}

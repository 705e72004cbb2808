/*
 * Handles a playback error by stopping and releasing the player, then setting the alert's
 * mediaPlayer field to null; returning true tells MediaPlayer the error was handled.
 */
package com.valvodex.mod.alarm;

import android.media.MediaPlayer;
import android.util.Log;

import com.britenex.valvodex.data.MyApp;

class AlarmErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmAlert alert;

    AlarmErrorListener(AlarmAlert a) {
        alert = a;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (MyApp.debug) Log.e("AlarmAlert", "Error occurred while playing audio.");
        mp.stop();
        mp.release();
        alert.mediaPlayer = null;
        //consumed
        return true;
    }
}

/*
 * Gives a Game activity click sounds, vibration and a home-screen shortcut. The constructor loads
 * two raw click clips into separate MediaPlayers, and playSound starts whichever one matches the
 * resource id passed in.
 */
package com.ralvara.tictactoewifi;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

public class Utils {

    private Game gm;
    public MediaPlayer mp;
    public MediaPlayer mp2;
    private int click_one = 0;
    private int click_fault = 0;

    public Utils(Game gmm) {
        gm = gmm;
        click_one = R.raw.click_one;
        click_fault = R.raw.click_fault;
        // MediaPlayer.create returns an already prepared player, so start can be called later
        // without calling prepare.
        mp = MediaPlayer.create(gm.getBaseContext(), click_one);
        mp2 = MediaPlayer.create(gm.getBaseContext(), click_fault);
    }

    public void playSound(int audio_file) {

        // An id other than the two loaded clips plays nothing.
        if (audio_file == click_one) {
            mp.start();
        }

        if (audio_file == click_fault) {
            mp2.start();
        }
    }

    public void vibrate() {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) gm.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 100 milliseconds
        v.vibrate(100);
    }

    /**
     * Broadcasts the launcher's install-shortcut action; the inner intent reopens Game in a new
     * task, clearing any activities above it.
     */
    public void ShortcutIcon() {

        Intent shortcutIntent = new Intent(gm.getApplicationContext(), Game.class);

        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Tic Tac Toe Wifi");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(gm.getApplicationContext(), R.drawable.ic_launcher));

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        gm.getApplicationContext().sendBroadcast(addIntent);
    }
}

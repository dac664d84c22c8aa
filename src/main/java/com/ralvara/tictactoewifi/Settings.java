/*
 * Holds user preferences as strings; sound and vibration count as enabled only when their field is
 * "on".
 */
package com.ralvara.tictactoewifi;

public class Settings {
    public String theme = "default";
    public String player_name = "you";
    public String bullet = "x";
    public String sound = "on";
    public String vibrator = "on";

    public boolean isSoundEnabled() {
        // equals is case-sensitive, so "On" reads as disabled.
        return sound.equals("on");
    }

    public boolean isVibratorEnabled() {
        return vibrator.equals("on");
    }
}

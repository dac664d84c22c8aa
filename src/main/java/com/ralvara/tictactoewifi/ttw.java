/*
 * Application subclass holding a shared reference to a Game instance.
 */
package com.ralvara.tictactoewifi;

import android.app.Application;

public class ttw extends Application {

    public Game gm;

}

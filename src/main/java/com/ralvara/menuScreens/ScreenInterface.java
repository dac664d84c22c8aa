/*
 * Contract for menu screens: show, hide and handle their own clicks.
 */
package com.ralvara.menuScreens;

import android.view.View;

public interface ScreenInterface extends View.OnClickListener {

	public void showScreen();
	public void hideScreen();
}

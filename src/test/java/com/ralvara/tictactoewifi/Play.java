package com.ralvara.tictactoewifi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What a player does to the Game activity under Robolectric. */
final class Play {

	static Game start() {
		return launch().get();
	}

	static ActivityController<Game> launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		return Robolectric.buildActivity(Game.class).setup();
	}

	/** Touches the game table at the given point, as a finger would. */
	static void touchAt(Game gm, int x, int y) {
		long t = SystemClock.uptimeMillis();
		gm.findViewById(R.id.game_table).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static void touch(Game gm, String cell) {
		Coord c = gm.getCoord(cell);
		touchAt(gm, c.x1 + 5, c.y1 + 5);
	}

	/** Touches a cell and lets the robot answer. */
	static void move(Game gm, String cell) {
		touch(gm, cell);
		later(800);
	}

	static void later(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void back(Game gm) {
		gm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible view in the menu layout that shows the given text. */
	static View entry(Game gm, String text) {
		View v = find(gm.findViewById(R.id.menu_list_layout), text);
		if (v == null) {
			fail("no visible entry " + text);
		}
		return v;
	}

	static void click(Game gm, int text) {
		entry(gm, gm.getString(text)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the new game menu and picks one of its entries. */
	static void newGame(Game gm, int entry) {
		gm.findViewById(R.id.new_game_button).performClick();
		click(gm, entry);
	}

	/** Answers the latest popup with one of its buttons. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		later(0);
	}

	static String text(Game gm, int id) {
		return ((TextView) gm.findViewById(id)).getText().toString();
	}

	static boolean shows(Game gm, int id) {
		return gm.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** "X", "O" or "" for a cell of the board. */
	static String piece(Game gm, String cell) {
		Coord c = gm.getCoord(cell);
		return c.bullet == null ? "" : c.bullet.bullet_type;
	}

	/** Idles the main looper until the socket threads have brought about the condition. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}
}

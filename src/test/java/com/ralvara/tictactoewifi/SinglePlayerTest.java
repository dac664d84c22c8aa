/*
 * Drives the single-player side of Game through its menus and touches as a player would: menus,
 * default settings, the robot at hard and on the 5x5 board, options, stats, back handling, the
 * launcher shortcut and MatrixScreen's grid. Each game starts from the main menu, and later()
 * advances the main looper so the robot's delayed reply lands before the next assert. Sound and
 * vibration are checked through Robolectric's MediaPlayer and Vibrator shadows.
 */
package com.ralvara.tictactoewifi;

import static com.ralvara.tictactoewifi.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvara.gameScreens.MatrixScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The games and menus on one phone, each started from the main menu as a player would. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

	@Test
	public void startShowsTheMainMenuAndStoresDefaultSettings() {
		Game gm = start();
		for (int id : new int[] { R.id.new_game_button, R.id.multi_player_button, R.id.options_button, R.id.stats_button }) {
			assertTrue(shows(gm, id));
		}
		// The score stays hidden until a game starts.
		assertFalse(shows(gm, R.id.score));
		// A fresh start stores the defaults: name "You", bullet x, sound and vibrator on.
		Settings s = gm.db.getSettings();
		assertEquals("You", s.player_name);
		assertEquals("x", s.bullet);
		assertEquals("on", s.sound);
		assertEquals("on", s.vibrator);
	}

	@Test
	public void newGameMenuShowsItsEntriesAndBackReturns() {
		Game gm = start();
		gm.findViewById(R.id.new_game_button).performClick();
		for (int text : new int[] { R.string.matrix_table, R.string.single_easy, R.string.single_medium, R.string.single_hard }) {
			entry(gm, gm.getString(text));
		}
		// The level menu hides the main buttons; back restores them and hides the level entries.
		assertFalse(shows(gm, R.id.new_game_button));
		back(gm);
		assertTrue(shows(gm, R.id.new_game_button));
		assertNull(find(gm.findViewById(R.id.menu_list_layout), gm.getString(R.string.single_easy)));
	}

	/** At hard the robot opens at c3, answers 800 ms after each touch and wins a3-b2-c1. */
	static void loseToHardRobot(Game gm) {
		newGame(gm, R.string.single_hard);
		// At hard the robot moves first, taking c3 before any touch.
		assertEquals("O", piece(gm, "c3"));
		touch(gm, "a1");
		assertEquals("X", piece(gm, "a1"));
		// The reply is delayed: a3 is still empty right after the touch and filled once 800 ms
		// pass.
		assertEquals("", piece(gm, "a3"));
		later(800);
		assertEquals("O", piece(gm, "a3"));
		move(gm, "b3");
		assertEquals("O", piece(gm, "c1"));
		move(gm, "c2");
		// b2 completes the robot's a3-b2-c1 diagonal.
		assertEquals("O", piece(gm, "b2"));
	}

	@Test
	public void threeByThreeGameIsWonScoredStoredAndRestarted() {
		Game gm = start();
		loseToHardRobot(gm);
		assertEquals("0=1", text(gm, R.id.score));
		// After the robot's win PLAYER is -1, and one row with level "hard" is stored.
		assertEquals(-1, gm.PLAYER);
		ArrayList<Stat> stats = gm.db.getStats("single");
		assertEquals(1, stats.size());
		assertEquals("hard", stats.get(0).game_level);
		assertEquals("1", stats.get(0).player2_wins);

		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes restarts the game: the robot opens at c3 again and it is the player's turn.
		assertEquals(1, gm.used_coords.size());
		assertEquals("O", piece(gm, "c3"));
		assertEquals(0, gm.PLAYER);
	}

	@Test
	public void matrixRobotOpensAtTheCentreAndTouchesMustBeNextToATakenCell() {
		Game gm = start();
		newGame(gm, R.string.matrix_table);
		assertEquals("O", piece(gm, "c3"));
		// a1 is not next to the taken c3, so the touch is refused and mp2 plays.
		touch(gm, "a1");
		assertEquals("", piece(gm, "a1"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(gm.utils.mp2).getState());
		// b2 touches c3 diagonally and is accepted, and the robot's reply brings the count to 3.
		touch(gm, "b2");
		assertEquals("X", piece(gm, "b2"));
		later(800);
		assertEquals(3, gm.used_coords.size());
	}

	@Test
	public void optionsAreSavedOnBackAndUsedByTheNextGame() {
		Game gm = start();
		gm.findViewById(R.id.options_button).performClick();
		((EditText) entry(gm, "You")).setText("Ann");
		// The po entry switches the bullet to o, as the saved settings then show.
		click(gm, R.string.po);
		click(gm, R.string.sound);
		// Two clicks bring sound back to on, with the mp player started.
		click(gm, R.string.sound);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(gm.utils.mp).getState());
		click(gm, R.string.vibrator);
		click(gm, R.string.vibrator);
		// Two clicks bring the vibrator back to on, and the shadow records a 100 ms vibration.
		assertEquals(100, shadowOf((Vibrator) gm.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Back saves the options and shows a toast.
		back(gm);
		assertEquals(gm.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
		assertEquals("Ann", gm.db.getSettings().player_name);
		assertEquals("o", gm.db.getSettings().bullet);

		newGame(gm, R.string.single_easy);
		assertEquals("Ann", text(gm, R.id.player1_text));
		// Ann's first touch in the next game places O.
		touch(gm, "b2");
		assertEquals("O", piece(gm, "b2"));
	}

	@Test
	public void statsShowSingleAndMultiplayerRowsAndReset() {
		Game gm = start();
		loseToHardRobot(gm);
		// No on the end popup returns to the menu before the stats open.
		answer(DialogInterface.BUTTON_NEGATIVE);
		gm.db.addStat("multi", "", "simple", "You", 0, "Bob", 1, 0);
		gm.findViewById(R.id.stats_button).performClick();
		View menu = gm.findViewById(R.id.menu_list_layout);
		entry(gm, "hard");
		entry(gm, "Robot");
		assertNull(find(menu, "Bob"));
		// The multiplayer tab swaps the rows: Bob appears and Robot goes.
		click(gm, R.string.multi_player);
		entry(gm, "Bob");
		assertNull(find(menu, "Robot"));
		// Opened again, the stats show the single-player rows under the single-player tab.
		back(gm);
		gm.findViewById(R.id.stats_button).performClick();
		entry(gm, "Robot");
		// The active tab's entry is red and the other DarkBrown; new_game labels the single-player
		// tab.
		assertEquals(gm.getColor(R.color.red), ((TextView) entry(gm, gm.getString(R.string.new_game))).getCurrentTextColor());
		assertEquals(gm.getColor(R.color.DarkBrown), ((TextView) entry(gm, gm.getString(R.string.multi_player))).getCurrentTextColor());
		// Reset empties the shown list and both stat groups.
		click(gm, R.string.reset);
		assertNull(find(menu, "Bob"));
		assertTrue(gm.db.getStats("single").isEmpty());
		assertTrue(gm.db.getStats("multi").isEmpty());
	}

	@Test
	public void backOnTheMainMenuClosesTheActivity() {
		Game gm = start();
		back(gm);
		assertTrue(gm.isFinishing());
	}

	@Test
	public void shortcutIconBroadcastsAnInstallShortcutForGame() {
		Game gm = start();
		gm.utils.ShortcutIcon();
		ArrayList<Intent> sent = new ArrayList<Intent>(shadowOf(gm.getApplication()).getBroadcastIntents());
		// The last broadcast is taken as the one just sent.
		Intent add = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		Intent shortcut = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Game.class.getName(), shortcut.getComponent().getClassName());
	}

	@Test
	public void matrixScreenFillsTwentyFiveCellsInFiveColumns() {
		Game gm = start();
		MatrixScreen grid = new MatrixScreen(gm);
		grid.setup();
		// Measuring and laying out at 320x470 creates the children; the grid has 5 columns and 25
		// ImageView cells.
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 470);
		assertEquals(5, grid.getNumColumns());
		assertEquals(25, grid.getChildCount());
		assertTrue(grid.getChildAt(24) instanceof ImageView);
		// Clicking item 7 logs "pos: 7" under the tag ITEM CLICK.
		grid.performItemClick(grid.getChildAt(7), 7, 7);
		assertEquals("pos: 7", ShadowLog.getLogsForTag("ITEM CLICK").get(0).msg);
	}
}

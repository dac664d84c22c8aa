/*
 * Checks the game rules by calling Game's methods directly, skipping turns and sockets, and also
 * checks Coord parsing and the DB's settings and stats. put() sets PLAYER before calling
 * addBullet, so one side can move several times to build a position, and game() starts a level
 * from the new game menu. Boards are 3x3 except matrix_table, which is 5x5 with cells a1 to e5.
 */
package com.ralvara.tictactoewifi;

import static com.ralvara.tictactoewifi.Play.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The rules that the games rest on: lines, the robot, touches, the board's edges, stored data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/** Places X (player 0) or O (player 1) as the game does for a move. */
	private static boolean put(Game gm, String cell, int player) {
		gm.PLAYER = player;
		Coord c = gm.getCoord(cell);
		// Touches 5 pixels inside the cell's top-left corner; as the first test reads it, the
		// result is true for a move that leaves the game going and false for the winning one.
		return gm.addBullet(c.x1 + 5, c.y1 + 5, false, "");
	}

	private static Game game(int level) {
		Game gm = start();
		newGame(gm, level);
		return gm;
	}

	private static HashSet<String> names(ArrayList<Coord> cells) {
		HashSet<String> names = new HashSet<String>();
		for (Coord c : cells) {
			names.add(c.coord_name);
		}
		return names;
	}

	@Test
	public void aLineWinsAndAnAlmostLineDoesNot() {
		Game gm = game(R.string.single_easy);
		assertTrue(put(gm, "a1", 0));
		assertTrue(put(gm, "b2", 0));
		// O's c1 and c2 lack a third cell; X's a1 and b2 win only once c3 completes the diagonal,
		// scoring 1=0.
		assertTrue(put(gm, "c1", 1));
		assertTrue(put(gm, "c2", 1));
		assertFalse(gm.checkWinner(0) || gm.checkWinner(1));
		assertFalse(put(gm, "c3", 0));
		assertTrue(gm.checkWinner(0));
		assertFalse(gm.checkWinner(1));
		assertEquals("1=0", text(gm, R.id.score));

		Game matrix = game(R.string.matrix_table);
		// With the robot's opening O at c3, a5, b4, c3 and d2 make four in a row and do not win;
		// e1 completes all five.
		for (String cell : new String[] { "a5", "b4", "d2" }) {
			put(matrix, cell, 1);
		}
		assertFalse(matrix.checkWinner(1));
		put(matrix, "e1", 1);
		assertTrue(matrix.checkWinner(1));
	}

	@Test
	public void easyRobotKnowsColumnsOnlyWhileMediumCompletesBeforeItBlocks() {
		Game easy = game(R.string.single_easy);
		// X's a1 and b1 share the number 1, and easy finds no move and places nothing; after b2, X
		// holds b1 and b2 of letter b, and easy blocks at b3.
		put(easy, "a1", 0);
		put(easy, "b1", 0);
		easy.PLAYER = 1;
		assertFalse(easy.nextMove("X", "O"));
		assertEquals(2, easy.used_coords.size());
		put(easy, "b2", 0);
		easy.PLAYER = 1;
		easy.nextMove("X", "O");
		assertEquals("O", piece(easy, "b3"));

		Game medium = game(R.string.single_medium);
		put(medium, "a1", 0);
		put(medium, "b2", 0);
		medium.PLAYER = 1;
		// Medium blocks X's a1-b2 diagonal at c3.
		medium.moveRobot();
		assertEquals("O", piece(medium, "c3"));
		put(medium, "a3", 0);
		put(medium, "c1", 1);
		medium.PLAYER = 1;
		// O holds c1 and c3 while X threatens a2; medium completes c2 to win instead of blocking,
		// and moveRobot returns false.
		assertFalse(medium.moveRobot());
		assertEquals("O", piece(medium, "c2"));
		assertEquals("", piece(medium, "a2"));
		assertTrue(medium.checkWinner(1));
	}

	@Test
	public void touchesOutsideEveryCellOrOnATakenCellPlaceNothing() {
		Game gm = game(R.string.single_easy);
		// The point 1,1 lies outside every cell, so nothing is placed and it stays player 0's
		// turn.
		touchAt(gm, 1, 1);
		assertTrue(gm.used_coords.isEmpty());
		assertEquals(0, gm.PLAYER);
		// move waits 800 ms for the robot's reply, giving 2 used cells.
		move(gm, "a1");
		assertEquals(2, gm.used_coords.size());
		touch(gm, "a1");
		// Touching the taken a1 again and calling movePlayer there both place nothing, and the
		// turn stays with player 0.
		assertFalse(gm.movePlayer(gm.getCoord("a1").x1 + 5, gm.getCoord("a1").y1 + 5));
		assertEquals(2, gm.used_coords.size());
		assertEquals(0, gm.PLAYER);
	}

	@Test
	public void aFullBoardWithoutALineIsADrawAndNoLeavesTheGame() {
		Game gm = game(R.string.single_medium);
		// Five touches plus four robot replies fill all 9 cells without a line.
		for (String cell : new String[] { "b2", "c1", "a2", "b1", "c3" }) {
			move(gm, cell);
		}
		assertEquals(9, gm.used_coords.size());
		assertEquals(gm.getString(R.string.draw) + "=1", text(gm, R.id.score_draw));
		// The single stats store draw_game as the string "1".
		assertEquals("1", gm.db.getStats("single").get(0).draw_game);

		// No on the end popup leaves for the main menu with a toast.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shows(gm, R.id.new_game_button));
		assertEquals(gm.getString(R.string.game_terminated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coordNamesLettersAndNeighboursAtTheBoardsEdges() {
		// The name is lower-cased, coord_letter keeps the given case and coord_id reads the
		// character after the letter.
		Coord c = new Coord("B4", 0, 0, 1, 1);
		assertEquals("b4", c.coord_name);
		assertEquals("B", c.coord_letter);
		assertEquals(4, c.coord_id);
		// "a12" gives 1, so only one digit is read, and "x", with no second character, gives 0.
		assertEquals(1, new Coord("a12", 0, 0, 1, 1).coord_id);
		assertEquals(0, new Coord("x", 0, 0, 1, 1).coord_id);

		Game gm = game(R.string.matrix_table);
		// Letters step through a to e and stop at the edges rather than wrapping.
		assertEquals("d", gm.getCoordLetter("c", "next"));
		assertEquals("b", gm.getCoordLetter("c", "prev"));
		assertEquals("e", gm.getCoordLetter("e", "next"));
		assertEquals("a", gm.getCoordLetter("a", "prev"));
		put(gm, "a1", 0);
		put(gm, "e5", 0);
		// Corners get only three neighbours: a1 has a2, b1 and b2, and e5 has e4, d5 and d4.
		assertEquals(new HashSet<String>(Arrays.asList("a2", "b1", "b2")), names(gm.findClosestCoord(gm.getCoord("a1"))));
		assertEquals(new HashSet<String>(Arrays.asList("e4", "d5", "d4")), names(gm.findClosestCoord(gm.getCoord("e5"))));
	}

	@Test
	public void settingsKeepOneRowAndStatsAreSummedPerGroup() {
		DB db = new DB(RuntimeEnvironment.getApplication());
		// A fresh database has no settings; the second save replaces the first and leaves one row.
		assertNull(db.getSettings());
		db.saveSettings("default", "", "x", "on", "on");
		db.saveSettings("default", "Ann", "o", "off", "on");
		Settings s = db.getSettings();
		assertEquals("Ann", s.player_name);
		assertEquals("o", s.bullet);
		assertEquals("off", s.sound);
		assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "settings"));

		db.addStat("single", "easy", "simple", "Ann", 1, "Robot", 0, 0);
		db.addStat("single", "easy", "simple", "Ann", 1, "Robot", 0, 0);
		db.addStat("single", "easy", "matrix", "Ann", 0, "Robot", 1, 0);
		db.addStat("multi", "", "simple", "Ann", 0, "Bob", 1, 0);
		// Rows are grouped by table: the two 3x3 wins sum to "2", the matrix row appears as 5x5
		// with "0", and the multi row is left out.
		ArrayList<Stat> stats = db.getStats("single");
		assertEquals(2, stats.size());
		for (Stat stat : stats) {
			assertEquals(stat.game_table.equals("3x3") ? "2" : "0", stat.player1_wins);
		}
		assertEquals(new HashSet<String>(Arrays.asList("3x3", "5x5")), new HashSet<String>(Arrays.asList(stats.get(0).game_table, stats.get(1).game_table)));
	}

	@Test
	public void statsShowTheLevelOnlyForThreeByThreeRowsAndShortenMedium() {
		Game gm = start();
		gm.db.addStat("single", "medium", "simple", "You", 1, "Robot", 0, 0);
		gm.db.addStat("single", "hard", "matrix", "You", 1, "Robot", 0, 0);
		gm.findViewById(R.id.stats_button).performClick();
		// The 3x3 medium row shows its level as "medi.", while the 5x5 row shows "-" and "hard"
		// appears nowhere.
		entry(gm, "medi.");
		entry(gm, "-");
		assertNull(find(gm.findViewById(R.id.menu_list_layout), "hard"));
	}
}

package com.ralvara.tictactoewifi;

import static com.ralvara.tictactoewifi.Play.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.TreeSet;

/** Two Game activities play each other over port 1024 on this machine. */
@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

	/**
	 * These are fields so that stopBoth can pause and stop whichever activities a test launched;
	 * either may stay null.
	 */
	private ActivityController<Game> hostRun;
	private ActivityController<Game> partnerRun;

	@After
	public void stopBoth() throws InterruptedException {
		// A raw array of generic controllers; each non-null one is paused and then stopped.
		for (ActivityController<Game> run : new ActivityController[] { hostRun, partnerRun }) {
			if (run != null) {
				run.pause().stop();
			}
		}
		// Polls for up to until's ten seconds until port 1024 can be bound again, so the next
		// test's host can listen on it.
		until(MultiplayerTest::portFree);
	}

	/** A closed server lets go of port 1024 only once its thread's accept() has returned. */
	private static boolean portFree() {
		try {
			// Binding and closing at once probes the port; an IOException such as address-in-use
			// means a server still holds it.
			new ServerSocket(1024).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void wifi() throws IOException {
		// A WifiInfo with the loopback address, installed on the shadow WifiManager; without it,
		// create only shows the active-Wi-Fi toast, as the first test checks.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Sends one message as the other phone would and lets the game handle it before the next. */
	private static void deliver(DataOutputStream out, String message) throws Exception {
		// Drains pending work first, so a busy looper afterwards can only come from this message.
		shadowOf(Looper.getMainLooper()).idle();
		out.writeUTF(message);
		long end = System.currentTimeMillis() + 10000;
		// Sleeps while the looper stays idle, that is until something has been posted after the
		// write; fails after ten seconds.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("not handled: " + message, System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		// Runs the posted work so the asserts that follow see the message's effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Game host() throws Exception {
		wifi();
		hostRun = launch();
		Game host = hostRun.get();
		// Opens the multiplayer menu, whose create entry needs the faked Wi-Fi.
		host.findViewById(R.id.multi_player_button).performClick();
		create(host);
		return host;
	}

	private static void create(Game host) throws Exception {
		click(host, R.string.create_game);
		answer(DialogInterface.BUTTON_POSITIVE);
		until(() -> find(host.findViewById(R.id.menu_list_layout), host.getString(R.string.game) + ": 127.0.0.1") != null);
	}

	private Game join(String address) throws IOException {
		wifi();
		partnerRun = launch();
		Game partner = partnerRun.get();
		partner.findViewById(R.id.multi_player_button).performClick();
		click(partner, R.string.join_game);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(address);
		// Confirms the address typed into the dialog's EditText; callers wait for the outcome with
		// until().
		answer(DialogInterface.BUTTON_POSITIVE);
		return partner;
	}

	private Game joined(Game host) throws Exception {
		Game partner = join("127.0.0.1");
		// Each side labels the other "Partner" once names have crossed both ways: the host in its
		// player 1 slot, the partner in its player 0 slot.
		until(() -> text(host, R.id.player1_text).equals("Partner") && text(partner, R.id.player0_text).equals("Partner"));
		return partner;
	}

	@Test
	public void createNeedsWifiThenListensAndShowsItsAddressUntilTheActivityStops() throws Exception {
		hostRun = launch();
		Game gm = hostRun.get();
		gm.findViewById(R.id.multi_player_button).performClick();
		click(gm, R.string.create_game);
		// Without Wi-Fi only a toast appears: no dialog opens and no server thread is started.
		assertEquals(gm.getString(R.string.active_wifi_required), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(gm.serverThread);

		wifi();
		create(gm);
		// Both the waiting message and a stop entry must be visible while the host waits.
		entry(gm, gm.getString(R.string.waiting_partner));
		entry(gm, gm.getString(R.string.stop_game));
		// Stopping the activity must free port 1024; this is checked by polling rather than after
		// a fixed delay.
		hostRun.pause().stop();
		until(MultiplayerTest::portFree);
	}

	@Test
	public void stopButtonClosesTheHostedGame() throws Exception {
		Game host = host();
		click(host, R.string.stop_game);
		// Stop returns to the main menu and frees the port, so a later connection is refused.
		until(() -> shows(host, R.id.new_game_button) && portFree());
		assertThrows(IOException.class, () -> new Socket("127.0.0.1", 1024));

		// Creating a game again shows the port can be reused.
		host.findViewById(R.id.multi_player_button).performClick();
		create(host);
		back(host);
	}

	@Test
	public void partnerJoinsAndBothBoardsStartWithTheHostFirst() throws Exception {
		Game host = host();
		Game partner = joined(host);
		// The partner takes the "multi" type and the "o" bullet, and its PLAYER is -1 while the
		// host's is 0, so the host moves first.
		assertEquals("multi", partner.GAME_TYPE);
		assertEquals(0, host.PLAYER);
		assertEquals(-1, partner.PLAYER);
		assertEquals("o", partner.MY_PLAYER_BULLET);
		assertTrue(shows(host, R.id.score) && shows(partner, R.id.score));
		// The partner leaving sends the host back to its main menu.
		back(partner);
		until(() -> shows(host, R.id.new_game_button));
	}

	@Test
	public void joiningAWrongAddressReturnsToTheMenu() throws Exception {
		Game partner = join("127.0.0.2");
		until(() -> shows(partner, R.id.new_game_button));
		assertEquals(partner.getString(R.string.cannot_connect_game) + ": 127.0.0.2", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void movesCrossTheBoardsAndTheWinnersYesRestartsBoth() throws Exception {
		Game host = host();
		Game partner = joined(host);
		// The host plays X on a1, b1 and c1, the partner O on a2 and b2, so the fifth move
		// completes the host's line.
		String[] moves = { "a1", "a2", "b1", "b2", "c1" };
		play(host, partner, moves);
		for (int i = 0; i < moves.length; i++) {
			// Even indices are the host's X and odd ones the partner's O, on both boards.
			assertEquals(i % 2 == 0 ? "X" : "O", piece(host, moves[i]));
			assertEquals(i % 2 == 0 ? "X" : "O", piece(partner, moves[i]));
		}
		// Both boards score the host's single win as "1=0".
		assertEquals("1=0", text(host, R.id.score));
		assertEquals("1=0", text(partner, R.id.score));
		assertFalse(host.db.getStats("multi").isEmpty());

		// Yes on the latest popup, the end-of-game question.
		answer(DialogInterface.BUTTON_POSITIVE);
		// The partner resets asynchronously, so the test waits for empty used_coords and 9 entries
		// in coords.
		until(() -> partner.used_coords.isEmpty() && partner.coords.size() == 9);
		assertTrue(host.used_coords.isEmpty());
		// After the restart the host again moves first.
		assertEquals(0, host.PLAYER);
		assertEquals(-1, partner.PLAYER);
		back(host);
		until(() -> shows(partner, R.id.new_game_button));
	}

	/** Touches the cells in turn, the host first, each until the other board shows it. */
	private static void play(Game host, Game partner, String... cells) throws InterruptedException {
		for (int i = 0; i < cells.length; i++) {
			Game mover = i % 2 == 0 ? host : partner;
			Game other = i % 2 == 0 ? partner : host;
			String cell = cells[i];
			touch(mover, cell);
			// Waits until the other board shows the piece, so each move has arrived before the
			// next is touched.
			until(() -> !piece(other, cell).equals(""));
		}
	}

	/** Both phones share the database: each stores its own row, "name wins name wins". */
	private static TreeSet<String> rows(Game gm) {
		// A sorted set makes the comparison independent of row order.
		TreeSet<String> rows = new TreeSet<String>();
		for (Stat s : gm.db.getStats("multi")) {
			rows.add(s.player1 + " " + s.player1_wins + " " + s.player2 + " " + s.player2_wins);
		}
		return rows;
	}

	@Test
	public void eachPhoneCreditsTheRealWinnerWithEitherBullet() throws Exception {
		for (String bullet : new String[] { "x", "o" }) {
			// Stops the previous round's activities and waits for the port before hosting again;
			// in the first round both fields are null.
			stopBoth();
			DB db = new DB(RuntimeEnvironment.getApplication());
			// Each Game takes the settings saved just before its launch, and the order here relies
			// on that.
			db.saveSettings("default", "Hana", bullet, "on", "on");
			Game host = host();
			db.saveSettings("default", "Pete", bullet, "on", "on");
			Game partner = join("127.0.0.1");
			// Each side learns the other's name during the join.
			until(() -> host.MY_PARTNER_NAME.equals("Pete") && partner.MY_PARTNER_NAME.equals("Hana"));
			// The host plays a1, a2 and a3 against b1 and b2 and wins on the fifth move.
			play(host, partner, "a1", "b1", "a2", "b2", "a3");
			int wins = bullet.equals("x") ? 1 : 2; // getStats sums the rows of both games
			// Each phone stores one row with its own name first, and both credit Hana, the host,
			// whichever bullet both chose.
			assertEquals(new TreeSet<String>(Arrays.asList("Hana " + wins + " Pete 0", "Pete 0 Hana " + wins)), rows(host));
		}
	}

	@Test
	public void partnerLeavingEndsTheGameAndFreesThePort() throws Exception {
		Game host = host();
		Game partner = joined(host);
		// Back takes the partner straight to the menu, while the host follows later and clears
		// GAME_TYPE to "".
		back(partner);
		assertTrue(shows(partner, R.id.new_game_button));
		until(() -> shows(host, R.id.new_game_button) && host.GAME_TYPE.equals(""));

		host.findViewById(R.id.multi_player_button).performClick();
		create(host);
		back(host);
	}

	@Test
	public void shortJoinsAndMovesOutOfTurnOrOffTheBoardAreIgnored() throws Exception {
		// The test listens on 1024 itself and acts as the host the partner connects to.
		try (ServerSocket fakeHost = new ServerSocket(1024)) {
			// Timeouts turn a stalled accept or read into a failure instead of a hang.
			fakeHost.setSoTimeout(10000);
			Game partner = join("127.0.0.1");
			Socket s = fakeHost.accept();
			s.setSoTimeout(10000);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(s.getInputStream());
			// A JOIN with only three fields is ignored and GAME_TYPE stays ""; the four-field
			// "JOIN/type/name/bullet" starts the game.
			deliver(out, "JOIN/simple/Bob");
			assertEquals("", partner.GAME_TYPE);
			deliver(out, "JOIN/simple/Bob/x");
			assertEquals("multi", partner.GAME_TYPE);
			// The partner answers with its own name, "You" by default.
			assertEquals("PLAYER_NAME You", in.readUTF());
			// z9 is off the board, a1 is the host's first move and becomes X, and a2 is a second
			// host move out of turn, so only a1 is used.
			for (String move : new String[] { "MOVE z9", "MOVE a1", "MOVE a2" }) {
				deliver(out, move);
			}
			assertEquals("X", piece(partner, "a1"));
			assertEquals(1, partner.used_coords.size());
			// Closing the socket returns the partner to its menu.
			s.close();
			until(() -> shows(partner, R.id.new_game_button));
		}

		// In this part the test plays the partner against a real host.
		Game host = host();
		try (Socket s = new Socket("127.0.0.1", 1024)) {
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			s.setSoTimeout(10000);
			until(() -> shows(host, R.id.score));
			// The host greets with the JOIN form: type "simple", its name and bullet x.
			assertEquals("JOIN/simple/You/x", new DataInputStream(s.getInputStream()).readUTF());
			// The host moves first, so the partner's MOVE is out of turn: nothing is placed and
			// PLAYER stays 0.
			deliver(out, "MOVE a1");
			assertEquals("", piece(host, "a1"));
			assertEquals(0, host.PLAYER);
		}
		// Closing the client socket at the end of the try returns the host to its menu.
		until(() -> shows(host, R.id.new_game_button));
	}
}

/*
 * Plays tic-tac-toe on a 3x3 board or a 5x5 "matrix" board, either against a built-in robot or
 * against a partner on the same Wi-Fi network over a TCP socket. Board cells are Coord objects in
 * coords, each with a pixel rectangle. Every move goes through addBullet, whether it is tapped,
 * chosen by the robot or received from the network; addBullet claims the cell, adds the piece
 * view, passes the turn, rebuilds used_coords, checks for a win or draw and saves a stat through
 * DB. The shared field PLAYER gates input: while it is -1 no piece can be placed. For network play
 * the creating device runs SocketServerThread and SocketServerReplyThread and the joining device
 * runs MyClientTask; they exchange writeUTF strings such as JOIN, PLAYER_NAME, MOVE and RESTART,
 * and post view changes with runOnUiThread.
 */
package com.ralvara.tictactoewifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvara.menuScreens.MultiplayerScreen;
import com.ralvara.menuScreens.OptionsScreen;
import com.ralvara.menuScreens.SinglePlayerScreen;
import com.ralvara.menuScreens.StatsScreen;
import com.google.ads.AdView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

/**
 * Holds all menu, board and network state in one activity; the inner thread classes read and
 * change its fields directly and post view changes through runOnUiThread.
 */
public class Game extends Activity {
	
	
	/**
	 * TCP port the host listens on and the joining client connects to; both sides use this same
	 * value.
	 */
	static final int SocketServerPORT = 1024;
	/**
	 * Argument values for setMenuView: SHOW_MENU brings back the main menu and clears the board,
	 * HIDE_MENU hides the menu buttons for play.
	 */
	public static final int SHOW_MENU = 1;
	public static final int HIDE_MENU = 0;
	
	/**
	 * Every cell of the current board, in the order the setup method added them; that order is the
	 * scan order for hit tests and for the robot's first-free-cell fallback. A Coord whose bullet
	 * field is set is taken.
	 */
	public ArrayList<Coord> coords = new ArrayList<Coord>();
	/**
	 * Taken cells, rebuilt from coords after each placement in addBullet; checkWinner and
	 * findClosestCoords read this list, so they see the board as of the last rebuild.
	 */
	public ArrayList<Coord> used_coords = new ArrayList<Coord>();
	/**
	 * Piece box size in dp, converted to pixels once in onCreate.
	 */
	public int BW = 60;
	public int BH = 50;
	public String MY_PLAYER_NAME = "You";
	/**
	 * Local side, compared against lower-case "x" and "o"; it decides which result counts as this
	 * device's win in stats and in the restart prompt.
	 */
	public String MY_PLAYER_BULLET = "X";
	/**
	 * Opponent name written to stats; set to the robot string in single play and to the name
	 * received from the partner in network play.
	 */
	public String MY_PARTNER_NAME = "Robot";
	/**
	 * "single", "multi", or empty when no game runs; stopGame resets it to empty and onKeyDown
	 * uses a non-empty value to know a game must be stopped.
	 */
	public String GAME_TYPE = "";
	public String GAME_NAME = "";
	public String GAME_LEVEL = "";
	/**
	 * "matrix" selects the 5x5 board and its rules; any other value uses the 3x3 board.
	 */
	public String GAME_TABLE_TYPE = "";
	public String NAV_PAGE = "";
	/**
	 * Turn gate: -1 means no local piece may be placed and addBullet refuses every move. In single
	 * play 0 is the human's turn and 1 the robot's; in network play a non-negative value only
	 * means the local player may tap.
	 */
	public int PLAYER = -1;
	/**
	 * 0 on the device that created a network game (the host), 1 on the device that joined, -1 when
	 * no network game is set.
	 */
	public int MY_PLAYER_ID = -1;
	public boolean multiplayer_game_started = false;
	/**
	 * Reference to this activity for code in the inner classes; set in onCreate.
	 */
	public Game gm;
	public FrameLayout fm = null;
	/**
	 * Win and draw counts for the current match, shown in the score views and reset by startGame.
	 */
	public int player_x_win = 0;
	public int player_o_win = 0;
	public int player_draw_game = 0;
	/**
	 * Number of partners accepted by the host's server socket; the JOIN message and the
	 * PARTNER_LEFT notice are sent only when it equals 1.
	 */
	public int client_connected = 0;
	/**
	 * True while the main menu is shown; Back finishes the activity only in that state.
	 */
	public boolean is_visible = true;
	/**
	 * When test is true, getMyIp returns test_ip instead of reading Wi-Fi and joinGame skips its
	 * Wi-Fi check; test_ip2 pre-fills the join dialog's address field.
	 */
	public String test_ip = "";
	public String test_ip2 = "";
	public boolean test = false;
	/**
	 * Layout of the last piece placed; the block posted in addBullet reads this field when it runs
	 * on the UI thread.
	 */
	public FrameLayout.LayoutParams bullet_params;
	public DB db;
	public Settings settings;
	/**
	 * Result of the last finished game: 0 X won, 1 O won, -1 draw, -2 before any result. The
	 * restart popup passes it to restartGame.
	 */
	public int winner_game_player_id = -2;
	/**
	 * Host side: the thread that opens the listening socket and accepts one partner.
	 */
	public SocketServerThread serverThread ;
	/**
	 * Host side: the per-partner read loop, also used to send messages to the client.
	 */
	public SocketServerReplyThread server;
	/**
	 * Joining side: the connection thread; it stores itself here from its constructor.
	 */
	public MyClientTask client;
	public StatsScreen stats_screen;
	public Utils utils;
	public int[][][] maps;
	
	private SinglePlayerScreen single_player_screen;
	private MultiplayerScreen multiplayer_screen;
	private OptionsScreen options_screen;
	/**
	 * Listening socket created by SocketServerThread and closed by closeServer or onStop.
	 */
	private ServerSocket serverSocket;
    private String MY_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * Sets up a fullscreen portrait window, converts sizes, loads stored settings, creates the
	 * menu screen helpers and shows the main menu.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game);
		
		// Fullscreen flag hides the status bar for the whole activity.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
		fm = (FrameLayout)findViewById(R.id.game_table);
		gm = this;

		// Converts dp to pixels, e.g. 60 at density 2.0 becomes 120.
		BW = calcDP(BW);
		BH = calcDP(BH);
		
		// On hdpi screens the already-converted value gets 15 added and is converted again: with
		// density 1.5, BW goes from 60 to 90, then (90 + 15) * 1.5 + 0.5 gives 158.
		if (getDensityName(getApplicationContext()).equals("hdpi")) {
			BW = calcDP(BW + 15);
			BH = calcDP(BH + 15);
		}
		
		db = new DB(getApplicationContext());
		settings = db.getSettings();
		
		// First launch: no stored row, so defaults are saved and read back.
		if (settings == null) {
			db.saveSettings("default", "", "x", "on", "on");
			settings = db.getSettings();
		}
		
		// Fallback when the database still returns nothing, so later reads of settings fields have
		// an object to read.
		if (settings == null) {
			settings = new Settings();
		}
		MY_PLAYER_NAME = settings.player_name;
		MY_PLAYER_BULLET = settings.bullet;

		// The screen helpers take this activity; setMenuView with HIDE_MENU, hideScreens and
		// onKeyDown use them, so they must exist before those run.
		single_player_screen = new SinglePlayerScreen(this);
		multiplayer_screen = new MultiplayerScreen(this);
		options_screen = new OptionsScreen(this);
		stats_screen = new StatsScreen(this);
		utils = new Utils(this);
		
		setMenuView(SHOW_MENU);
	}
	
	public boolean isVisible() {
		return is_visible;
	}
	
	/**
	 * Switches between the main menu and the game board. SHOW_MENU shows the four menu buttons,
	 * hides player labels and scores, removes every piece through cleanGame and sets PLAYER to -1
	 * so taps are ignored; HIDE_MENU hides the buttons and the stop-game control. Any other value
	 * changes nothing.
	 */
	public void setMenuView(int show_hide) {
		
		// The font is loaded from assets on each call.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Sprinklescolors.ttf");
		FrameLayout game_table = (FrameLayout)findViewById(R.id.game_table);
		TextView new_game = (TextView)findViewById(R.id.new_game_button);
		TextView multi_player = (TextView)findViewById(R.id.multi_player_button);
		TextView options = (TextView)findViewById(R.id.options_button);
		TextView stats = (TextView)findViewById(R.id.stats_button);
		
		if (show_hide == SHOW_MENU) {
			is_visible = true;
			game_table.setBackgroundResource(R.drawable.wall_bg);
			
			new_game.setTypeface(face);
			new_game.setVisibility(View.VISIBLE);
			
			multi_player.setTypeface(face);
			multi_player.setVisibility(View.VISIBLE);
			
			options.setTypeface(face);
			options.setVisibility(View.VISIBLE);
			
			stats.setTypeface(face);
			stats.setVisibility(View.VISIBLE);

			ImageView player0_icon = (ImageView)findViewById(R.id.player0_icon);
			player0_icon.setVisibility(View.GONE);
			
			TextView player0_text = (TextView)findViewById(R.id.player0_text);
			player0_text.setVisibility(View.GONE);
			
			ImageView player1_icon = (ImageView)findViewById(R.id.player1_icon);
			player1_icon.setVisibility(View.GONE);
			
			TextView player1_text = (TextView)findViewById(R.id.player1_text);
			player1_text.setVisibility(View.GONE);
			
			TextView score = (TextView)findViewById(R.id.score);
			score.setVisibility(View.GONE);

			TextView score_draw = (TextView)findViewById(R.id.score_draw);
			score_draw.setVisibility(View.GONE);
			
			player0_text.setTypeface(face);
			player0_text.bringToFront();
			player0_icon.bringToFront();
			player1_text.setTypeface(face);
			player1_text.bringToFront();
			player1_icon.bringToFront();

			// cleanGame also empties coords, so startGame or restartGame must rebuild a board
			// before any move can land.
			cleanGame();
			
			// Blocks the touch listener and addBullet until a new game sets a turn.
			PLAYER = -1;
			
		}
		
		if (show_hide == HIDE_MENU) {
			is_visible = false;
			new_game.setVisibility(View.GONE);
			multi_player.setVisibility(View.GONE);
			options.setVisibility(View.GONE);
			stats.setVisibility(View.GONE);
			
			multiplayer_screen.hideStopGameButton();
		}
	}
	
	/**
	 * Hides the four menu buttons without touching is_visible, the board or the screen helpers;
	 * used while a network game is set up or torn down.
	 */
	public void setEmptyScreen() {
		
		TextView new_game = (TextView)findViewById(R.id.new_game_button);
		new_game.setVisibility(View.GONE);
		
		TextView multi_player = (TextView)findViewById(R.id.multi_player_button);
		multi_player.setVisibility(View.GONE);
		
		TextView options = (TextView)findViewById(R.id.options_button);
		options.setVisibility(View.GONE);
		
		TextView stats = (TextView)findViewById(R.id.stats_button);
		stats.setVisibility(View.GONE);
	}
	
	/**
	 * Hides each menu screen that reports itself visible.
	 */
	public void hideScreens() {
		
		if (single_player_screen.isVisible() == true) {
			single_player_screen.hideScreen();
		}
		
		if (multiplayer_screen.isVisible() == true) {
			multiplayer_screen.hideScreen();
		}
		
		if (options_screen.isVisible() == true) {
			options_screen.hideScreen();
		}
		
		if (stats_screen.isVisible() == true) {
			stats_screen.hideScreen();
		}
	}
	
	/**
	 * The View parameter matches Android's signature for a layout onClick handler and is not read.
	 */
	public void showNewGameMenu(View v) {
		single_player_screen.showScreen();
	}
	
	public void showMultiplayerMenu(View v) {
		multiplayer_screen.showScreen();
	}
	
	public void showOptionsMenu(View v) {
		options_screen.showScreen();
	}
	
	public void showStatsMenu(View v) {
		stats_screen.showScreen();
	}
	
	/**
	 * Ends the current game. Single play only shows a toast; network play closes the host or
	 * client connection, ignoring any error, then on the UI thread shows toasts, hides the
	 * multiplayer forms and returns to the main menu. Both paths clear the game type, name, side
	 * and player id.
	 */
	public void stopGame(boolean partner_left_message) {
		
				
		if (GAME_TYPE.equals("single") == true) {
			makeToast(getString(R.string.game_terminated));
		} else {
			try {
				// closeServer also notifies a connected partner with PARTNER_LEFT and posts its
				// own return to the menu.
				if (serverSocket != null && serverSocket.isBound() == true) {		
					serverThread.closeServer();
					
				}
				
				if (client != null) {
					if (client.socket.isConnected() == true) {
						client.close();						
					}
				}
			} catch (Exception e) {
			}
			
			// A final copy lets the anonymous Runnable read the parameter.
			final boolean pleft_msg = partner_left_message;
			runOnUiThread(new Runnable() {
				public void run() {

					if (pleft_msg) {
						makeToast(getString(R.string.partner_has_left));
					}
					// The callers shown run on the UI thread, where runOnUiThread executes the
					// block at once, so GAME_TYPE still holds the finished game's type here and
					// the terminated toast is shown.
					if (GAME_TYPE.equals("") == false) {
						makeToast(getString(R.string.game_terminated));
					}
					
					client_connected = 0;
					
					multiplayer_screen.hideForms();							
					setEmptyScreen();
					setMenuView(Game.SHOW_MENU);
					
				}
			});			

			
			
		}
		
		// Cleared so nothing treats the device as in a game; startGame reloads the name from
		// settings.
		GAME_TYPE = ""; //single or multi
		MY_PLAYER_NAME = ""; 
		MY_PLAYER_BULLET = ""; 
		MY_PLAYER_ID = -1; //0 - server , 1 - client
	}
			
	/**
	 * Prepares a new match: picks the board background and cells by table type, shows the player
	 * labels and a 0=0 score, resets the counters, then sets the turn rules for single or network
	 * play and installs the touch listener that turns taps into moves.
	 */
	public void startGame(String game_name, String game_type, int player_id, String game_lvl, String game_table_type, String player_type) {
		
		GAME_LEVEL = game_lvl;
		MY_PLAYER_NAME = settings.player_name;
		FrameLayout game_table = (FrameLayout)findViewById(R.id.game_table);
		
		// cleanGame runs first because the setup methods append to coords; without it the old
		// cells would stay in the list.
		if (game_table_type.equals("matrix")) {
			game_table.setBackgroundResource(R.drawable.matrix_game_table_bg);
			cleanGame();
			setupMatrixCoords();
		} else {
			game_table.setBackgroundResource(R.drawable.table_bg);
			cleanGame();
			setupCoords();
		}		
		
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Sprinklescolors.ttf");
		
		ImageView player0_icon = (ImageView)findViewById(R.id.player0_icon);
		player0_icon.setVisibility(View.VISIBLE);
		
		TextView player0_text = (TextView)findViewById(R.id.player0_text);
		player0_text.setVisibility(View.VISIBLE);
		
		ImageView player1_icon = (ImageView)findViewById(R.id.player1_icon);
		player1_icon.setVisibility(View.VISIBLE);
		
		TextView player1_text = (TextView)findViewById(R.id.player1_text);
		player1_text.setVisibility(View.VISIBLE);
	
		TextView score = (TextView)findViewById(R.id.score);
		score.setText("0=0");
		score.setVisibility(View.VISIBLE);
		
		TextView score_draw = (TextView)findViewById(R.id.score_draw);
		score_draw.setText("");
		score_draw.setVisibility(View.VISIBLE);
		
		player0_text.setTypeface(face);
		player0_text.bringToFront();
		player0_icon.bringToFront();
		player1_text.setTypeface(face);
		player1_text.bringToFront();
		player1_icon.bringToFront();

		player_x_win = 0;
		player_o_win = 0;
		player_draw_game = 0;
		
		GAME_TYPE = game_type;
		GAME_TABLE_TYPE = game_table_type;
		
		// The human moves first (PLAYER 0). Label 0 is the X side and label 1 the O side, so a
		// human playing "x" sits on label 0 and the robot on label 1, and the other way round for
		// "o".
		if (GAME_TYPE.equals("single") == true) {
			MY_PLAYER_BULLET = settings.bullet;
			PLAYER = 0;
			MY_PARTNER_NAME = getString(R.string.robot);
			if (settings.bullet.equals("x")) {
				player0_text.setText(settings.player_name);
				player1_text.setText(getString(R.string.robot));
				player0_text.setBackgroundColor(getResources().getColor(R.color.red));
				player1_text.setBackgroundColor(Color.TRANSPARENT);
			}
			if (settings.bullet.equals("o")) {
				player0_text.setText(getString(R.string.robot));
				player1_text.setText(settings.player_name);
				player0_text.setBackgroundColor(Color.TRANSPARENT);
				player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
			}
			single_player_screen.is_visible = true;
			
			// On the hard level the robot opens: PLAYER 1 makes addBullet place the robot's piece
			// and then hand the turn back to 0. The highlight is set again for "o" so label 1
			// shows the human's turn.
			if (GAME_LEVEL.equals("hard")) {
				PLAYER = 1;
				moveRobot();
				if (settings.bullet.equals("o")) {
					player0_text.setBackgroundColor(Color.TRANSPARENT);
					player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
				}
			}
			// On the 5x5 board the robot also opens; with no pieces placed moveMatrixRobot takes
			// c3.
			if (GAME_TABLE_TYPE.equals("matrix")) {
				PLAYER = 1;
				moveMatrixRobot();
			}
			
		}
				
		// Hides the create and join controls; the host moves first and the joining device waits
		// for the host's first MOVE.
		if (GAME_TYPE.equals("multi") == true) {
			GAME_NAME = game_name;
			multiplayer_screen.is_visible = true;

			multiplayer_screen.create_game.setVisibility(View.GONE);
			multiplayer_screen.join_game.setVisibility(View.GONE);
			multiplayer_screen.game_type.setVisibility(View.GONE);
			
			if (player_type.equals("server") == true) {
				MY_PLAYER_ID = 0; //player who creates game is server
				PLAYER = 0; //server moves first
			}
			if (player_type.equals("client") == true) {
				MY_PLAYER_ID = 1; //player who join game is client
				PLAYER = -1; //client waits for server moves first
			}

			
		}
		
		
		// Replaces any earlier listener. Only ACTION_DOWN is acted on, and returning false leaves
		// the event to the view's own handling.
		fm.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int x = (int)event.getX();
				int y = (int)event.getY();
				
				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	// No turn set, for example after a win or while waiting for the partner, so
	            	// the tap is ignored.
	            	if (PLAYER == -1) {
	            		break;
	            	}
	            	if (GAME_TYPE.equals("single") == true) {
						if (PLAYER == 0) {
							boolean player_moved = false;
							if (GAME_TABLE_TYPE.equals("matrix")) {
								
								// 5x5 rule: after the first piece a tap counts only on a free cell
								// next to some piece. findClosestCoords lists those cells, so a
								// tap on a taken cell or outside every cell (null) fails contains
								// and plays the fault sound.
								Coord touch_coord = findCoordByXY(x, y);
								ArrayList<Coord> closes = findClosestCoords();
								if (closes.contains(touch_coord) || used_coords.size() == 0) {
									player_moved = movePlayer(x, y);
								} else {
									if (settings != null && settings.isSoundEnabled() == true) {
										utils.playSound(R.raw.click_fault);
									}
									break;
								}
							} else {

								player_moved = movePlayer(x, y);
								
							}
							// movePlayer returns true only when the piece landed and the game goes
							// on, so the robot does not answer a winning or drawing move or a tap
							// that missed a free cell.
							if (player_moved == true) {
								// The robot answers 800 ms later on the UI thread, and vibrates if
								// it placed a piece and vibration is on.
								Handler handler = new Handler();
								handler.postDelayed(
								new Runnable() {
								    @Override
								    public void run() {
								    	if (GAME_TABLE_TYPE.equals("matrix")) {
								    		boolean matrix_moved = moveMatrixRobot();
								    		if (matrix_moved && settings.isVibratorEnabled()) {
								    			utils.vibrate();
								    		}
								    	} else {
								    		
								    		boolean rob_moved = moveRobot();
											if (rob_moved && settings.isVibratorEnabled()) {
												utils.vibrate();
											}
								    	}

									}
								}, 800);
							}
						}
					}
	            	if (GAME_TYPE.equals("multi") == true) {
	        			
						boolean player_moved = false;
	        			if (PLAYER == -1) {
	        				break;
	        			}
	        			
	        			if (GAME_TABLE_TYPE.equals("matrix")) {
							
							Coord touch_coord = findCoordByXY(x, y);
							ArrayList<Coord> closes = findClosestCoords();
							if (closes.contains(touch_coord) || used_coords.size() == 0) {
								player_moved = movePlayer(x, y);
							} else {
								if (settings != null && settings.isSoundEnabled() == true) {
									utils.playSound(R.raw.click_fault);
								}
								break;
							}
						} else {

							player_moved = movePlayer(x, y);
							
						}
	        			// Waits for the partner's MOVE before another tap is accepted; addBullet
	        			// has already set -1 after sending.
	        			if (player_moved == true) {
	        				PLAYER = -1;
	        			}
					}
	                break;
	            default:
	                break;
	        }
				
				return false;
			}
		});
	}
	
	/**
	 * Returns the display size in pixels as "WxH" with float formatting, e.g. "720.0x1280.0".
	 */
	public String getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        float screenHeight = dm.heightPixels;
		
        return screenWidth + "x" + screenHeight;
	}
	
	/**
	 * Maps the display density to its bucket name by threshold, checked from the highest down;
	 * e.g. 2.75 gives "xhdpi" and 0.75 gives "ldpi".
	 */
	public String getDensityName(Context context) {
	    float density = context.getResources().getDisplayMetrics().density;
	    if (density >= 4.0) {
	        return "xxxhdpi";
	    }
	    if (density >= 3.0) {
	        return "xxhdpi";
	    }
	    if (density >= 2.0) {
	        return "xhdpi";
	    }
	    if (density >= 1.5) {
	        return "hdpi";
	    }
	    if (density >= 1.0) {
	        return "mdpi";
	    }
	    return "ldpi";
	}
	
	/**
	 * Converts dp to pixels rounded to nearest: 34 dp at density 1.5 is 51.0 + 0.5, cast to 51; at
	 * density 1.75 it is 59.5 + 0.5, cast to 60.
	 */
	public int calcDP(int pix) {
		
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pix * scale + 0.5f);
	}
	
	/**
	 * Builds the 3x3 board. Each Coord gets a name and a rectangle x1, y1, x2, y2 in dp from the
	 * board's top-left: the letter picks the column (x) and the digit the row (y). Taps in the
	 * gaps between rectangles hit no cell.
	 */
	public void setupCoords() {

		Coord a1 = new Coord("a1", calcDP(34), calcDP(55), calcDP(100), calcDP(113));
		Coord a2 = new Coord("a2", calcDP(34), calcDP(140), calcDP(100), calcDP(210));
		Coord a3 = new Coord("a3", calcDP(34), calcDP(230), calcDP(100), calcDP(315));

		Coord b1 = new Coord("b1", calcDP(119), calcDP(55), calcDP(175), calcDP(119));
		Coord b2 = new Coord("b2", calcDP(119), calcDP(140), calcDP(175), calcDP(210));
		Coord b3 = new Coord("b3", calcDP(119), calcDP(230), calcDP(175), calcDP(315));

		Coord c1 = new Coord("c1", calcDP(198), calcDP(55), calcDP(245), calcDP(106));
		Coord c2 = new Coord("c2", calcDP(198), calcDP(140), calcDP(245), calcDP(207));
		Coord c3 = new Coord("c3", calcDP(198), calcDP(230), calcDP(245), calcDP(312));

		
		// Added column by column (a1, a2, a3, b1 ...), which fixes the scan order used by
		// getBulletAdded and by the robot's first-free-cell fallback.
		coords.add(a1);
		coords.add(a2);
		coords.add(a3);
		
		coords.add(b1);
		coords.add(b2);
		coords.add(b3);

		coords.add(c1);
		coords.add(c2);
		coords.add(c3);
		
	}
	
	/**
	 * Builds the 5x5 board the same way: letters a to e are columns, digits 1 to 5 rows.
	 * checkWinner, getNextMatrixRobotMove and findClosestCoord look cells up by these exact names.
	 */
	public void setupMatrixCoords() {
		Coord a1 = new Coord("a1", calcDP(32), calcDP(33), calcDP(70), calcDP(80));
		Coord a2 = new Coord("a2", calcDP(32), calcDP(91), calcDP(70), calcDP(134));
		Coord a3 = new Coord("a3", calcDP(32), calcDP(145), calcDP(70), calcDP(187));
		Coord a4 = new Coord("a4", calcDP(32), calcDP(198), calcDP(70), calcDP(243));
		Coord a5 = new Coord("a5", calcDP(34), calcDP(254), calcDP(70), calcDP(298));

		Coord b1 = new Coord("b1", calcDP(82), calcDP(33), calcDP(125), calcDP(80));
		Coord b2 = new Coord("b2", calcDP(82), calcDP(91), calcDP(125), calcDP(134));
		Coord b3 = new Coord("b3", calcDP(82), calcDP(145), calcDP(125), calcDP(187));
		Coord b4 = new Coord("b4", calcDP(82), calcDP(198), calcDP(125), calcDP(243));
		Coord b5 = new Coord("b5", calcDP(84), calcDP(254), calcDP(125), calcDP(298));
		
		Coord c1 = new Coord("c1", calcDP(135), calcDP(33), calcDP(179), calcDP(80));
		Coord c2 = new Coord("c2", calcDP(135), calcDP(91), calcDP(179), calcDP(134));
		Coord c3 = new Coord("c3", calcDP(135), calcDP(145), calcDP(179), calcDP(187));
		Coord c4 = new Coord("c4", calcDP(135), calcDP(198), calcDP(179), calcDP(243));
		Coord c5 = new Coord("c5", calcDP(137), calcDP(254), calcDP(179), calcDP(298));
		
		Coord d1 = new Coord("d1", calcDP(190), calcDP(33), calcDP(230), calcDP(80));
		Coord d2 = new Coord("d2", calcDP(190), calcDP(91), calcDP(230), calcDP(134));
		Coord d3 = new Coord("d3", calcDP(190), calcDP(145), calcDP(230), calcDP(187));
		Coord d4 = new Coord("d4", calcDP(190), calcDP(198), calcDP(230), calcDP(243));
		Coord d5 = new Coord("d5", calcDP(192), calcDP(254), calcDP(230), calcDP(298));
		
		Coord e1 = new Coord("e1", calcDP(242), calcDP(33), calcDP(289), calcDP(80));
		Coord e2 = new Coord("e2", calcDP(242), calcDP(91), calcDP(289), calcDP(134));
		Coord e3 = new Coord("e3", calcDP(242), calcDP(145), calcDP(289), calcDP(187));
		Coord e4 = new Coord("e4", calcDP(242), calcDP(198), calcDP(289), calcDP(243));
		Coord e5 = new Coord("e5", calcDP(244), calcDP(254), calcDP(289), calcDP(298));

		// Column-by-column order, as in setupCoords.
		coords.add(a1);
		coords.add(a2);
		coords.add(a3);
		coords.add(a4);
		coords.add(a5);
		
		coords.add(b1);
		coords.add(b2);
		coords.add(b3);
		coords.add(b4);
		coords.add(b5);
		
		coords.add(c1);
		coords.add(c2);
		coords.add(c3);
		coords.add(c4);
		coords.add(c5);
		
		coords.add(d1);
		coords.add(d2);
		coords.add(d3);
		coords.add(d4);
		coords.add(d5);
		
		coords.add(e1);
		coords.add(e2);
		coords.add(e3);
		coords.add(e4);
		coords.add(e5);
	}
	
	/**
	 * Places one piece at screen point (x, y) and runs the turn logic. remote_move marks a piece
	 * received from the partner, whose side is given in put_bullet_type ("x" or "o"). Returns true
	 * only when a piece was placed and the game continues; false when no turn is set, the point
	 * hits no free cell, or the move wins or draws.
	 */
	public boolean addBullet(int x, int y, boolean remote_move, String put_bullet_type) {
	
		
		// Every move path, including the robot and received moves, is refused here while the turn
		// is blocked.
		if (PLAYER == -1) {
			return false;
		}
		
		final TextView player0_text = (TextView)findViewById(R.id.player0_text);
		final TextView player1_text = (TextView)findViewById(R.id.player1_text);
		
		final Bullet bullet = new Bullet(gm);
		int pad_x = 0;

		String bullet_type = "X";
		
		// Single play: the side follows PLAYER and the stored choice. With "x", PLAYER 0 (human)
		// places X and PLAYER 1 (robot) places O; with "o" the sides swap.
		if (GAME_TYPE.equals("single") == true) {
			
			if (PLAYER == 0) {
				
				if (settings.bullet.equals("x")) {
					bullet_type = "X";
				} else {
					bullet_type = "O";
					// O pieces are drawn 2 dp further right than X pieces.
					pad_x = calcDP(2);
				}
			}
			
			if (PLAYER == 1) {
				
				if (settings.bullet.equals("x")) {
					bullet_type = "O";
					pad_x = calcDP(2);
				} else {
					bullet_type = "X";
				}				
			}
		} else if (GAME_TYPE.equals("multi") == true) {
			// Network play: a received move uses the side sent with it, a local move uses this
			// device's side.
			if (remote_move == true) {
				if (put_bullet_type.equals("x") == true) {
					bullet_type = "X";
				} else if (put_bullet_type.equals("o") == true) {
					bullet_type = "O";
					pad_x = calcDP(2);
				}
			} else {
				if (MY_PLAYER_BULLET.equals("x")) {
					bullet_type = "X";
				} else {
					bullet_type = "O";
					pad_x = calcDP(2);
				}
			}
		}
		
		bullet.setBulletType(bullet_type, x, y);

		bullet_params = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// The 5x5 board uses a fixed 44 by 44 piece size instead of wrapping content.
		if (GAME_TABLE_TYPE.equals("matrix")) {
			bullet.setBulletSize(44, 44);
			bullet_params = new FrameLayout.LayoutParams( bullet.BULLET_WIDTH, bullet.BULLET_HEIGHT );
		}
		
		bullet_params.gravity = Gravity.TOP;
        
        // Claims the cell under the point and records the piece in it; -1 when the point is
        // outside every cell or the cell is taken, and then nothing is added.
        int idx = getBulletAdded(bullet, x, y);
        
		if (idx > -1) {
			// The piece is anchored at the cell's top-left corner, not at the tap point, so the
			// robot's cell corner plus 5 dp lands the same way.
			bullet_params.leftMargin = coords.get(idx).x1 + pad_x;
			bullet_params.topMargin = coords.get(idx).y1;		
			
			// runOnUiThread runs the block at once on the UI thread and queues it from any other
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					fm.addView(bullet, bullet_params);
					bullet.invalidate();

					if (settings != null && settings.isSoundEnabled() == true) {
						utils.playSound(R.raw.click_one);
					}
					
				}
			});			
			
			// Passes the turn and moves the highlight: red on label 0 marks X to move, blue on
			// label 1 marks O to move. The two blocks test different stored choices, so only one
			// of them runs.
			if (GAME_TYPE.equals("single") == true) {
				
				if (settings.bullet.equals("x")) {
					if (PLAYER == 0) {
						PLAYER = 1;
						player0_text.setBackgroundColor(Color.TRANSPARENT);
						player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
					} else {
						if (PLAYER == 1) {
							PLAYER = 0;
							player0_text.setBackgroundColor(getResources().getColor(R.color.red));
							player1_text.setBackgroundColor(Color.TRANSPARENT);
						}
					}

				} 
				
				if (settings.bullet.equals("o")) {
					if (PLAYER == 0) {
						PLAYER = 1;
						player0_text.setBackgroundColor(getResources().getColor(R.color.red));
						player1_text.setBackgroundColor(Color.TRANSPARENT);
					} else {	
						if (PLAYER == 1) {
							PLAYER = 0;
							player0_text.setBackgroundColor(Color.TRANSPARENT);
							player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
						}
					}
				}
			}	
			
			
			// A local move is sent as "MOVE <cell name>" to the partner and blocks input until the
			// reply; a received move only updates the highlight. In both cases the highlight goes
			// to the side that did not just play.
			if (GAME_TYPE.equals("multi") == true) {
				
				final Coord send_coord = coords.get(idx);
				
				if (remote_move == false) {
					if (MY_PLAYER_ID == 0) { //server moves
						server.send("MOVE " + send_coord.coord_name);
						PLAYER = -1;
					}
					if (MY_PLAYER_ID == 1) { //client moves
						client.send("MOVE " + send_coord.coord_name);
						PLAYER = -1;
					}
				} 
				
				if (remote_move == true) {
					if (put_bullet_type.equals("x")) {
						player0_text.setBackgroundColor(Color.TRANSPARENT);
						player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
					} else if (put_bullet_type.equals("o")) {
						player0_text.setBackgroundColor(getResources().getColor(R.color.red));
						player1_text.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					if (MY_PLAYER_BULLET.equals("x")) {
						player0_text.setBackgroundColor(Color.TRANSPARENT);
						player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
					} else {
						player0_text.setBackgroundColor(getResources().getColor(R.color.red));
						player1_text.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				
				
			}	

			// Rebuilt from scratch so it matches coords after this placement; checkWinner reads it
			// right after.
			used_coords = new ArrayList<Coord>();
			for (int i = 0; i < coords.size(); i++) {
				if (coords.get(i).bullet != null) {
					used_coords.add(coords.get(i));
				}
			}
			
			// Player 0 is the X side and player 1 the O side in checkWinner.
			boolean winner_player0 = checkWinner(0);
			boolean winner_player1 = checkWinner(1);

			// Stats record this device's result first: v1 is 1 when the local side won, v2 when
			// the partner won; e.g. a local "o" with X winning stores 0 and 1.
			if (winner_player0 == true) {
				setWinnerMessage(0);
				int v1 = 1;
				int v2 = 0;
				if (MY_PLAYER_BULLET.equals("x")) {
					v1 = 1;
					v2 = 0;
				}
				if (MY_PLAYER_BULLET.equals("o")) {
					v1 = 0;
					v2 = 1;
				}
				db.addStat(GAME_TYPE, GAME_LEVEL, GAME_TABLE_TYPE, settings.player_name, v1, MY_PARTNER_NAME, v2, 0); 

				return false;
			}
			
			if (winner_player1 == true) {
				setWinnerMessage(1);
				int v1 = 1;
				int v2 = 0;
				if (MY_PLAYER_BULLET.equals("x")) {
					v1 = 0;
					v2 = 1;
				}
				if (MY_PLAYER_BULLET.equals("o")) {
					v1 = 1;
					v2 = 0;
				}
				db.addStat(GAME_TYPE, GAME_LEVEL, GAME_TABLE_TYPE, settings.player_name, v1, MY_PARTNER_NAME, v2, 0); 
				return false;				
			}
			
			
			// Every cell taken with no line complete is a draw, stored with the last flag set.
			if (coords.size() == used_coords.size()) {
				setWinnerMessage(-1);
				db.addStat(GAME_TYPE, GAME_LEVEL, GAME_TABLE_TYPE, settings.player_name, 0, MY_PARTNER_NAME, 0, 1);
				return false;
			}
			
			return true;
		}
	
		// Reached when the point hits no free cell.
		return false;
	}
	
	/**
	 * Returns the index in coords of the first free cell whose rectangle contains the point (edges
	 * included) and stores the bullet in that cell; taken cells are skipped, and -1 means no free
	 * cell matched. The cell is marked before the view is added.
	 */
	public int getBulletAdded(Bullet bullet, int x, int y) {
	
		
		for (int i = 0; i < coords.size(); i++) {
			Coord c = coords.get(i);
			if ( (x >= c.x1 && x <= c.x2) && (y >= c.y1 && y <= c.y2) ) {
	        	if (c.bullet == null) {
		        	
		        	c.bullet = bullet;
		        	return i;
	        	} else {
					continue;
				}

	        }		
		}

		return -1;
	}
	
	/**
	 * A local move: the side comes from the turn or from MY_PLAYER_BULLET, and in network play
	 * addBullet sends it to the partner.
	 */
	public boolean movePlayer(int x, int y) {
		return addBullet(x, y, false, "");
	}
	
	/**
	 * Returns the cell containing the point whether or not it is taken, or null outside every
	 * cell.
	 */
	public Coord findCoordByXY(int x, int y) {
		
		for (int i = 0; i < coords.size(); i++) {
			Coord c = coords.get(i);
			if ( (x >= c.x1 && x <= c.x2) && (y >= c.y1 && y <= c.y2) ) {
	        	return c;	      			
			}
		}

		return null;
	}
	
	/**
	 * Looks for a line in which two cells already hold bt_check and the third is free, and places
	 * the current side's piece there. Each table entry "first,second,type,target" names one line
	 * with one cell as target, so every line appears three times. The easy level only checks
	 * columns; medium and hard add rows and diagonals.
	 */
	public boolean nextMove(String bt_check, String bt_move) {
		
		String tbl = "";
		
		//vertical
		tbl += "a1,a2," + bt_check + ",a3@";
		tbl += "a3,a2," + bt_check + ",a1@";
		tbl += "a1,a3," + bt_check + ",a2@";
		tbl += "b1,b2," + bt_check + ",b3@";
		tbl += "b3,b2," + bt_check + ",b1@";
		tbl += "b1,b3," + bt_check + ",b2@";
		tbl += "c1,c2," + bt_check + ",c3@";
		tbl += "c3,c2," + bt_check + ",c1@";
		tbl += "c1,c3," + bt_check + ",c2@";
		if (GAME_LEVEL.equals("medium") || GAME_LEVEL.equals("hard") ) {
			//horizontal
			tbl += "a1,b1," + bt_check + ",c1@";
			tbl += "c1,b1," + bt_check + ",a1@";
			tbl += "a1,c1," + bt_check + ",b1@";
			tbl += "a2,b2," + bt_check + ",c2@";
			tbl += "c2,b2," + bt_check + ",a2@";
			tbl += "a2,c2," + bt_check + ",b2@";
			tbl += "a3,b3," + bt_check + ",c3@";
			tbl += "c3,b3," + bt_check + ",a3@";
			tbl += "a3,c3," + bt_check + ",b3@";
			//diagonal
			tbl += "a1,b2," + bt_check + ",c3@";
			tbl += "c3,b2," + bt_check + ",a1@";
			tbl += "a1,c3," + bt_check + ",b2@";
			tbl += "c1,b2," + bt_check + ",a3@";
			tbl += "a3,b2," + bt_check + ",c1@";
			tbl += "a3,c1," + bt_check + ",b2@";
		}

		
		// Example: with O on a1 and a2 and a3 free, the entry "a1,a2,O,a3" matches and the piece
		// goes to a3's corner plus 5 dp.
		String[] spl = tbl.split("@");
		
		for (int i = 0; i < spl.length; i++) {
			
			String[] dt = spl[i].split(",");
			String c1 = dt[0].trim().toLowerCase();
			String c2 = dt[1].trim().toLowerCase();
			String bt = dt[2].trim().toUpperCase();
			String c3 = dt[3].trim().toLowerCase();
			
			// The first matching entry with a free target decides; an entry whose target is taken
			// is passed over.
			if (isCoordUsedBy(c1, bt) && isCoordUsedBy(c2, bt) ) {				
				Coord c = getCoord(c3);
				if (isCoordUsed(c3) == false) {
					// The piece placed is the one addBullet picks for PLAYER, not bt_check. A move
					// that ends the game returns false, so moveRobot keeps trying, but
					// setWinnerMessage has set PLAYER to -1 and each later addBullet stops at its
					// first check.
					return addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Chooses the robot's move on the 3x3 board: first a line with two O, then a line with two X,
	 * then the level's own rule. Easy picks a random free cell; medium prefers a1, b2, c1, c3 and
	 * then the first free cell; hard prefers c3, a3, c1, b2, b3, c2, a1, a2, b1. Returns what
	 * addBullet returned.
	 */
	public boolean moveRobot() {
		
		boolean added = true;
		
		if (nextMove("O", "O") == false) {
			if (nextMove("X", "O") == false) {
				if (GAME_LEVEL.equals("easy")) {
					
					//easy
					ArrayList<Coord> empty_coords = new ArrayList<Coord>();
					// Collects the free cells in coords order.
					for (int i = 0; i < coords.size(); i++) {
						Coord c = coords.get(i);
						if (c.bullet == null) {
							empty_coords.add(c);
						}
					}
					try {
						Random random = new Random();
						int s = 0;
						int f = empty_coords.size()-1;
						// The bound is size - 1, so with 4 free cells rand is 0, 1 or 2. With one
						// free cell the bound is 0 and nextInt throws IllegalArgumentException, so
						// the catch takes that single cell.
						int rand = random.nextInt(f - s) + s;
						Coord rc = empty_coords.get(rand);
						added = addBullet(rc.x1 + calcDP(5), rc.y1 + calcDP(5), false, "" );
					} catch (IllegalArgumentException e) {
						Coord rc = empty_coords.get(0);
						added = addBullet(rc.x1 + calcDP(5), rc.y1 + calcDP(5), false, "" );
					}
					return added;
				}
				
				if (GAME_LEVEL.equals("medium")) {
					//medium
					if (isCoordUsed("a1") == false) {
						Coord c = getCoord("a1");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("b2") == false) {
						Coord c = getCoord("b2");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("c1") == false) {
						Coord c = getCoord("c1");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("c3") == false) {
						Coord c = getCoord("c3");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					//first free coord
					for (int i = 0; i < coords.size(); i++) {
						Coord c = coords.get(i);
						if (c.bullet == null) {
							added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
							return added;
						}
					}
				}
				if (GAME_LEVEL.equals("hard")) {
					//hard 
					
					//c3-a3-c1-b2-b3-c2-a1-a2-b1
					
					if (isCoordUsed("c3") == false) {
						Coord c = getCoord("c3");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("a3") == false) {
						Coord c = getCoord("a3");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("c1") == false) {
						Coord c = getCoord("c1");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("b2") == false) {
						Coord c = getCoord("b2");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("b3") == false) {
						Coord c = getCoord("b3");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("c2") == false) {
						Coord c = getCoord("c2");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("a1") == false) {
						Coord c = getCoord("a1");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("a2") == false) {
						Coord c = getCoord("a2");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					if (isCoordUsed("b1") == false) {
						Coord c = getCoord("b1");
						added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
						return added;
					}
					
					//first free coord
					for (int i = 0; i < coords.size(); i++) {
						Coord c = coords.get(i);
						if (c.bullet == null) {
							added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
							return added;
						}
					}
					
				}
				
				// No level matched, or no free cell was found.
				return false;
			}
			// nextMove placed a piece, so added is still true.
			return added;
		}
		return added;
	}
	
	
	/**
	 * Returns true when any cell in rows 1 to 5 of the given column is free; only "vertical" is
	 * handled and any other direction returns false.
	 */
	public boolean checkCoordLineEmpty(String coord_letter, String direction) {
		
		if (direction.equals("vertical")) {

			for (int i = 1; i <= 5; i++) {
				Coord c = getCoord(coord_letter + i);
				if (isCoordUsed(c.coord_name) == false) {
					return true;
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Returns the neighbouring column letter among a to e, or the input itself at an edge or for
	 * an unknown letter: "c" next is "d", "a" prev is "a". The empty first entry makes positions
	 * run 1 to 5.
	 */
	public String getCoordLetter(String coord_letter, String direction) {
		String[] coord_letters = {"", "a", "b", "c", "d", "e"};
		int cl = 0;
		for (int i = 1; i < coord_letters.length; i++) {
			if (coord_letters[i].toLowerCase().equals(coord_letter.toLowerCase())) {
				cl  = i;
			
				if (direction.toLowerCase().equals("next") && cl+1 <= 5) {
					return coord_letters[i+1];
				}
				
				if (direction.toLowerCase().equals("prev") && cl-1 > 0) {
					return coord_letters[i-1];
				}
			}
		}
		return coord_letter;
	}
	
	
	/**
	 * Lists the free cells among the up to eight neighbours of c on the 5x5 board, using c's
	 * column letter and row number. At column a or e the neighbour letter equals c's own, so the
	 * diagonal checks re-test the same-column neighbours and the list can hold duplicates.
	 */
	public ArrayList<Coord> findClosestCoord(Coord c) {
		
		ArrayList<Coord> free_coords = new ArrayList<Coord>();

		int next = c.coord_id + 1;
		int prev = c.coord_id - 1;
		String prev_letter = getCoordLetter(c.coord_letter, "prev");
		String next_letter = getCoordLetter(c.coord_letter, "next");
		
		if (prev > 0) {
			if (isCoordUsed(c.coord_letter + prev)  == false) {
				Coord pc = getCoord(c.coord_letter + prev);
				free_coords.add(pc);
			}
		}
		
		if (next <= 5) {
			if (isCoordUsed(c.coord_letter + next)  == false) {
				Coord nc = getCoord(c.coord_letter + next);
				free_coords.add(nc);
			}
		}
		
		if (isCoordUsed(prev_letter + c.coord_id)  == false) {
			Coord pc = getCoord(prev_letter + c.coord_id);
			free_coords.add(pc);
		}

		if (isCoordUsed(next_letter + c.coord_id)  == false) {
			Coord nc = getCoord(next_letter + c.coord_id);
			free_coords.add(nc);
		}
		
		// The bound test comes after isCoordUsed; an out-of-range name such as row 0 finds no cell
		// and reports unused, so the bound is what keeps it out.
		if (isCoordUsed(prev_letter + prev)  == false  && prev > 0) {
			Coord pc = getCoord(prev_letter + prev);
			free_coords.add(pc);
		}
		
		if (isCoordUsed(prev_letter + next)  == false && next <= 5) {
			Coord nc = getCoord(prev_letter + next);
			free_coords.add(nc);
		}
		
		if (isCoordUsed(next_letter + prev)  == false && prev > 0) {
			Coord pc = getCoord(next_letter + prev);
			free_coords.add(pc);
		}

		if (isCoordUsed(next_letter + next)  == false && next <= 5) {
			Coord nc = getCoord(next_letter + next);
			free_coords.add(nc);
		}

		
		return free_coords;
	}
	
	/**
	 * Concatenates the free neighbours of every taken cell, in used_coords order, duplicates
	 * included. With no piece placed the list is empty, which is why the 5x5 tap rule also allows
	 * any cell when used_coords is empty.
	 */
	public ArrayList<Coord> findClosestCoords() {
		ArrayList<Coord> free_coords = new ArrayList<Coord>();
		
		for (int i = 0; i < used_coords.size(); i++) {
			
			Coord c = used_coords.get(i);
			ArrayList<Coord> closest = findClosestCoord(c);
			

			for (int j = 0; j < closest.size(); j++) {
				Coord cl = closest.get(j);
				
				free_coords.add(cl);
				
			}
			
		}
		return free_coords;
	}
	
	
	/**
	 * Looks for a row, column or diagonal where X is building up and returns a free cell of that
	 * line to block it, or null when none qualifies. The diagonals are the two main ones plus four
	 * four-cell ones.
	 */
	public Coord getNextMatrixRobotMove(String enemy_bullet_type) {

		int max_bullets = 2;
		
		int enemy = 0;
		int mine = 0;
		
		String coords_horizontal = "a1,b1,c1,d1,e1@a2,b2,c2,d2,e2@a3,b3,c3,d3,e3@a4,b4,c4,d4,e4@a5,b5,c5,d5,e5";
		String coords_vertical = "a1,a2,a3,a4,a5@b1,b2,b3,b4,b5@,c1,c2,c3,c4,c5@d1,d2,d3,d4,d5@e1,e2,e3,e4,e5";
		String coords_diagonal = "a1,b2,c3,d4,e5@e1,d2,c3,b4,a5@b1,c2,d3,e4@a2,b3,c4,d5@d1,c2,b3,a4@e2,d3,c4,b5";
				
		String[] horizontal = coords_horizontal.split("@");
		String[] vertical = coords_vertical.split("@");
		String[] diagonal = coords_diagonal.split("@");
	
		// closest holds only free cells next to some piece.
		ArrayList<Coord> closest = findClosestCoords();
		//horizontal tracking
		for (int i = 0; i < horizontal.length; i++) {
			
			enemy = 0;
			mine = 0;
			Coord c = null;
			String[] hz = horizontal[i].split(",");
			// Walks the line counting O (mine) and X (enemy) seen so far. Once two X and no O have
			// been seen, the check passes only if the cell c just reached is free and next to a
			// piece; the cell returned is then the first free cell anywhere in the line, which can
			// differ from c.
			for (int j = 0; j < hz.length; j++) {
				c = getCoord(hz[j]);
				// Names that match no cell are skipped.
				if (c == null) {
					continue;
				}
				if (isCoordUsedBy(c.coord_name, "O")) {
					mine++;
				}
				if (isCoordUsedBy(c.coord_name, "X")) {
					enemy++;
				}
				// Example: row 3 with X on a3 and b3 and c3 free: at c3 the counts are 2 and 0, c3
				// is free and next to b3, so c3 is returned.
				if (enemy >= max_bullets && mine == 0) {
					for (int k = 0; k < hz.length; k++) {
						Coord c2 = getCoord(hz[k]);
						if (c2 == null) {
							continue;
						}
						
						if (closest.contains(c) && isCoordUsed(c2.coord_name) == false) {
							return c2;
						}
					}
										
				}				
			}	
		}
		
		//vertical tracking
		for (int i = 0; i < vertical.length; i++) {
			
			// Same rule as for rows, applied to the five columns.
			enemy = 0;
			mine = 0;
			Coord c = null;
			String[] vs = vertical[i].split(",");
			for (int j = 0; j < vs.length; j++) {
				c = getCoord(vs[j]);
				if (c == null) {
					continue;
				}
				if (isCoordUsedBy(c.coord_name, "O")) {
					mine++;
				}
				if (isCoordUsedBy(c.coord_name, "X")) {
					enemy++;
				}
				if (enemy >= max_bullets && mine == 0) {
					for (int k = 0; k < vs.length; k++) {
						Coord c2 = getCoord(vs[k]);
						if (c2 == null) {
							continue;
						}
						if (closest.contains(c) && isCoordUsed(c2.coord_name) == false) {
							return c2;
						}
					}									
				}				
			}					
		}
		//diagonal tracking	
		for (int i = 0; i < diagonal.length; i++) {
			
			// Same rule, applied to the diagonals.
			enemy = 0;
			mine = 0;
			Coord c = null;
			String[] di = diagonal[i].split(",");
			for (int j = 0; j < di.length; j++) {
				c = getCoord(di[j]);
				if (c == null) {
					continue;
				}
				if (isCoordUsedBy(c.coord_name, "O")) {
					mine++;
				}
				if (isCoordUsedBy(c.coord_name, "X")) {
					enemy++;
				}
				if (enemy >= max_bullets && mine == 0) {
					for (int k = 0; k < di.length; k++) {
						Coord c2 = getCoord(di[k]);
						if (c2 == null) {
							continue;
						}
						
						if (closest.contains(c) && isCoordUsed(c2.coord_name) == false) {
							return c2;
						}
					}									
				}			
			}	
		}
		
		return null;
	}

	
	
	/**
	 * Chooses the robot's move on the 5x5 board. The first piece of the game goes to c3; otherwise
	 * a blocking cell from getNextMatrixRobotMove is taken, else the first free neighbour listed
	 * by findClosestCoords; with no free neighbour at all, the first free cell in coords order.
	 */
	public boolean moveMatrixRobot() {
		
		
		boolean added = false;
		
		if (used_coords.size() == 0) {
			Coord first = getCoord("c3");
			added = addBullet(first.x1 + calcDP(5), first.y1 + calcDP(5), false, "" );
			return added;
		} else {
			
			ArrayList<Coord> closest = findClosestCoords();
			// The loop returns on its first pass, so only the first listed neighbour is
			// considered; it serves as a non-empty test.
			for (int i = 0; i < closest.size(); i++) {
				Coord ct = closest.get(i);
				
				Coord next_mc = getNextMatrixRobotMove("X");
				if (next_mc != null) {
					added = addBullet(next_mc.x1 + calcDP(5), next_mc.y1 + calcDP(5), false, "" );
				} else {
					added = addBullet(ct.x1 + calcDP(5), ct.y1 + calcDP(5), false, "" );
				}
				return added;
				 
			}
			//first free coord
			for (int i = 0; i < coords.size(); i++) {
				Coord c = coords.get(i);
				if (c.bullet == null) {
					added = addBullet(c.x1 + calcDP(5), c.y1 + calcDP(5), false, "" );
					return added;
				}
			}
		}
		
		return added;
	}
	
	
	
	
	
	/**
	 * Ends a game on screen: bumps the counter, sets PLAYER to -1, updates the score text, shows a
	 * toast and decides whether to offer a restart. winner_player_id is 0 for X, 1 for O, -1 for a
	 * draw, and is kept for the restart popup.
	 */
	public void setWinnerMessage(int winner_player_id) {
		
		String flag = "X";
		boolean choice = false;
		
		if (winner_player_id == 0) {
			player_x_win++;
			winner_game_player_id = 0;
			flag = "X";
			if (MY_PLAYER_BULLET.equals("x")) { 
				choice = true;
			} 
			PLAYER = -1;
		}
		
		if (winner_player_id == 1) {
			player_o_win++;
			winner_game_player_id = 1;
			flag = "O";
			if (MY_PLAYER_BULLET.equals("o")) { 
				choice = true;
			}
			PLAYER = -1;
		}
		
		if (winner_player_id == -1) {
			
			Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.draw_game) + "! ", Toast.LENGTH_SHORT);
			ts.show();
			PLAYER = -1;
			player_draw_game++;
			winner_game_player_id = -1;
			
			TextView xw = (TextView)findViewById(R.id.score_draw); 
			xw.setText(getString(R.string.draw) + "=" + player_draw_game);
			// && binds tighter than ||, so the draw popup appears in single play and, in network
			// play, on the host only.
			if (MY_PLAYER_ID == 0 && GAME_TYPE.equals("multi") == true || GAME_TYPE.equals("single") == true) {
				showPopup("", getString(R.string.draw_game) + "! " + getString(R.string.restart_game) + "?"); 
			}
		} else {
			
			Toast ts = Toast.makeText(getApplicationContext(), flag + " " + getString(R.string.player_win) + "! ", Toast.LENGTH_SHORT);
			ts.show();
			PLAYER = -1;
				
			TextView xw = (TextView)findViewById(R.id.score);
			// Score as X wins, "=", O wins, e.g. "2=1".
			xw.setText(player_x_win + "=" + player_o_win);
			
			// After a win the popup appears in single play and, in network play, only on the
			// winner's device; the other device restarts when the RESTART message arrives.
			if (GAME_TYPE.equals("single") == true) {
				choice = true;
			} 

			if (choice == true) {
				showPopup("", flag + " " + getString(R.string.player_win) + "! " + getString(R.string.restart_game) + "?");
			}
			
		}
		 
	}
	
	/**
	 * Reports whether the given side owns a full line: player 0 checks X and player 1 checks O.
	 * The 5x5 board needs all five cells of a row, column or main diagonal; the 3x3 board checks
	 * its eight lines. It reads used_coords through isPlayerBullet, so it is current only after
	 * addBullet rebuilds that list.
	 */
	public boolean checkWinner(int player) {
		
		String bullet_type = "X";
		if (player == 1) {
			bullet_type = "O";
		}
		
		if (GAME_TABLE_TYPE.equals("matrix")) {
			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("b1", bullet_type) && isPlayerBullet("c1", bullet_type) && isPlayerBullet("d1", bullet_type) && isPlayerBullet("e1", bullet_type) )
				return true;
			if (isPlayerBullet("a2", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("c2", bullet_type) && isPlayerBullet("d2", bullet_type) && isPlayerBullet("e2", bullet_type) )
				return true;
			if (isPlayerBullet("a3", bullet_type) && isPlayerBullet("b3", bullet_type) && isPlayerBullet("c3", bullet_type) && isPlayerBullet("d3", bullet_type) && isPlayerBullet("e3", bullet_type) )
				return true;
			if (isPlayerBullet("a4", bullet_type) && isPlayerBullet("b4", bullet_type) && isPlayerBullet("c4", bullet_type) && isPlayerBullet("d4", bullet_type) && isPlayerBullet("e4", bullet_type) )
				return true;
			if (isPlayerBullet("a5", bullet_type) && isPlayerBullet("b5", bullet_type) && isPlayerBullet("c5", bullet_type) && isPlayerBullet("d5", bullet_type) && isPlayerBullet("e5", bullet_type) )
				return true;
			
			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("a2", bullet_type) && isPlayerBullet("a3", bullet_type) && isPlayerBullet("a4", bullet_type) && isPlayerBullet("a5", bullet_type) )
				return true;
			if (isPlayerBullet("b1", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("b3", bullet_type) && isPlayerBullet("b4", bullet_type) && isPlayerBullet("b5", bullet_type) )
				return true;
			if (isPlayerBullet("c1", bullet_type) && isPlayerBullet("c2", bullet_type) && isPlayerBullet("c3", bullet_type) && isPlayerBullet("c4", bullet_type) && isPlayerBullet("c5", bullet_type) )
				return true;
			if (isPlayerBullet("d1", bullet_type) && isPlayerBullet("d2", bullet_type) && isPlayerBullet("d3", bullet_type) && isPlayerBullet("d4", bullet_type) && isPlayerBullet("d5", bullet_type) )
				return true;
			if (isPlayerBullet("e1", bullet_type) && isPlayerBullet("e2", bullet_type) && isPlayerBullet("e3", bullet_type) && isPlayerBullet("e4", bullet_type) && isPlayerBullet("e5", bullet_type) )
				return true;

			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("c3", bullet_type) && isPlayerBullet("d4", bullet_type) && isPlayerBullet("e5", bullet_type) )
				return true;
			if (isPlayerBullet("a5", bullet_type) && isPlayerBullet("b4", bullet_type) && isPlayerBullet("c3", bullet_type) && isPlayerBullet("d2", bullet_type) && isPlayerBullet("e1", bullet_type) )
				return true;
			return false;
		} else {
			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("b1", bullet_type) && isPlayerBullet("c1", bullet_type) )
				return true;
			if (isPlayerBullet("a2", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("c2", bullet_type) )
				return true;
			if (isPlayerBullet("a3", bullet_type) && isPlayerBullet("b3", bullet_type) && isPlayerBullet("c3", bullet_type) )
				return true;
			
			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("a2", bullet_type) && isPlayerBullet("a3", bullet_type) )
				return true;
			if (isPlayerBullet("b1", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("b3", bullet_type) )
				return true;
			if (isPlayerBullet("c1", bullet_type) && isPlayerBullet("c2", bullet_type) && isPlayerBullet("c3", bullet_type) )
				return true;
			
			if (isPlayerBullet("a1", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("c3", bullet_type) )
				return true;
			if (isPlayerBullet("a3", bullet_type) && isPlayerBullet("b2", bullet_type) && isPlayerBullet("c1", bullet_type) )
				return true;
			
			return false;
		}
	}
	
	/**
	 * Finds a cell by name, lower-casing the argument; null when the board has no such cell, such
	 * as "d1" on the 3x3 board.
	 */
	public Coord getCoord(String coord_name) {
		for (int i = 0; i < coords.size(); i++) {
			if (coords.get(i).coord_name.equals(coord_name.toLowerCase())) {
				return coords.get(i);
			}
		}
		return null;
	}
	
	/**
	 * The argument is upper-cased, matching the "X" and "O" values addBullet passes to
	 * setBulletType.
	 */
	public boolean isCoordUsedBy(String coord_name, String bullet_type) {
		for (int i = 0; i < coords.size(); i++) {
			Coord c = coords.get(i);
			if (c.bullet != null && c.coord_name.equals(coord_name.toLowerCase()) && c.bullet.bullet_type.equals(bullet_type.toUpperCase())) {
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns false both for a free cell and for a name with no cell.
	 */
	public boolean isCoordUsed(String coord_name) {
		for (int i = 0; i < coords.size(); i++) {
			Coord c = coords.get(i);
			if (c.bullet != null && c.coord_name.equals(coord_name.toLowerCase())) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Looks only in used_coords.
	 */
	public boolean isPlayerBullet(String coord_name, String bullet_type) {
		
		for (int i = 0; i < used_coords.size(); i++) {
			
			if (used_coords.get(i).coord_name == coord_name.toLowerCase() && used_coords.get(i).bullet.bullet_type == bullet_type) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Removes each placed piece view from the board, drops the pieces from every cell and empties
	 * both lists; a setup method must run before the next move.
	 */
	public void cleanGame() {
		
		int i;

		for (i = 0; i < used_coords.size(); i++) {
			fm.removeView(used_coords.get(i).bullet);
		}
		
		for (i = 0; i < coords.size(); i++) {
			coords.get(i).bullet = null;
		}
		
		used_coords.clear();
		coords.clear();
		
	}
	
	/**
	 * Starts the next game of the same match. winner_player_id is -2 when the restart came from
	 * the partner's RESTART message, which stops this device from sending RESTART back.
	 */
	public void restartGame(int winner_player_id) {
		

		final TextView player0_text = (TextView)findViewById(R.id.player0_text);
		final TextView player1_text = (TextView)findViewById(R.id.player1_text);
		
		cleanGame();
		
		if (GAME_TYPE.equals("single") == true) {
			// The human moves first. On the 3x3 hard level the robot opens as in startGame; on the
			// 5x5 board the human opens.
			PLAYER = 0;

			if (settings.bullet.equals("x")) {
				player0_text.setBackgroundColor(getResources().getColor(R.color.red));
				player1_text.setBackgroundColor(Color.TRANSPARENT);
			} else {
				player0_text.setBackgroundColor(Color.TRANSPARENT);
				player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
			}
			
			if (GAME_TABLE_TYPE.equals("matrix")) {
				setupMatrixCoords();
			} else {
				setupCoords();
				if (GAME_LEVEL.equals("hard")) {
					PLAYER = 1;
					moveRobot();
					if (settings.bullet.equals("o")) {
						player0_text.setBackgroundColor(Color.TRANSPARENT);
						player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
					}
				}
			}
		}
		
		// Only "matrix" and "simple" rebuild a board.
		if (GAME_TYPE.equals("multi") == true) {
			
			if (GAME_TABLE_TYPE.equals("matrix")) {
				setupMatrixCoords();
			}
			if (GAME_TABLE_TYPE.equals("simple")) {
				setupCoords();
			}
			
			PLAYER = 0;
			
			// The highlight goes to the host's side, since the host moves first: the host sees its
			// own side lit, the joining device sees the opposite of its own.
			if (MY_PLAYER_ID == 0) {

				if (MY_PLAYER_BULLET.equals("x")) {
					player0_text.setBackgroundColor(getResources().getColor(R.color.red));
					player1_text.setBackgroundColor(Color.TRANSPARENT);
				} else {
					player0_text.setBackgroundColor(Color.TRANSPARENT);
					player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
				}
			} else {

				if (MY_PLAYER_BULLET.equals("x")) {
					player0_text.setBackgroundColor(Color.TRANSPARENT);
					player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
				} else {
					player0_text.setBackgroundColor(getResources().getColor(R.color.red));
					player1_text.setBackgroundColor(Color.TRANSPARENT);
				}
			}

				
			try {
				if (winner_player_id != -2) {
					if (MY_PLAYER_ID == 0) {
						server.send("RESTART");
						
					}
					if (MY_PLAYER_ID == 1) {
						client.send("RESTART");
					}
				}
				
				// The host may move at once; the joining device waits for the host's MOVE.
				if (MY_PLAYER_ID == 0) {
					PLAYER = 0;
				}
				if (MY_PLAYER_ID == 1) {
					PLAYER = -1;
				}
			} catch (Exception e) {
				Log.d("RESTART", "Cant restart multi game Expception");
			}
			
		}
	}
	
	/**
	 * Shows a yes/no dialog: yes restarts with the last result, no ends the game and returns to
	 * the menu. In network play stopGame(true) closes the connection and adds the "partner has
	 * left" toast.
	 */
	public void showPopup(String title, String msg) {
    	
    	new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				restartGame(winner_game_player_id);
			}
		
		})
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
		
				if (GAME_TYPE.equals("single") == true) {
					hideScreens();
		            setMenuView(Game.SHOW_MENU);
		            stopGame(true);
				} else {
					multiplayer_screen.hideScreen();
					stopGame(true);
				}
				
			}
		})
		.show();    	
    }
	
	
	/**
	 * True when any network is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
	
	/**
	 * True when the Wi-Fi network is connected.
	 */
	public boolean isWifiConnected() {
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (mWifi.isConnected()) {
        	return true;        	
        }
		return false;
	}
	

	/**
	 * Flashes the button, hides the menu and starts a single game on the 3x3 board against the
	 * robot at the chosen level.
	 */
	public void newGame(String game_lvl) {
		blinkTextView(R.id.new_game_button);
		setMenuView(HIDE_MENU);		
		startGame("Robot game", "single", 0, game_lvl, "simple", "robot");
	}
	
	
	public boolean isGamePartnerConnected() {
		return false;
	}
	
	/**
	 * Host side: requires a Wi-Fi address, asks for the table type, then starts the listening
	 * thread. The match itself starts only when a partner connects and SocketServerReplyThread
	 * sends JOIN.
	 */
	public void createGame() {
		
		
		if (getMyIp().equals("")) {
			makeToast(getString(R.string.active_wifi_required));
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.create_game));

		final Spinner input = new Spinner(this);
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.simple_table));
		list.add(getResources().getString(R.string.matrix_table));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		input.setAdapter(dataAdapter);
		
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.start), new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
			  String table_type = input.getSelectedItem().toString();
			  setEmptyScreen();
			  serverThread = new SocketServerThread();
			  Thread socketServerThread = new Thread(serverThread);
			  socketServerThread.start();
			  // The table type is chosen by whether the selected label contains "3x3".
			  if (table_type.indexOf("3x3") > -1) {
		    	  GAME_TABLE_TYPE = "simple";
		    	  multiplayer_screen.game_type.setText(getResources().getString(R.string.simple_table));
		      } else {
		    	  GAME_TABLE_TYPE = "matrix";
		    	  multiplayer_screen.game_type.setText(getResources().getString(R.string.matrix_table));
		      }
			  GAME_TYPE = "multi";
	    	  MY_PLAYER_ID = 0; //server
		      }
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});

		alert.show();
		
	}
	
	
	/**
	 * Joining side: asks for the host's address (the host shows its IP as the game name), closes
	 * any server this device had opened, and starts MyClientTask on the shared port.
	 */
	public void joinGame() {
		
		

		if (gm.getMyIp().equals("") && this.test == false) {
			makeToast(gm.getString(R.string.active_wifi_required));
			return;
		}
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.join_game));
		alert.setMessage(getString(R.string.game_name));

		final EditText input = new EditText(this);
		input.setText(test_ip2);
		alert.setView(input);

		alert.setPositiveButton(getString(R.string.join), new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
			  String ip = input.getText().toString();
			  
			  if (serverThread != null) { 
				  if (serverSocket.isBound()) {
					  serverThread.closeServer();
				  }
			  }
			  
			  client = new MyClientTask(ip, SocketServerPORT);
			  client.start();
		      }
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});

		alert.show();
		
	}

	
	/**
	 * Hides the menu and starts a network game with no level.
	 */
	public void startMultiplayerGame(String game_name, int player_id, String game_table, String player_type) {
		
		setMenuView(HIDE_MENU);
	    startGame(game_name, "multi", player_id, "", game_table, player_type);
	}
	
	
	/**
	 * Returns this device's Wi-Fi IPv4 address as text, or an empty string, which callers treat as
	 * no Wi-Fi.
	 */
	public String getMyIp() {
		
		if (test) {
			return test_ip;
		}
		String ip = "";
		
		try {
		    WifiManager wifiManager = (WifiManager) gm.getApplicationContext().getSystemService(WIFI_SERVICE);
		    int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

		    // Convert little-endian to big-endian if needed
		    if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
		        ipAddress = Integer.reverseBytes(ipAddress);
		    }

		    // With no Wi-Fi address the int is 0, toByteArray yields a single byte, getByAddress
		    // rejects that length and ip stays empty.
		    byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

		    

		    try {
		        ip = InetAddress.getByAddress(ipByteArray).getHostAddress();
		    } catch (UnknownHostException ex) {
		        Log.e("WIFIIP", "Unable to get host address.");
		    }
			
		} catch (Exception e) {
			Log.d("GET IP", "Exception");
		}
				
		return ip.trim();
	}
	
	/**
	 * Short toast using the application context.
	 */
	public void makeToast(String msg) {
		Toast ts = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		ts.show();
	}
	
	
	/**
	 * Closes the listening socket when the activity stops; a thread blocked in accept then gets an
	 * exception and its handler returns the activity to the menu.
	 */
	@Override
    protected void onStop()
    {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        
        // Terminate listening server
        if (serverSocket != null) {
        	
        	try {
        		serverSocket.close();
        	} catch (IOException e) {
        		System.out.println("Closing serveroscket print stack");
        	}
        	
        }
        
        super.onStop();
    }
	
	 /**
	  * Turns the text red and restores its colour 100 ms later: a worker thread sleeps, then posts
	  * the restore through a Handler made on the calling thread, so the view changes on that
	  * thread.
	  */
	 private void blinkTextView(int text_view_id) {
		  final TextView txt = (TextView) findViewById(text_view_id);
		  final int original_color = txt.getCurrentTextColor();
		  txt.setTextColor(Color.RED);
		  
		  final int timeToBlink = 100;    //in milliseconds
		  final Handler handler = new Handler();
		  new Thread(new Runnable() {
		      @Override
		      public void run() {
		          try {Thread.sleep(timeToBlink);} catch (Exception e) {}
		          handler.post(new Runnable() {
		              @Override
		              public void run() {
		                  txt.setTextColor(original_color);
		              }
		          });
		      }
		  }).start();
		  
	}
	
	 
	/**
	 * Joining side of a network game: connects to the host, then reads messages in a loop and
	 * handles each on the UI thread. send is called from the UI thread while this loop reads.
	 */
	public class MyClientTask extends Thread {
		
		
		String dstAddress;
	    int dstPort;
	    String response = "";
	    public Socket socket = null;
	    private DataOutputStream out;
	    private DataInputStream in;

	    public MyClientTask(String addr, int port){
	        dstAddress = addr;
	        dstPort = port;
	        // Stored at once so stopGame, addBullet and restartGame can reach it before the thread
	        // starts.
	        client = this;
	    }
	    
	    /**
	     * Wraps the socket's streams; must run after startClient connects and before send or the
	     * read loop.
	     */
	    public void open() {

	    	try {
	    		out = new DataOutputStream(socket.getOutputStream());
	    		in = new DataInputStream(socket.getInputStream());
	    	} catch (IOException e) {
	    		Log.d("CLient", "Open streams failed ");
	    	}
	    }
	        
	    /**
	     * writeUTF frames the text with a two-byte length, which readUTF on the other side uses to
	     * read exactly one message.
	     */
	    public void send(String msg) {
	    		
	    	try {
    			out.writeUTF(msg);
    			Log.d("Client", "Client sent to server msg ");
	    	} catch (IOException e) {
    			Log.d("Client", "ERROR sending msg from Client to Server: " + msg);
    		} 
    		
	    }
	        
	    /**
	     * Closes streams and socket when a socket exists, then posts the return to the menu in
	     * every case.
	     */
	    public void close() {

	    	if (socket != null) {

	    		try {		

	    			out.close();
	    			in.close();
	    			socket.close();

	    		} catch (IOException e) {
	    			System.out.println("closing streams, print stack");
	    			e.printStackTrace();
	    		}	    		
	    	}

	    	runOnUiThread(new Runnable() {
				public void run() {
			    	makeToast(getString(R.string.game_terminated));
					multiplayer_screen.hideForms();
					setEmptyScreen();
		    		setMenuView(SHOW_MENU);
				}
			});								
	    }
	    
	    
	    /**
	     * Opens a blocking connection to the host; a constructor that returns leaves the socket
	     * connected. On failure socket stays null, so run skips the read loop, and the menu is
	     * restored on the UI thread.
	     */
	    public void startClient() {

	    	try {
	    		this.socket = new Socket(dstAddress, dstPort);
	    		runOnUiThread(new Runnable() { 
	    			public void run() {

	    				makeToast(getString(R.string.connecting_to_game));
	    				if (socket.isConnected() == true) {
	    					makeToast(getString(R.string.connected_to_game));
	    					multiplayer_screen.setJoinLink(getString(R.string.joined_to) + ": " + dstAddress);
	    				} else {
	    					Log.d("Client", "socket is not connected");	    							
	    				}
	    			}
	    		});
	    	} catch (UnknownHostException e) {  	   	 	    		
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				makeToast(getString(R.string.cannot_connect_game) + ": " + dstAddress);
	    				multiplayer_screen.hideForms();
	    				setEmptyScreen();
	    				setMenuView(SHOW_MENU);
	    			}
	    		});
	    		System.out.println("unkwnon host print stack, hide multiplayer secreen, show menu");
	    		e.printStackTrace();
	    		response = "UnknownHostException: " + e.toString();
	    	} catch (IOException e) {	    	   	 	
		   	    		

	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				makeToast(getString(R.string.cannot_connect_game) + ": " + dstAddress);
	    				multiplayer_screen.hideForms();
	    				setEmptyScreen();
	    				setMenuView(SHOW_MENU);
	    			}
	    		});				

	    		System.out.println("client exception print stack");
	    		e.printStackTrace();
		    	 
	    		response = "IOException Client: " + e.toString();
	    	}
	    	
	    }
	    

	    @Override
	    public void run() {
	    	try {
	    		
	    		startClient();
	    		if (this.socket != null) {
	    			if (socket.isConnected() == true) {
	    						    			
	    				open();
			    			
	    				while (true) {
			    			
	    					// This uses the same framing as the server. An end of stream or a
	    					// reset ends the loop through the IOException handler. The message is kept
	    					// in a local, so each block posted below handles its own message even when
	    					// several arrive before the UI thread runs.
	    					final String response = in.readUTF();
			    		
	    					runOnUiThread(new Runnable() {
	    						public void run() {
	    							
    								// JOIN carries table type, host name and host side separated
    								// by "/"; shorter messages are ignored. The client replies
    								// with its name and takes the other side.
    								if (response.startsWith("JOIN")) {
    									String[] cmd = response.split("/");
    									if (cmd.length < 4) {
    										return;
    									}
    									send("PLAYER_NAME " + settings.player_name);
    									GAME_TABLE_TYPE = cmd[1];
    									MY_PARTNER_NAME = cmd[2];
    									MY_PLAYER_ID = 1; //as client joins partner creating game
    									String blt = cmd[3];
    									// A host name of "you" in any case is replaced by the
    									// partner string.
    									if (MY_PARTNER_NAME.toLowerCase().equals("you")) {
    										MY_PARTNER_NAME = getResources().getString(R.string.partner);
    									}
    									
    									final TextView p0 = (TextView)findViewById(R.id.player0_text);
    									final TextView p1 = (TextView)findViewById(R.id.player1_text);
    									
    									// Label 0 is the X side: when the host plays x it sits on
    									// label 0 and is highlighted, since the host moves first.
    									if (blt.equals("x")) {
		    								MY_PLAYER_BULLET = "o";   
		    								p0.setText(MY_PARTNER_NAME);
		    								p1.setText(settings.player_name);
			    							p0.setBackgroundColor(getResources().getColor(R.color.red));
			    							p1.setBackgroundColor(Color.TRANSPARENT);
		    							} else {
		    								MY_PLAYER_BULLET = "x";
		    								p0.setText(settings.player_name);
		    								p1.setText(MY_PARTNER_NAME);
		    								p0.setBackgroundColor(Color.TRANSPARENT);
			    							p1.setBackgroundColor(getResources().getColor(R.color.blue));
		    							}
		    							
		    							// Starts as client, so PLAYER is -1 until the host's first
		    							// MOVE.
		    							startMultiplayerGame(dstAddress, 1, GAME_TABLE_TYPE, "client");
    								}
    								
    								
    								// PARTNER_LEFT is what the host's closeServer sends; it ends
    								// the game here without the partner-left toast.
    								if (response.equals("BUSY")) {
    									makeToast(getString(R.string.player_already_joined));
    								}
    								if (response.equals("PARTNER_LEFT")) {
    									multiplayer_screen.hideScreen();
    									stopGame(false);		
    								}
    								
	    							if (response.startsWith("MOVE")) {

	    								String[] cd = response.split(" ");
	    								// Accepted only while waiting for the partner and for a
	    								// known cell. PLAYER is set to 0 first because addBullet
	    								// refuses a move while it is -1.
	    								if (cd.length > 1 && PLAYER == -1 && getCoord(cd[1].trim()) != null) {

	    									PLAYER = 0;
	    									
	    									String coord_name = cd[1].trim();
	    									String push_bullet = "";
	    									
	    									TextView player0_text = (TextView)findViewById(R.id.player0_text);
	    									TextView player1_text = (TextView)findViewById(R.id.player1_text);
	    									
	    									if (MY_PLAYER_BULLET.equals("x")) {
	    										player0_text.setBackgroundColor(getResources().getColor(R.color.red));
				    							player1_text.setBackgroundColor(Color.TRANSPARENT);
	    										// The partner's side is the opposite of ours and the
	    										// highlight moves to our side. Example: local "x"
	    										// receiving "MOVE b2" puts an O on b2 and lights
	    										// label 0.
	    										push_bullet = "o";
	    									}
	    									if (MY_PLAYER_BULLET.equals("o")) {
	    										player0_text.setBackgroundColor(Color.TRANSPARENT);
				    							player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
	    										push_bullet = "x";
	    									}
	    									
	    									Coord c = getCoord(coord_name);
	    									addBullet(c.x1, c.y1, true, push_bullet);
	    									
	    									// If the game goes on, a non-negative turn lets the
	    									// local player tap; otherwise input stays blocked.
	    									if (checkWinner(0) == false && checkWinner(1) == false && coords.size() != used_coords.size()) {
	    										PLAYER = 1;
	    									} else {
	    										PLAYER = -1;
	    									}		    									
	    									if (settings.isVibratorEnabled() ) {
	    							    		utils.vibrate();
	    							    	}
	    								}

	    				    			
		    						}
		    		    			
	    							if (response.startsWith("STOP")) {
	    								multiplayer_screen.hideScreen();
	    								stopGame(false);
	    							}
	    							
	    							// -2 keeps restartGame from sending RESTART back to the host.
	    							if (response.startsWith("RESTART")) {
	    								restartGame(-2);
	    							}
			    				}
			    			});	
	    				}
	    			}
	    		}			    			
			} catch (IOException e) {
				// readUTF throws on end of stream or reset, which lands here; close posts one
				// return to the menu and this block posts a second.
				close();
				runOnUiThread(new Runnable() {
					public void run() {
				    	makeToast(getString(R.string.game_terminated));
						multiplayer_screen.hideForms();
						setEmptyScreen();
			    		setMenuView(SHOW_MENU);
					}
				});								

	    		System.out.println("client exception print stack");
	    		e.printStackTrace();
		    	 
	    		response = "IOException Client: " + e.toString();
			}
	    	
	    }
	    
	}

	/**
	 * Back closes the topmost menu screen, stops a running game, or finishes the activity from the
	 * main menu. It returns false for Back without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	
	        // Leaving the multiplayer screen also stops any game set up from it.
	        if (single_player_screen.isVisible() == true) {
	        	single_player_screen.hideScreen();
	        } else if (multiplayer_screen.isVisible() == true) {
	        	multiplayer_screen.hideScreen();
	        	stopGame(false);
	        } else {
	        	
	        	// A running game is stopped first; the options or stats screen is then closed if
	        	// open.
	        	if (GAME_TYPE.equals("") == false) {
	        		multiplayer_screen.hideScreen();
	        		stopGame(false);
	        	}
	        	
	        	if (options_screen.isVisible() == true) {
	        		options_screen.hideScreen();
	        	} else if (stats_screen.isVisible() == true) {
	        		stats_screen.hideScreen();
	        	} else if (isVisible() == true) {
	        		finish();
	        	}
	        	
	        }	        
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }

	    return handled;
	    
	    
	}
	    
	/**
	 * Host side: opens the listening socket, shows this device's IP as the game name, waits for
	 * one partner, then runs the reply loop on this same thread by calling run() rather than
	 * start().
	 */
	private class SocketServerThread extends Thread {
	 
	    int count = 0;
	 
	    @Override
	    public void run() {
	        try {
	        	
	        	serverSocket = new ServerSocket(SocketServerPORT);
	        	
	        	
	        	runOnUiThread(new Runnable() {
					public void run() {
				        
						if (serverSocket.isBound() == true) {
				        	multiplayer_screen.setCreateLink(getString(R.string.game) + ": " + gm.getMyIp());
				        	multiplayer_screen.setJoinLink(getString(R.string.waiting_partner));
				        	multiplayer_screen.showStopGameButton();
				        } else {
				        	makeToast(getString(R.string.cannot_create_game));
				        }
					}
				});
	            
				if (serverSocket.isBound()) {

					
					// Blocks until a partner connects or the socket is closed.
					Socket s = serverSocket.accept();
					
					

					// This block and the JOIN block that SocketServerReplyThread.run posts are
					// queued from this thread in that order, so client_connected is already 1 when
					// JOIN is checked.
					runOnUiThread(new Runnable() {
						public void run() {
					    	makeToast(getString(R.string.partner_joined));
					    	multiplayer_screen.setJoinLink(getString(R.string.partner_joined));
					    	client_connected++;
		    			}
					});	    			        
		    		
		    		server = new SocketServerReplyThread(s);
					server.run();
					
				} else {					
					runOnUiThread(new Runnable() {
						public void run() {
					    	multiplayer_screen.hideForms();
							stopGame(false);
				    		setMenuView(SHOW_MENU);
		    			}
					});	    			
				}
			} catch (IOException e) {
				// Failure to bind the port or a close during accept ends here and returns to the
				// menu.
				runOnUiThread(new Runnable() {
					public void run() {
				    	multiplayer_screen.hideForms();
						stopGame(false);
						setMenuView(SHOW_MENU);
	    			}
				});	    			
								
				System.out.println("printStack server exception");
				e.printStackTrace();
			}
	    }
	 
	    /**
	     * Tells a connected partner PARTNER_LEFT, closes the reply connection and the listening
	     * socket, resets the partner count and posts the return to the menu. An exception skips
	     * the steps after it, but the menu block below still runs.
	     */
	    public void closeServer() {
	    	try {

	    		if (gm.client_connected == 1 && serverSocket != null && serverSocket.isBound()) {
	    			server.send("PARTNER_LEFT");
	    		}
	    		if (server != null) {
	    			server.close();	
	    		}
	    		
	    		if (serverSocket != null && serverSocket.isBound()) {
	    			serverSocket.close();	
	    		}
    			
	    		gm.client_connected = 0;
	    	} catch (NullPointerException e) {
    			
    			Log.d("CloseServer", "NULL ");
    		} catch (IOException e) {
    			Log.d("Server", "Server&clients cannot stop IO");
    		}				
    		
	    	runOnUiThread(new Runnable() {
				public void run() {
			    	makeToast(getString(R.string.game_terminated));
					multiplayer_screen.hideForms();
					setEmptyScreen();
		    		setMenuView(SHOW_MENU);
				}
			});	    			
	    	
	    }
	}
	 
	/**
	 * Host's per-partner connection: sends JOIN, then reads the client's messages in a loop. Moves
	 * and restarts are handled on the UI thread, and send is called from the UI thread while the
	 * loop reads.
	 */
	private class SocketServerReplyThread extends Thread {

		DataOutputStream out;
		DataInputStream in;
		String response_cli = "";
	    private Socket hostThreadSocket;
	    SocketServerReplyThread(Socket socket) {
	        hostThreadSocket = socket;
	    }

	    /**
	     * Same writeUTF framing the client reads with readUTF.
	     */
	    public void send(String msg) {

	    	try {
	    		out.writeUTF(msg);	    		
	    	} catch (IOException e) {
	    		Log.d("ServerTHread", "Cannot send message to client IO ");
	    		System.out.println("Send message to client exception");
	    		e.printStackTrace();
	    	}

	    }
	    
	    public void close() {
	    	try {

	    		out.close();
	    		in.close();
	    		hostThreadSocket.close();

	    	} catch (IOException e) {
	    		Log.d("Serverthread", "socket close error ");
	    	}	    		

	    	
	    }
	    
	    @Override
	    public void run() {

	    	try {

	    		in = new DataInputStream(hostThreadSocket.getInputStream());
	    		out = new DataOutputStream(hostThreadSocket.getOutputStream());
	    		 	    		
	    		// The streams are opened before this block is posted, so its JOIN send has a
	    		// stream to write to.
	    		runOnUiThread(new Runnable() {
					public void run() {
						if (client_connected == 1) {
							MY_PLAYER_ID = 0; //as server creating game					
							// "/" separates JOIN fields, so it is removed from the host name
							// before sending.
							settings.player_name = settings.player_name.replace("/", "");
			    			send("JOIN/" + GAME_TABLE_TYPE + "/" + settings.player_name + "/" + settings.bullet);
			    			startMultiplayerGame(getMyIp(), 0, GAME_TABLE_TYPE, "server");	    			
						}
	    			}
				});				
				 
				while (true) {
		    			
		    		final String input = in.readUTF();
		    		response_cli = input;
		    		
		    		if (input.startsWith("PLAYER_NAME")) {
		    			
		    			// Split on spaces: only the first word of the name is kept, so
		    			// "PLAYER_NAME Blue Fox" gives "Blue".
		    			String[] cmd = input.split(" ");
		    			
		    			MY_PARTNER_NAME = cmd[1];
		    			// The host keeps its stored side; the client took the opposite one from
		    			// JOIN.
		    			MY_PLAYER_BULLET = settings.bullet;
		    			if (MY_PARTNER_NAME.toLowerCase().equals("you")) {
		    				MY_PARTNER_NAME = getResources().getString(R.string.partner);
		    			}
		    			
		    			runOnUiThread(new Runnable() {
							public void run() {
								
								final TextView p0 = (TextView)findViewById(R.id.player0_text);
								final TextView p1 = (TextView)findViewById(R.id.player1_text);
								
								if (settings.bullet.equals("x")) {
		    								
		    								p0.setText(settings.player_name);
		    								p1.setText(MY_PARTNER_NAME);
		    								p0.setBackgroundColor(getResources().getColor(R.color.red));
			    							p1.setBackgroundColor(Color.TRANSPARENT);
    							} else {
	    								p0.setText(MY_PARTNER_NAME);
	    								p1.setText(settings.player_name);
	    								p0.setBackgroundColor(Color.TRANSPARENT);
		    							p1.setBackgroundColor(getResources().getColor(R.color.blue));
    							}
								
    		    			}
    					});
		    			
		    		}
		    		
		    		if (input.startsWith("MOVE")) {
		    			runOnUiThread(new Runnable() {
							public void run() {
								
								String[] cd = input.split(" ");
								// Same rule as the client: only while waiting and for a known
								// cell. PLAYER is set non-negative so addBullet accepts the move,
								// then to 0 or -1 by the result.
								if (cd.length < 2 || PLAYER != -1 || gm.getCoord(cd[1].trim()) == null) {
									return;
								}
								
								PLAYER = 1;
								
								TextView player0_text = (TextView)findViewById(R.id.player0_text);
								TextView player1_text = (TextView)findViewById(R.id.player1_text);
								String push_bullet;
								// The highlight moves to the host's side and the received piece is
								// the other side.
								if (MY_PLAYER_BULLET.equals("x")) {
		    							
									player0_text.setBackgroundColor(getResources().getColor(R.color.red));
									player1_text.setBackgroundColor(Color.TRANSPARENT);
									push_bullet = "o";
								} else {
									player0_text.setBackgroundColor(Color.TRANSPARENT);
									player1_text.setBackgroundColor(getResources().getColor(R.color.blue));
									push_bullet = "x";
								}
								
								String coord_name = cd[1].trim();
								Coord c = gm.getCoord(coord_name);
							   	addBullet(c.x1, c.y1, true, push_bullet);
							   	
							   	if (checkWinner(0) == false && checkWinner(1) == false && coords.size() != used_coords.size()) {
	    									PLAYER = 0;
								} else {
	    									PLAYER = -1;
								}
								
						    	if (settings.isVibratorEnabled() ) {
						    		utils.vibrate();
						    	}
							  }
					});
		    		}
		    		
		    		if (input.startsWith("RESTART")) {

		    			runOnUiThread(new Runnable() {
							public void run() {
								
								restartGame(-2);
							  }
					});
		    		}
		    		
	    		}
	    		
			} catch (Exception e) {

				// Any failure, including the end of stream when the client leaves, returns to the
				// menu and stops the game.
				runOnUiThread(new Runnable() {
					public void run() {
						
						multiplayer_screen.hideScreen();
						setEmptyScreen();
			    		setMenuView(SHOW_MENU);
						stopGame(false);						        
				  }
				});
				    
				System.out.println("server thread read? trace exception");
				e.printStackTrace();
			} 
		
	    	 
	    }
	    
	    /**
	     * Lists every site-local address of every interface, one "SiteLocalAddress: ..." line
	     * each; on SocketException an error line is appended to what was collected.
	     */
	    private String getIpAddress() {
	        String ip = "";
	        try {
	            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface
	                    .getNetworkInterfaces();
	            while (enumNetworkInterfaces.hasMoreElements()) {
	                NetworkInterface networkInterface = enumNetworkInterfaces
	                        .nextElement();
	                Enumeration<InetAddress> enumInetAddress = networkInterface
	                        .getInetAddresses();
	                while (enumInetAddress.hasMoreElements()) {
	                    InetAddress inetAddress = enumInetAddress.nextElement();
	                    
	                    if (inetAddress.isSiteLocalAddress()) {
	                        ip += "SiteLocalAddress: " 
	                                + inetAddress.getHostAddress() + "\n";
	                    }

	                }

	            }

	        } catch (SocketException e) {
	        	System.out.println("Something wring print stack");
	        	e.printStackTrace();
	            ip += "Something Wrong! " + e.toString() + "\n";
	        }

	        return ip;
	    }
	}
}

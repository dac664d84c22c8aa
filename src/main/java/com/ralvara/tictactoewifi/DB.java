/*
 * Keeps game results and player settings in two SQLite tables through SQLiteOpenHelper. Each
 * public data method calls open, does its query and then calls close, so the shared handle dba is
 * only open during one call. Stats are stored as one row per result and are summed per game setup
 * when read back. Settings are held in one row that saveSettings updates once getSettings can read
 * it and inserts otherwise.
 */
package com.ralvara.tictactoewifi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DB extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, and that drops all stored
     * stats and settings.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "tic_tac_toe";
    private SQLiteDatabase dba;
    private Context context;
    
    private static final String STATS_CREATE = "CREATE TABLE stats ("
    		+"id integer primary key autoincrement not null,"
    		+"game_type TEXT, "
    		+"game_level TEXT, "
    		+"game_table TEXT, "
    		+"player1 TEXT, "
    		+"player1_wins INTEGER, "
    		+"player2 TEXT,"
    		+"player2_wins INTEGER,"
    		+"draw_game INTEGER)";
    
    private static final String SETTINGS_CREATE = "CREATE TABLE settings ("
    		+"id integer primary key autoincrement not null,"
    		+"theme TEXT,"
    		+"player_name TEXT,"
    		+"bullet TEXT,"
    		+"vibrator TEXT,"
    		+"sound TEXT)";
    
	public DB(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        this.context = context;
	}
	/**
	 * On the first call a writable database is obtained and closed, and then obtained again and
	 * kept; later calls only reopen a handle that is closed. Getting a writable database is what
	 * makes the helper run onCreate or onUpgrade when needed.
	 */
	public void open(){
		if(dba == null){
			getWritableDatabase().close();
			dba = getWritableDatabase();
		}else{
			if(dba != null && !dba.isOpen()){
				dba = getWritableDatabase();
			}
		}
	}
	
	/**
	 * Depends on open having run first, since dba stays null until then.
	 */
	public void close(){
		dba.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(STATS_CREATE);
		db.execSQL(SETTINGS_CREATE);
	}
	
	/**
	 * Adds a new row on every call instead of updating a total; getStats sums the rows later.
	 */
	public void addStat(String game_type, String game_level, String game_table, String player1, int player1_wins, String player2, int player2_wins, int draw_game){
		open();
		ContentValues values = new ContentValues();
		values.put("game_type", game_type);
		values.put("game_level", game_level);
		values.put("game_table", game_table);
		values.put("player1", player1);
		values.put("player1_wins", player1_wins);
		values.put("player2", player2);
		values.put("player2_wins", player2_wins);
		values.put("draw_game", draw_game);
		if(dba != null){
			if(dba.isOpen()){
				dba.insert("stats", null, values);
				Log.d("STAT","Stat added: ["+game_type+" - "+game_level+" - "+game_table+"] player1: "+player1+"("+player1_wins+"), player2: "+player2+"("+player2_wins+") draw="+draw_game);
			}else{
				Log.d("DB","DBA IS NOT OPEN");
			}
		}else{
			Log.d("DB","DBA IS NULL");
		}
		
		close();
	}
	public ArrayList<Stat> getStats(String game_type){
		open();
		ArrayList<Stat> stats = new ArrayList<Stat>();
		
		
		String columns[] = new String[]{ "SUM(player1_wins) AS player1_wins",
				"SUM(player2_wins) AS player2_wins",
				"SUM(draw_game) AS draw_game",
				"game_type",
				"game_level",
				"game_table",
				"player1",
				"player2"
				}; 
		
		// Groups the rows of one game type by level, table and both players, sums wins and draws
		// in each group, orders them by id descending and returns at most 10 groups.
		Cursor c = dba.query("stats", columns, "game_type=?", new String[]{ game_type }, "game_type, game_level, game_table, player1, player2", null, "id DESC", "10");
		// On an empty result the cursor is already after the last row, so the loop does not run
		// and an empty list is returned.
		c.moveToFirst();
		try{
			
			while(!c.isAfterLast()){
	
				String game_type_r = c.getString(c.getColumnIndex("game_type"));
				
				String game_level = c.getString(c.getColumnIndex("game_level"));
				
				String game_table = c.getString(c.getColumnIndex("game_table"));
				
				String player1 = c.getString(c.getColumnIndex("player1"));
				
				String player1_wins = c.getString(c.getColumnIndex("player1_wins"));
				
				String player2 = c.getString(c.getColumnIndex("player2"));
				
				String player2_wins = c.getString(c.getColumnIndex("player2_wins"));
				
				String draw_game = c.getString(c.getColumnIndex("draw_game"));
				Log.d("STAT","Stat loaded: ["+game_type_r+" - "+game_level+" - "+game_table+"] player1: "+player1+"("+player1_wins+"), player2: "+player2+"("+player2_wins+") draw="+draw_game);
				
				// The cursor moves on here, but the values for this Stat were already read above.
				c.moveToNext();
					
				Stat s = new Stat();
				s.game_type = game_type_r;
				s.game_level = game_level;
				// Renames the stored table names for display, "simple" to "3x3" and "matrix" to
				// "5x5"; StatsScreen looks for "3x3".
				s.game_table = game_table.replace("simple", "3x3").replace("matrix", "5x5");
				s.player1 = player1;
				s.player1_wins = player1_wins;
				s.player2 = player2;
				s.player2_wins = player2_wins;
				s.draw_game = draw_game;
				stats.add(s);
				
			}
		}finally{
			// Runs even if reading a row throws, so the cursor and the database are both closed.
			c.close();
			close();
		}
		
		return stats;
	}
	/**
	 * Deletes the stats of every game type at once; the settings table is not touched.
	 */
	public void resetStats(){
		open();
		dba.execSQL("delete from stats");
		Log.d("STAT","Reseted");
		close();
	}
	/**
	 * Reads only the first settings row and fills empty fields with defaults. When the table has
	 * no rows, reading from the cursor throws, the exception is caught and null comes back, and
	 * saveSettings treats that as no settings stored yet.
	 */
	public Settings getSettings(){
		Settings s = null;
		
		try{
			open();
			String columns[] = new String[]{ "theme", "player_name", "bullet", "sound", "vibrator" };
			
			Cursor c = dba.query("settings", columns, null, null, null, null, null);
			try{
				s = new Settings();
				c.moveToFirst();
		    	
				s.theme = c.getString(c.getColumnIndex("theme"));
				
				s.player_name = c.getString(c.getColumnIndex("player_name"));
				if(s.player_name.equals("")){
					s.player_name = "You"; // By default
				}
				
				s.bullet = c.getString(c.getColumnIndex("bullet"));
				
				s.sound = c.getString(c.getColumnIndex("sound"));
				s.vibrator = c.getString(c.getColumnIndex("vibrator"));
				
				if(s.sound.equals("")){
					s.sound = "on";
				}
				
				if(s.vibrator.equals("")){
					s.vibrator = "on";
				}
				
				Log.d("Settings loaded","theme: "+s.theme+" player: "+s.player_name+" bullet: "+s.bullet+" sound: "+s.sound+" vibrator: "+s.vibrator);
			}finally{
				c.close();
				close();
			}
		}catch(Exception ex){
			Log.d("SETTINGS", ex.getMessage());
			s = null;
		}
		return s;
	}
	public Settings saveSettings(String theme, String player_name, String bullet, String sound, String vibrator){
		
		Settings st = new Settings();
		
		try{
			
			ContentValues values = new ContentValues();
			values.put("theme", theme);
			values.put("player_name", player_name);
			values.put("bullet", bullet);
			values.put("sound", sound);
			values.put("vibrator", vibrator);
			
			// A readable settings row means the row with id 1 exists and is updated; otherwise a
			// first row is inserted, and on an empty table it gets id 1.
			if(getSettings() != null){
				 open();
				 Log.d("SQL","Settings updated: player: "+player_name+" bullet: "+bullet+" sound: "+sound+" vibrator: "+vibrator);

				dba.update("settings", values, "id=1", null);	
				
				close();
			}else{
				open();
				dba.insert("settings", null, values);
				
				close();
			}
			
			// The result copies the arguments rather than reading the row back; after an
			// SQLiteException these fields keep their defaults and the object is still returned.
			st.theme = theme;
			st.player_name = player_name;
			st.bullet = bullet;
			st.sound = sound;
			st.vibrator = vibrator;
		
		}catch(SQLiteException ex){
			Log.d("SQL EX", ex.getMessage());
		}
        
		return st;
	}
	
	/**
	 * Unlike close, this checks for a missing or already closed handle first.
	 */
	public void closeDB(){
		if(dba != null && dba.isOpen()){
			dba.close();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		        try {
			        Log.w("DB", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
					db.execSQL("DROP TABLE IF EXISTS settings");
					db.execSQL("DROP TABLE IF EXISTS stats");
					onCreate(db);
		        }catch(Exception e){
		        	Log.e("DB", "Error: onUpgrade db");
		        }
		}
}

/*
 * Builds a hidden statistics panel once, inside the menu list layout that Game already holds: a
 * horizontal row with two tab buttons, a table of stat rows and a reset button. showScreen asks
 * Game for an empty screen, makes every part visible and then runs onClick on the single-player
 * tab, which colours the tabs and fills the table from gm.db. The three buttons share onClick,
 * which tells them apart by the view ids 0, 1 and 2 given in the constructor. hideScreen hides
 * every part, hands control back to the menu and keeps is_visible in step.
 */
package com.ralvara.menuScreens;

import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvara.tictactoewifi.Game;
import com.ralvara.tictactoewifi.R;
import com.ralvara.tictactoewifi.Stat;

import java.util.ArrayList;

public class StatsScreen implements ScreenInterface {
	private boolean is_visible = false;
	
	/**
	 * Holds the rows on screen now; loadStats swaps in the list that gm.db.getStats returns, and
	 * reset clears it.
	 */
	private ArrayList<Stat> stats = new ArrayList<Stat>();
	
	Game gm;
	private LinearLayout screen;
	private LayoutParams params;
	private Typeface face;
	
	public LinearLayout ln;
	
	private Button single_player_ch;
	private Button multiplayer_ch;
	private TableLayout stats_table;
	private Button reset_btn;
	
	@SuppressWarnings("deprecation")
	public StatsScreen(Game gm){
		this.gm = gm;
		
		// Every view below is added to this layout, so Game's content view has to be set before
		// this constructor runs, or findViewById returns null and the first addView fails.
		screen = (LinearLayout) gm.findViewById(R.id.menu_list_layout); 
		
		params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		
		face =  Typeface.createFromAsset(gm.getAssets(), "fonts/Sprinklescolors.ttf");
		
		// Shared by both tab buttons; the size is 110 by 35 dp turned into pixels, while the top
		// and left margins are raw pixels.
		LayoutParams pms = new LayoutParams(gm.calcDP(110), gm.calcDP(35));
		pms.gravity = Gravity.CENTER_HORIZONTAL;
		pms.topMargin = 10;
		pms.leftMargin = 20;
		
		LayoutParams pmcenter = new LayoutParams(gm.calcDP(110), gm.calcDP(35));
		pmcenter.gravity = Gravity.CENTER_HORIZONTAL;
		
		ln = new LinearLayout(gm);
		ln.setOrientation(LinearLayout.HORIZONTAL);
		ln.setVisibility(View.GONE);
		screen.addView(ln, params);
		
		
		single_player_ch = new Button(gm); 
		single_player_ch.setBackgroundResource(R.drawable.wall_bg);
		single_player_ch.setTextColor(gm.getResources().getColor(R.color.red));
		single_player_ch.setTypeface(face);
		single_player_ch.setTextSize(14);
        // The ids 0, 1 and 2 are the cases in onClick, so a changed id needs a matching change
        // there.
        single_player_ch.setId(0);
        single_player_ch.setClickable(true);
        single_player_ch.setText(gm.getResources().getString(R.string.new_game));
        single_player_ch.setOnClickListener(this);
		single_player_ch.setVisibility(View.GONE);
		ln.addView(single_player_ch, pms);
		
		
		multiplayer_ch = new Button(gm); 
		multiplayer_ch.setBackgroundResource(R.drawable.wall_bg);
		
		multiplayer_ch.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
		multiplayer_ch.setTypeface(face);
		multiplayer_ch.setTextSize(14);
		multiplayer_ch.setId(1);
		multiplayer_ch.setClickable(true);
		multiplayer_ch.setText(gm.getResources().getString(R.string.multi_player));
		multiplayer_ch.setOnClickListener(this);
		multiplayer_ch.setVisibility(View.GONE);
		ln.addView(multiplayer_ch, pms);
		
		
		stats_table = new TableLayout(gm);
		stats_table.setVisibility(View.GONE);
		stats_table.setPadding(25, 0, 0, 35);
		// The table takes the full width but a fixed height of 200 dp, whatever the number of
		// rows.
		screen.addView(stats_table, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, gm.calcDP(200)));
		
		
		reset_btn = new Button(gm); 
		
		reset_btn.setBackgroundResource(R.drawable.wall_bg);
		
		reset_btn.setTextColor(gm.getResources().getColor(R.color.blue));
		reset_btn.setTypeface(face);
		reset_btn.setTextSize(14);
		reset_btn.setId(2);
		reset_btn.setClickable(true);
		reset_btn.setText(gm.getResources().getString(R.string.reset));
		reset_btn.setOnClickListener(this);
		reset_btn.setVisibility(View.GONE);
		screen.addView(reset_btn, pmcenter);
		
		
	}
	public boolean isVisible(){
		return is_visible;
	}
	
	/**
	 * Rebuilds the table from scratch for one game type, "single" or "multi", with one row of
	 * seven columns for each Stat and a reset button only when there is something to reset.
	 */
	public void loadStats(String game_type){
		stats.clear();
		
		stats = gm.db.getStats(game_type);
		
		// Without this, each tab switch would add its rows below the ones already shown.
		stats_table.removeAllViews();
		
		for(int i=0;i<stats.size();i++){
			Stat s = stats.get(i);
			TableRow row = new TableRow(gm);
			
			TextView game_table =  new TextView(gm);
			game_table.setText(s.game_table);
			game_table.setTextColor(gm.getResources().getColor(R.color.red));
			// Each cell gets a base width in dp and a weight of 1, so the columns share the row's
			// spare width.
			game_table.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(30), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(game_table);
			
			TextView game_level =  new TextView(gm);
			
			// Shortens a level with "medium" in it by cutting its last two characters and adding a
			// period, so "medium" becomes "medi."; this changes the Stat object itself.
			if(s.game_level.indexOf("medium") > -1){
				s.game_level = s.game_level.substring(0, s.game_level.length()-2)+ ".";
			}
			
			// The level is only meaningful for single-player 3x3 games; getStats turns the stored
			// table name "simple" into "3x3", and every other row shows "-".
			if(game_type.equals("single") && s.game_table.indexOf("3x3") > -1){
				game_level.setText(s.game_level);
			}else{
				game_level.setText("-");
			}
			game_level.setTextColor(gm.getResources().getColor(R.color.Brown));
			game_level.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(50), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(game_level);
			
			TextView player1 =  new TextView(gm);
			player1.setText(s.player1);
			player1.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
			player1.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(50), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(player1);
			
			TextView player1_wins =  new TextView(gm);
			// Counts arrive as strings, because getStats reads the summed columns with getString.
			player1_wins.setText(s.player1_wins);
			player1_wins.setTextColor(gm.getResources().getColor(R.color.red));
			player1_wins.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(20), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(player1_wins);
			
			TextView player2 =  new TextView(gm);
			player2.setText(s.player2);
			player2.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
			player2.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(50), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(player2);
			
			TextView player2_wins =  new TextView(gm);
			player2_wins.setText(s.player2_wins);
			player2_wins.setTextColor(gm.getResources().getColor(R.color.red));
			player2_wins.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(20), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(player2_wins);
			
			TextView draw_game =  new TextView(gm);
			draw_game.setText(s.draw_game);
			draw_game.setTextColor(gm.getResources().getColor(R.color.blue));
			draw_game.setLayoutParams(new TableRow.LayoutParams(gm.calcDP(20), LayoutParams.WRAP_CONTENT, 1f));
			row.addView(draw_game);
			
			stats_table.addView(row);
		}
		
		// An empty result, such as straight after a reset, hides the button.
		if(stats.size() > 0){
			reset_btn.setVisibility(View.VISIBLE);
		}else{
			reset_btn.setVisibility(View.GONE);
		}
		
	}
	
	public void showScreen(){
		Log.d("SCREEN", "Showing StatsScreen");
		gm.setEmptyScreen();

		ln.setVisibility(View.VISIBLE);
		single_player_ch.setVisibility(View.VISIBLE);
		multiplayer_ch.setVisibility(View.VISIBLE);
		stats_table.setVisibility(View.VISIBLE);
		// The reset button is shown here but the loadStats call below hides it again when there
		// are no rows.
		reset_btn.setVisibility(View.VISIBLE);
        
        // Always opens on the single-player tab and its stats, whatever tab was selected last.
        onClick(single_player_ch);
        
        // Set only after the stats are loaded, so isVisible stays false while the screen is being
        // built.
        is_visible = true;
	}
	
	public void hideScreen(){
		Log.d("SCREEN", "HIDING StatsScreen");
		// Each view is created in the constructor, so these checks only guard against a screen
		// that was never fully built.
		if(ln != null){
			ln.setVisibility(View.GONE);
		}
		
		if(single_player_ch != null){
			single_player_ch.setVisibility(View.GONE);
		}
		
		if(multiplayer_ch != null){
			multiplayer_ch.setVisibility(View.GONE);
		}
		
		if(stats_table != null){
			stats_table.setVisibility(View.GONE);
		}
		
		if(reset_btn != null){
			reset_btn.setVisibility(View.GONE);
		}
		
		// Returns to the menu after this panel's own views are hidden.
		gm.setMenuView(Game.SHOW_MENU);
		
		is_visible = false;
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()){
		case 0:
			single_player_ch.setTextColor(gm.getResources().getColor(R.color.red));
			multiplayer_ch.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
			loadStats("single");
			break;
		case 1:
			single_player_ch.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
			multiplayer_ch.setTextColor(gm.getResources().getColor(R.color.red));
			loadStats("multi");
			break;
		case 2:
			// Clears the screen and then deletes every stored stat row, for both single and multi.
			// With no rows left, reset is no longer offered.
			stats.clear();
			stats_table.removeAllViews();
			reset_btn.setVisibility(View.GONE);
			gm.db.resetStats();
			break;
		default:
			break;
		}
	}

}

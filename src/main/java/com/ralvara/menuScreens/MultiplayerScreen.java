/*
 * Builds the multiplayer menu: a create link, a join link, a status line and a stop button, all
 * added hidden to the menu layout found on Game. showScreen() clears the menu through Game and
 * reveals both links. setCreateLink and setJoinLink turn a link into a non-clickable status text,
 * and the matching Reset methods restore it. Clicks are routed by view id to Game's createGame,
 * joinGame or stopGame, and is_visible records whether the screen is shown.
 */
package com.ralvara.menuScreens;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvara.tictactoewifi.Game;
import com.ralvara.tictactoewifi.R;

public class MultiplayerScreen implements ScreenInterface{

	public boolean is_visible = false;
	
	private Game gm;
	private LinearLayout screen;
	private LinearLayout.LayoutParams params;
	public TextView create_game;
	public TextView game_type;
	public TextView join_game;
	private Typeface face;
	private Button stop_game;

	public MultiplayerScreen(Game gm) {
		
		this.gm =gm;
		
		// Each view below is added to this one layout, which the other menu screens also fill, so
		// only visibility decides which screen's views appear.
		screen = (LinearLayout) gm.findViewById(R.id.menu_list_layout);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        
 	   	face = Typeface.createFromAsset(gm.getAssets(), "fonts/Sprinklescolors.ttf");
 	   	
        create_game = new TextView(gm);
        create_game.setText(gm.getResources().getString(R.string.create_game));
        create_game.setTypeface(face);
        // Ids 0, 1 and 2 are what onClick switches on; they need only differ within this screen,
        // since each of these views calls this screen's own listener.
        create_game.setId(0);
        create_game.setClickable(true);
        create_game.setTextSize(45);
        create_game.setTextColor(gm.getResources().getColor(R.color.Brown));
        create_game.setOnClickListener(this);
        create_game.setVisibility(View.GONE);
        screen.addView(create_game, params);
        
        
        // Status line under the create link: it has no text here, and setCreateLink is what makes
        // it visible.
        game_type = new TextView(gm);
        game_type.setTypeface(face);
        game_type.setTextSize(32);
        game_type.setTextColor(gm.getResources().getColor(R.color.Brown));
        game_type.setVisibility(View.GONE);
        screen.addView(game_type, params);
        
        join_game = new TextView(gm);
        
        join_game.setText(gm.getResources().getString(R.string.join_game));
        join_game.setTypeface(face);
        join_game.setId(1);
        join_game.setClickable(true);
        join_game.setTextSize(45);
        join_game.setTextColor(gm.getResources().getColor(R.color.Brown));
        join_game.setOnClickListener(this);
        join_game.setVisibility(View.GONE);
        screen.addView(join_game, params);
        
        
        
        
        stop_game =  new Button(gm);
        stop_game.setBackgroundResource(R.drawable.wall_bg);
 	   	stop_game.setTextColor(gm.getResources().getColor(R.color.red));
 	   	stop_game.setTypeface(face);
 	   	stop_game.setTextSize(14);
 	   	stop_game.setId(2);
 	   	stop_game.setClickable(true);
 	   	stop_game.setText(gm.getResources().getString(R.string.stop_game));
 	   	stop_game.setOnClickListener(this);
 	   	// The button's size goes through gm.calcDP, while topMargin below is a plain 10 pixels.
 	   	LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(gm.calcDP(70), gm.calcDP(35));
 	   	pms.gravity = Gravity.CENTER_HORIZONTAL;
 	   	pms.topMargin = 10;
 	   	stop_game.setVisibility(View.GONE);
 	   	screen.addView(stop_game,pms);
	
	}
	public boolean isVisible() {
		return is_visible;
	}

	
	public void showScreen() {
 	   	
		gm.setEmptyScreen();
		
		create_game.setVisibility(View.VISIBLE);
		// Resetting restores the label, size, colour and clickability that setCreateLink may have
		// changed on an earlier visit.
		setCreateLinkReset();
	   	
		join_game.setVisibility(View.VISIBLE);
		setJoinLinkReset();
	   	
	   	
		
		stop_game.setVisibility(View.GONE );
		game_type.setText("");
		game_type.setVisibility(View.GONE);
		is_visible = true;
	}
	
	/**
	 * Hides the same views as hideScreen but leaves is_visible and Game's player and game fields
	 * untouched, and does not switch the menu view.
	 */
	public void hideForms() {
 
		create_game.setVisibility(View.GONE);
    	join_game.setVisibility(View.GONE);
    	stop_game.setVisibility(View.GONE);
    	game_type.setText("");
    	game_type.setVisibility(View.GONE);
    	
 	}
	

	public void hideScreen() {
		
		create_game.setVisibility(View.GONE);
    	join_game.setVisibility(View.GONE);
    	stop_game.setVisibility(View.GONE);
    	game_type.setText("");
    	game_type.setVisibility(View.GONE);
    
    	// Leaving this screen also clears the player ids and game name/type on Game, then returns
    	// to the menu (SHOW_MENU).
    	gm.PLAYER = -1;
    	gm.MY_PLAYER_ID = -1;
    	gm.GAME_NAME = "";
    	gm.GAME_TYPE = "";
    	gm.setMenuView(Game.SHOW_MENU);
		is_visible = false;
	}
	
	/**
	 * Shrinks the create link to a 20-size, non-clickable status message and shows game_type
	 * beneath it, which setCreateLinkReset undoes.
	 */
	public void setCreateLink(String txt) {
		create_game.setTextSize(20);
		create_game.setTypeface(null, Typeface.NORMAL);
		create_game.setClickable(false);
		create_game.setText(txt);
 	   	
		game_type.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Loads the font from assets again instead of reusing the face field; it also clears and hides
	 * game_type, so the status line set by setCreateLink goes too.
	 */
	public void setCreateLinkReset() {
		Typeface face = Typeface.createFromAsset(gm.getAssets(), "fonts/Sprinklescolors.ttf");
		
		create_game.setClickable(true);
		create_game.setText(gm.getString(R.string.create_game));
		create_game.setTextSize(45);
		create_game.setTextColor(gm.getResources().getColor(R.color.Brown));
		create_game.setTypeface(face);
        
		
		
        game_type.setText("");
        game_type.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike setCreateLink, this leaves game_type alone and paints the text red; setJoinLinkReset
	 * brings back the brown, 45-size, clickable label.
	 */
	public void setJoinLink(String txt) {
		join_game.setClickable(false);
		join_game.setText(txt);
		join_game.setTextSize(16);
		join_game.setTextColor(Color.RED);
		
		
	}
	 
	public void setJoinLinkReset() {
		join_game.setClickable(true);
		join_game.setText(gm.getString(R.string.join_game));
		join_game.setTextSize(45);
		join_game.setTextColor(gm.getResources().getColor(R.color.Brown));
		
        // Clearing game_type here also removes a status line shown by setCreateLink whenever the
        // join link is reset.
        game_type.setText("");
        game_type.setVisibility(View.GONE);
	}
	
	
	public void showStopGameButton() {
		stop_game.setVisibility(View.VISIBLE);
	}
	
	public void hideStopGameButton() {
		stop_game.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Ids come from the constructor: 0 is create, 1 is join, 2 is stop.
		switch( v.getId()) { 

			case 0:
					gm.createGame();
					
					break;
			// Stop ends the game as Back does: hideScreen() resets the shared game identity on
			// Game, and stopGame closes the sockets and tells a connected partner.
			case 2:	//stop game
					hideScreen();
					gm.stopGame(false);
					
			
					break;
			case 1:
					gm.joinGame();
					
					break;
			
			default:
					break;
		}
			
		
	}

}

/*
 * Builds the single-player menu of four links, three difficulty choices and one matrix choice,
 * added hidden to the shared menu layout. showScreen() clears the menu through Game and reveals
 * them. A tap hides the screen and then starts play: a difficulty link calls gm.newGame with
 * "easy", "medium" or "hard", and the matrix link calls gm.startGame with fixed arguments.
 */
package com.ralvara.menuScreens;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvara.tictactoewifi.Game;
import com.ralvara.tictactoewifi.R;

public class SinglePlayerScreen implements ScreenInterface{

	public boolean is_visible = false;
	
	private Game gm;
	private LinearLayout screen;
	private LinearLayout.LayoutParams params;
	private Typeface face;

	private TextView single_easy;
	private TextView single_medium;
	private TextView single_hard;
	private TextView matrix_table;
	private TextView simple_table;

	public SinglePlayerScreen(Game gm) {
		
		this.gm =gm;
		
		// The same layout the other menu screens add to; only the visibility of these views
		// decides what shows.
		screen = (LinearLayout) gm.findViewById(R.id.menu_list_layout);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        
 	   	face = Typeface.createFromAsset(gm.getAssets(), "fonts/Sprinklescolors.ttf");
 	   	
        
        
        single_easy = new TextView(gm);
        
        single_easy.setText(gm.getResources().getString(R.string.single_easy));
        single_easy.setTypeface(face);
        // Ids 1 to 3 match the difficulty branches in onClick and 0 the matrix link, so the
        // switch, not the order views are added, decides the action.
        single_easy.setId(1);
        single_easy.setClickable(true);
        single_easy.setTextSize(45);
        single_easy.setTextColor(gm.getResources().getColor(R.color.Brown));
        single_easy.setOnClickListener(this);
        single_easy.setVisibility(View.GONE);
        screen.addView(single_easy, params);
        
        
        
        single_medium = new TextView(gm);
        
        single_medium.setText(gm.getResources().getString(R.string.single_medium));
        single_medium.setTypeface(face);
        single_medium.setId(2);
        single_medium.setClickable(true);
        single_medium.setTextSize(45);
        single_medium.setTextColor(gm.getResources().getColor(R.color.Brown));
        single_medium.setOnClickListener(this);
        single_medium.setVisibility(View.GONE);
        screen.addView(single_medium, params);
        
        
        single_hard = new TextView(gm);
        
        single_hard.setText(gm.getResources().getString(R.string.single_hard));
        single_hard.setTypeface(face);
        single_hard.setId(3);
        single_hard.setClickable(true);
        single_hard.setTextSize(45);
        single_hard.setTextColor(gm.getResources().getColor(R.color.Brown));
        single_hard.setOnClickListener(this);
        single_hard.setVisibility(View.GONE);
        screen.addView(single_hard, params);
        
        
        
        // Added last, so it sits below the difficulty links even though its id is 0.
        matrix_table = new TextView(gm);
        
        matrix_table.setText(gm.getResources().getString(R.string.matrix_table));
        matrix_table.setTypeface(face);
        matrix_table.setId(0);
        matrix_table.setClickable(true);
        matrix_table.setTextSize(45);
        matrix_table.setTextColor(gm.getResources().getColor(R.color.Brown));
        matrix_table.setOnClickListener(this);
        matrix_table.setVisibility(View.GONE);
        screen.addView(matrix_table, params);
        
 	   


	
	}
	
	public boolean isVisible() {
		return is_visible;
	}

	
	public void showScreen() {
 	   	
		// Game's menu is cleared before these links appear, so they don't share the layout with
		// another screen's views.
		gm.setEmptyScreen();
		
		matrix_table.setVisibility(View.VISIBLE);
		
		
		single_easy.setVisibility(View.VISIBLE);
		single_medium.setVisibility(View.VISIBLE);
		single_hard.setVisibility(View.VISIBLE);
		
		
		is_visible = true;
	}

	
	/**
	 * Unlike the multiplayer screen, hiding here resets no fields on Game; it only hides the four
	 * links and asks Game to show the menu.
	 */
	public void hideScreen() {
		
		if(matrix_table != null ) matrix_table.setVisibility(View.GONE);
		
		if(single_easy != null )  single_easy.setVisibility(View.GONE);
		if(single_medium != null )  single_medium.setVisibility(View.GONE);
		if(single_hard != null )  single_hard.setVisibility(View.GONE);
		
		gm.setMenuView(Game.SHOW_MENU);
		is_visible = false;
		
	}
	

	
	/**
	 * Calls setEmptyScreen again because the hideScreen call just before this has asked Game to
	 * show the menu. It then passes the fixed values "", "single", 0, "easy", "matrix" and "robot"
	 * to gm.startGame.
	 */
	public void startMatrixGame() {
		gm.setEmptyScreen();
		gm.startGame("", "single", 0, "easy","matrix", "robot");
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId()) {	
			// Each choice hides the menu first, which calls setMenuView(SHOW_MENU), so game setup
			// runs after the menu is switched back.
			case 0:	hideScreen();
					startMatrixGame();
					
					break;
			case 1:	hideScreen();
					// The difficulty string given here is the only thing that differs between the
					// three branches.
					gm.newGame("easy");
					break;
			case 2: hideScreen();
					gm.newGame("medium");
					break;
			case 3: hideScreen();
					gm.newGame("hard");
					break;
			
			default:
					break;
		}
	}
	

}

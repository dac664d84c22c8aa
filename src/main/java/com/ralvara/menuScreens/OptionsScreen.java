/*
 * Builds the options form, a player name field and four check boxes, added hidden to the shared
 * menu layout. showScreen() reveals the form and ticks boxes from gm.settings. hideScreen() hides
 * it, saves through DB, shows a confirmation toast and returns Game to the menu. In onClick the x
 * and o boxes act as a pair, and the sound and vibrator boxes give a sample click or vibration
 * when ticked.
 */
package com.ralvara.menuScreens;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvara.tictactoewifi.DB;
import com.ralvara.tictactoewifi.Game;
import com.ralvara.tictactoewifi.R;
import com.ralvara.tictactoewifi.Settings;

public class OptionsScreen implements ScreenInterface{

	private boolean is_visible = false;
	
	private Game gm;
	private DB db;
	
	// VIEWS
	private LinearLayout screen;
	
	private LinearLayout.LayoutParams params;
	private LinearLayout.LayoutParams params_fill_m;
	private LinearLayout.LayoutParams params_fill;
	
	private Typeface face;
	
	private EditText player_name;
	private CheckBox px;
	private CheckBox po;
	private CheckBox sound;
	private CheckBox vibrator;

	
	public OptionsScreen(Game gm) {
		
		this.gm =gm;
		// The DB is taken from Game once here, so save() writes through whichever instance gm.db
		// held at construction.
		this.db =gm.db;
		
		screen = (LinearLayout) gm.findViewById(R.id.menu_list_layout);
		
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        
        // params_fill_m differs from params_fill only by its top margin, which is used for the
        // name field.
        params_fill_m = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_fill_m.gravity = Gravity.CENTER_HORIZONTAL;
        params_fill_m.topMargin = gm.calcDP(15);
        
        params_fill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_fill.gravity = Gravity.CENTER_HORIZONTAL;
        
 	   	face = Typeface.createFromAsset(gm.getAssets(), "fonts/Sprinklescolors.ttf");
        
        
 		player_name = new EditText(gm);
 		// The field is filled from settings only here, so later shows keep whatever text it
 		// already holds.
 		player_name.setText(gm.settings.player_name);
 		player_name.setHint(gm.getResources().getString(R.string.player_name));
 	   	player_name.setVisibility(View.GONE);
 	   	screen.addView(player_name,params_fill_m);
 	   	
		
 		px = new CheckBox(gm);
 		// Ids 0 to 3 pick the branch in onClick; each box calls this screen's own listener.
 		px.setId(0);
 		px.setTypeface(face);
 	   	px.setTextColor(Color.RED);
 	   	px.setTextSize(45);
 	   	px.setPadding( px.getPaddingLeft()+5, 0, 0, 13);
 	   	px.setText(gm.getResources().getString(R.string.px));
 	 	px.setClickable(true);
 	 	px.setOnClickListener(this);
 	   	px.setVisibility(View.GONE);
 	   	screen.addView(px,params_fill);
 	   	
 		po = new CheckBox(gm);
 		po.setId(1);
 		po.setTypeface(face);
 	   	po.setTextColor(Color.BLUE);
 	   	po.setTextSize(45);
 	   	po.setPadding( po.getPaddingLeft()+5, 0, 0, 11);
 	   	po.setText(gm.getResources().getString(R.string.po));
 	 	po.setClickable(true);
 	 	po.setOnClickListener(this);
 	   	po.setVisibility(View.GONE);
 	   	screen.addView(po,params_fill);
 	   	
 	   	
 	   	sound = new CheckBox(gm);
 		sound.setId(2);
 		sound.setTypeface(face);
 	   	sound.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
 	   	sound.setTextSize(35);
 	   	
 	   	sound.setText(gm.getResources().getString(R.string.sound));
 	 	sound.setClickable(true);
 	 	sound.setOnClickListener(this);
 	   	sound.setVisibility(View.GONE);
 	   	screen.addView(sound,params_fill);
 	   	
 	   	
 	   vibrator = new CheckBox(gm);
 	   vibrator.setId(3);
 	   vibrator.setTypeface(face);
 	   vibrator.setTextColor(gm.getResources().getColor(R.color.DarkBrown));
 	   vibrator.setTextSize(35);
 	   
 	   vibrator.setText(gm.getResources().getString(R.string.vibrator));
 	   vibrator.setClickable(true);
 	   vibrator.setOnClickListener(this);
 	   vibrator.setVisibility(View.GONE);
 	   screen.addView(vibrator,params_fill);
 	
	}
	
	/**
	 * Maps the boxes to stored strings: bullet is "o" only when po is ticked, otherwise "x", and
	 * sound and vibrator are "on" unless unticked. For example, with po ticked, sound off and
	 * vibrator on, the call is saveSettings("default", name, "o", "off", "on"). The returned
	 * Settings replaces gm.settings, so the next showScreen reads the new values.
	 */
	public void save() {
		String bullet = "x";
		String sound_flag = "on";
		String vibrator_flag = "on";
		if (po.isChecked()) bullet = "o";
		
		if(!sound.isChecked()) sound_flag ="off";
		if(!vibrator.isChecked()) vibrator_flag ="off";
		
		Settings st = db.saveSettings("default",player_name.getText().toString(),bullet,sound_flag,vibrator_flag);
		gm.settings = st;
	}
	
	public boolean isVisible() {
		return is_visible;
	}

	
	public void showScreen() {
 	   	
		gm.setEmptyScreen();
		
		player_name.setVisibility(View.VISIBLE);
		px.setVisibility(View.VISIBLE);
		po.setVisibility(View.VISIBLE);
		sound.setVisibility(View.VISIBLE);
		vibrator.setVisibility(View.VISIBLE);
        
		// Each stored string ticks its matching box; a bullet value other than "x" or "o" ticks
		// neither bullet box.
		if(gm.settings.bullet.equals("x")){	
			px.setChecked(true);
		}
		if(gm.settings.bullet.equals("o")){	
			po.setChecked(true);
		}
		if(gm.settings.sound.equals("on")){	
			sound.setChecked(true);
		}
		if(gm.settings.vibrator.equals("on")){	
			vibrator.setChecked(true);
		}
		// The log reports the shared layout's visibility, not that of the form views.
		Log.d("SCREEN","SHOWING OptionsScreen: "+ (((screen.getVisibility() == View.VISIBLE) )?"visible":"hidden"));
		
		is_visible = true;
	}
	
	public void hideScreen() {
		Log.d("SCREEN","HIDDING OptionsScreen");
		if(player_name != null ) player_name.setVisibility(View.GONE);
		if(px != null)  px.setVisibility(View.GONE);
		if(po != null)  po.setVisibility(View.GONE);
		if(sound != null) sound.setVisibility(View.GONE);
		if(vibrator != null)  vibrator.setVisibility(View.GONE);
		
		// Saving runs on every hide, so leaving the screen is what commits the edits.
		save();
		
		Toast ts = Toast.makeText(gm,  gm.getResources().getString(R.string.settings_saved), Toast.LENGTH_SHORT);
		ts.show();
		
		gm.setMenuView(Game.SHOW_MENU);
		
		is_visible = false;
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already toggled when onClick runs, so isChecked reports the new state.
		switch( v.getId()) {	
			case 0: //	px
					// Forcing px on and po off makes the pair act like radio buttons: tapping a
					// ticked px unticks it, and this line ticks it again.
					px.setChecked(true);
					po.setChecked(false);
					break;
			case 1: //	po
					po.setChecked(true);
					px.setChecked(false);
					break;
			case 2:	
					// Plays the click only when the box has just been ticked, as a sample of the
					// setting.
					if(sound.isChecked()){ 
						gm.utils.playSound(R.raw.click_one);
					}
					break;
			case 3:	
				// As with sound, it vibrates only when the box has just been ticked.
				if(vibrator.isChecked()){ 
					gm.utils.vibrate();
				}
			break;
				
			default:
					break;
		}
	}
	
	

}

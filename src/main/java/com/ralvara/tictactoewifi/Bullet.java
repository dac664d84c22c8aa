/*
 * Shows one X or O mark as an image button whose sizes are given in dp and kept in pixels. calcDP
 * does the conversion with rounding to the nearest pixel.
 */
package com.ralvara.tictactoewifi;

import android.content.Context;
import android.widget.ImageButton;

public class Bullet extends ImageButton {
	public static final String BULLET_TYPE_X = "X";
	public static final String BULLET_TYPE_O = "O";
	
	public int BULLET_WIDTH = 60;
	public int BULLET_HEIGHT = 57;
	
	public String bullet_type = BULLET_TYPE_X;
	
	public Bullet(Context context) {
		super(context);
		// Turns the default 60 by 57 dp into pixels once; at density 1.5 that gives 90 by 86.
		BULLET_WIDTH = calcDP(BULLET_WIDTH);
		BULLET_HEIGHT = calcDP(BULLET_HEIGHT);
	}
	
	/**
	 * Takes dp, keeps the pixel values and also caps the button's drawn size.
	 */
	public void setBulletSize(int width, int height){
		BULLET_WIDTH = calcDP(width);
		BULLET_HEIGHT = calcDP(height);
		setMaxWidth(BULLET_WIDTH);
		setMaxHeight(BULLET_HEIGHT);
	}
	
	public void setBulletType(String bullet_type, int x, int y){
		// Upper-casing makes "x" and "o" match too; any other value is stored but leaves the
		// background unchanged.
		this.bullet_type = bullet_type.toUpperCase();
		
		if(BULLET_TYPE_X.equals(this.bullet_type)){
			setBackgroundResource(R.drawable.x);
		}
		if(BULLET_TYPE_O.equals(this.bullet_type)){
			setBackgroundResource(R.drawable.o);
		}
	}

    /**
     * Adds 0.5 before truncating so the result rounds to nearest, e.g. 57 dp at 1.5 gives 85.5
     * plus 0.5, which is 86.
     */
    public int calcDP(int pix){
    	// get the screen's density scale
    	final float scale = getResources().getDisplayMetrics().density;
   		// convert the dps to pixels, based on density scale
   		
    	return (int) (pix * scale + 0.5f);
    }
}

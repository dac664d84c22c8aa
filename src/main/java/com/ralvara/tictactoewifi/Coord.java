/*
 * Describes one board cell by a name such as "B2" and the corner points x1,y1 and x2,y2, and can
 * hold the Bullet placed on it.
 */
package com.ralvara.tictactoewifi;

import android.util.Log;

public class Coord {
	public String coord_name = "";
	
	public int coord_id = 0;
	public String coord_letter = "";
	public int x1 = 0;
	public int y1 = 0;
	public int x2 = 0;
	public int y2 = 0;
	
	public Bullet bullet;
	
	public Coord(String coord_name, int x1, int y1, int x2, int y2){
		this.coord_name = coord_name.toLowerCase();
		
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		
		// The letter is cut from the name as given, before lower-casing, and only one digit is
		// read; a name that is too short or has no digit there is logged and keeps id 0.
		try{
			String num = coord_name.substring(1,2);
			this.coord_letter = coord_name.substring(0,1);
			
			this.coord_id = Integer.parseInt(num);
		}catch(Exception e){
			Log.d("Parse coord id", e.getMessage());
		}
	}
}

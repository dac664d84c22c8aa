/*
 * A GridView with five columns, centered horizontally. Calling setup() attaches an ImageAdapter
 * and logs the position of each tapped cell.
 */
package com.ralvara.gameScreens;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralvara.tictactoewifi.ImageAdapter;

public class MatrixScreen  extends GridView{
	private int max_columns = 5;
	
	@SuppressLint("NewApi")
	public  MatrixScreen(Context context) {
	
		super(context);
		
		
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setNumColumns(max_columns);
		
	}
	
	/**
	 * The constructor sets no adapter, so the grid has no cells until this runs.
	 */
	public void setup(){
		
		this.setAdapter(new ImageAdapter(getContext()));
		
		this.setOnItemClickListener(new OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	
	        	Log.d ("ITEM CLICK", "pos: "+position);
	        }
		});
		
	}
	

}

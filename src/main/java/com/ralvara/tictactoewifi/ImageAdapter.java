/*
 * Gives an adapter-backed grid a fixed 25 views, each an ImageView showing the bg drawable; each
 * position doubles as its id, and the items carry no data.
 */
package com.ralvara.tictactoewifi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One image cell for each of the 25 squares of the 5x5 board, for MatrixScreen's grid.
 */
public class ImageAdapter extends BaseAdapter {
	private static final int CELLS = 25;
	private Context context;
	
	public ImageAdapter(Context context) {
		this.context = context;
	}
	
	public int getCount() {
		return CELLS;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast to ImageView and reused, so every view the grid hands back must
		// have come from this adapter.
		ImageView cell = convertView == null ? new ImageView(context) : (ImageView) convertView;
		cell.setImageResource(R.drawable.bg);
		return cell;
	}
}

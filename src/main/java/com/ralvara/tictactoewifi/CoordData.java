/*
 * Joins a letter and a number into a name, so "a" and 3 give "a3".
 */
package com.ralvara.tictactoewifi;

public class CoordData {
	public String coord_letter = "";
	public int coord_id = 0;
	public String coord_name = "";
	
	public CoordData(String coord_letter,int coord_id){
		this.coord_letter = coord_letter;
		this.coord_id = coord_id;
		coord_name = coord_letter+coord_id;
	}
}

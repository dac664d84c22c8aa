/*
 * Holds one record of match results as strings, with win and draw counts starting at "0".
 */
package com.ralvara.tictactoewifi;

public class Stat {
    public String game_type = "";
    public String game_level = "";
    public String game_table = "";
    public String player1 = "";
    public String player1_wins = "0";
    public String player2 = "";
    public String player2_wins = "0";
    public String draw_game = "0";
}

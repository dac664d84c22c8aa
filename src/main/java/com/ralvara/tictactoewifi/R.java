package com.ralvara.tictactoewifi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int buttonBarButtonStyle=0x7f010001;
        public static final int buttonBarStyle=0x7f010000;
    }
    public static final class color {
        public static final int Brown=0x7f050001;
        public static final int DarkBrown=0x7f050002;
        public static final int black=0x7f050005;
        public static final int black_overlay=0x7f050000;
        public static final int blue=0x7f050004;
        public static final int red=0x7f050003;
        public static final int white=0x7f050006;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int matrix_game_table_bg=0x7f020002;
        public static final int o=0x7f020003;
        public static final int o_inactive=0x7f020004;
        public static final int table_bg=0x7f020005;
        public static final int title=0x7f020006;
        public static final int wall_bg=0x7f020007;
        public static final int x=0x7f020008;
        public static final int x_inactive=0x7f020009;
    }
    public static final class id {
        public static final int adView=0x7f08000f;
        public static final int editTextDialogUserInput=0x7f080011;
        public static final int frame_layout=0x7f080000;
        public static final int game_table=0x7f080003;
        public static final int linear_layout_main=0x7f080001;
        public static final int menu_list_layout=0x7f080004;
        public static final int multi_player_button=0x7f080006;
        public static final int new_game_button=0x7f080005;
        public static final int options_button=0x7f080007;
        public static final int player0_icon=0x7f08000b;
        public static final int player0_text=0x7f08000a;
        public static final int player1_icon=0x7f080009;
        public static final int player1_text=0x7f08000c;
        public static final int score=0x7f08000d;
        public static final int score_draw=0x7f08000e;
        public static final int stats_button=0x7f080008;
        public static final int textView1=0x7f080010;
        public static final int title=0x7f080002;
    }
    public static final class layout {
        public static final int activity_game=0x7f030000;
        public static final int prompts=0x7f030001;
    }
    public static final class raw {
        public static final int click_fault=0x7f040000;
        public static final int click_one=0x7f040001;
    }
    public static final class string {
        public static final int active_wifi_required=0x7f060035;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f060021;
        public static final int cannot_connect_game=0x7f060031;
        public static final int cannot_create_game=0x7f06002a;
        public static final int connected_to_game=0x7f060029;
        public static final int connecting_to_game=0x7f060028;
        public static final int connection_problem=0x7f060033;
        public static final int create_game=0x7f060005;
        public static final int draw=0x7f060019;
        public static final int draw_game=0x7f06001a;
        public static final int dummy_button=0x7f06000f;
        public static final int dummy_content=0x7f060010;
        public static final int game=0x7f06001e;
        public static final int game_name=0x7f06001c;
        public static final int game_not_created=0x7f060030;
        public static final int game_not_found=0x7f06002f;
        public static final int game_terminated=0x7f060032;
        public static final int join=0x7f060020;
        public static final int join_game=0x7f06000d;
        public static final int join_multiplayer_game=0x7f060003;
        public static final int joined_to=0x7f06002e;
        public static final int matrix_table=0x7f060007;
        public static final int multi_player=0x7f060004;
        public static final int new_game=0x7f060001;
        public static final int new_multiplayer_game=0x7f060002;
        public static final int no_bluetooth=0x7f060034;
        public static final int no_internet=0x7f06002d;
        public static final int options=0x7f06000b;
        public static final int partner=0x7f060014;
        public static final int partner_has_left=0x7f060037;
        public static final int partner_joined=0x7f060039;
        public static final int player1=0x7f060015;
        public static final int player2=0x7f060016;
        public static final int player_already_joined=0x7f060036;
        public static final int player_name=0x7f060011;
        public static final int player_win=0x7f06001b;
        public static final int po=0x7f060018;
        public static final int px=0x7f060017;
        public static final int reset=0x7f060022;
        public static final int restart_game=0x7f06001d;
        public static final int robot=0x7f060013;
        public static final int server=0x7f060038;
        public static final int settings_saved=0x7f060026;
        public static final int simple_table=0x7f060006;
        public static final int single_easy=0x7f060008;
        public static final int single_hard=0x7f06000a;
        public static final int single_medium=0x7f060009;
        public static final int sound=0x7f060024;
        public static final int start=0x7f06001f;
        public static final int starting_game=0x7f060027;
        public static final int stats=0x7f06000c;
        public static final int stop_game=0x7f060023;
        public static final int title_activity_game=0x7f06000e;
        public static final int type_your_game=0x7f06002b;
        public static final int vibrator=0x7f060025;
        public static final int waiting_partner=0x7f06002c;
        public static final int you=0x7f060012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int Theme_Default=0x7f070002;
        public static final int Theme_NoTitle=0x7f070003;
        public static final int Theme_FullScreen=0x7f070004;
        public static final int FullscreenTheme=0x7f070005;
        public static final int ButtonBar=0x7f070006;
        public static final int ButtonBarButton=0x7f070007;
        public static final int FullscreenActionBarStyle=0x7f070008;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
		public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
		public static final int ButtonBarContainerTheme_buttonBarStyle=0;
    }
}

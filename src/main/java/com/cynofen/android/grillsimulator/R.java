package com.cynofen.android.grillsimulator;

public final class R {
    public static final class string {
        public static final int Label_TotalPrice=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int button_add=0x7f070002;
        public static final int button_blow=0x7f070003;
        public static final int button_buy=0x7f070004;
        public static final int button_chat=0x7f070005;
        public static final int button_coal=0x7f070006;
        public static final int button_market=0x7f070007;
        public static final int button_ok=0x7f070008;
        public static final int button_reload=0x7f070009;
        public static final int button_sell=0x7f07000a;
        public static final int cancel_action=0x7f07000b;
        public static final int change_meat=0x7f07000c;
        public static final int gestures_delete=0x7f07000d;
        public static final int gestures_delete_success=0x7f07000e;
        public static final int gestures_empty=0x7f07000f;
        public static final int gestures_error_loading=0x7f070010;
        public static final int gestures_loading=0x7f070011;
        public static final int gestures_rename=0x7f070012;
        public static final int gestures_rename_label=0x7f070013;
        public static final int gestures_rename_string=0x7f070014;
        public static final int gestures_rename_title=0x7f070015;
        public static final int lunar_layout_text_text=0x7f070016;
        public static final int menu_enter_name=0x7f070017;
        public static final int menu_hide_chat=0x7f070018;
        public static final int menu_hide_highscore=0x7f070019;
        public static final int menu_load=0x7f07001a;
        public static final int menu_pause=0x7f07001b;
        public static final int menu_resume=0x7f07001c;
        public static final int menu_save=0x7f07001d;
        public static final int menu_send_chat=0x7f07001e;
        public static final int menu_send_highscore=0x7f07001f;
        public static final int menu_show_chat=0x7f070020;
        public static final int menu_show_highscore=0x7f070021;
        public static final int menu_start=0x7f070022;
        public static final int menu_stop=0x7f070023;
        public static final int message_bad_angle=0x7f070024;
        public static final int message_off_pad=0x7f070025;
        public static final int message_stopped=0x7f070026;
        public static final int message_too_fast=0x7f070027;
        public static final int mode_lose=0x7f070028;
        public static final int mode_pause=0x7f070029;
        public static final int mode_ready=0x7f07002a;
        public static final int mode_win_prefix=0x7f07002b;
        public static final int mode_win_suffix=0x7f07002c;
        public static final int rename_action=0x7f07002d;
        public static final int toast_BuyMoreCoal=0x7f07002e;
        public static final int toast_GoToMarket=0x7f07002f;
        public static final int toast_HighscoreAlreadySend=0x7f070030;
        public static final int toast_OkDoNotBuy=0x7f070031;
        public static final int toast_SorryNotEnoughMoney=0x7f070032;
        public static final int toast_ToMuchOnScreen=0x7f070033;
        public static final int toast_mhyummy=0x7f070034;
        public static final int toast_nothingonplate=0x7f070035;
        public static final int toast_tasteslikecoal=0x7f070036;
        public static final int toast_toraw=0x7f070037;
        public static final int zurueck=0x7f070038;
    }
    public static final class raw {
        public static final int black_like_coal=0x7f060000;
        public static final int grillsound008=0x7f060001;
        public static final int raw2=0x7f060002;
        public static final int yummy=0x7f060003;
    }
    public static final class drawable {
        public static final int app_grill_simulator=0x7f030000;
        public static final int background=0x7f030001;
        public static final int background_land=0x7f030002;
        public static final int background_port=0x7f030003;
        public static final int bier3=0x7f030004;
        public static final int coal=0x7f030005;
        public static final int coal2=0x7f030006;
        public static final int coal3=0x7f030007;
        public static final int flamme=0x7f030008;
        public static final int flamme4=0x7f030009;
        public static final int geld3=0x7f03000a;
        public static final int glowing_coal1=0x7f03000b;
        public static final int glowing_coal_black=0x7f03000c;
        public static final int grill_plain5=0x7f03000d;
        public static final int grillsimulatortitel2=0x7f03000e;
        public static final int grobe_bratwurst2=0x7f03000f;
        public static final int grobe_bratwurst2_grilled2=0x7f030010;
        public static final int grobe_bratwurst3=0x7f030011;
        public static final int grobe_bratwurst4=0x7f030012;
        public static final int kellebutton1=0x7f030013;
        public static final int kellebutton2=0x7f030014;
        public static final int kellebutton6=0x7f030015;
        public static final int market3=0x7f030016;
        public static final int paprika_grilled_s=0x7f030017;
        public static final int paprika_s=0x7f030018;
        public static final int sardine2=0x7f030019;
        public static final int sardine_grilled2=0x7f03001a;
        public static final int sardine_grilled_s=0x7f03001b;
        public static final int sardine_s=0x7f03001c;
        public static final int scampi_grilled_s=0x7f03001d;
        public static final int scampi_s=0x7f03001e;
        public static final int schinkenkrustenbraten_grilled_s=0x7f03001f;
        public static final int schinkenkrustenbraten_s=0x7f030020;
        public static final int schweinerollbraten2_grilled_s=0x7f030021;
        public static final int schweinerollbraten2_s=0x7f030022;
        public static final int teller3=0x7f030023;
        public static final int tintenfisch_grilled_s=0x7f030024;
        public static final int tintenfisch_s=0x7f030025;
        public static final int unbenanntback=0x7f030026;
    }
    public static final class dimen {
        public static final int gesture_thumbnail_inset=0x7f020000;
        public static final int gesture_thumbnail_size=0x7f020001;
    }
    public static final class id {
        public static final int BuyButton=0x7f040000;
        public static final int BuyCoalButton=0x7f040001;
        public static final int BuyMeatButton=0x7f040002;
        public static final int FireButton=0x7f040003;
        public static final int FoodListView1=0x7f040004;
        public static final int GrillDollarTextView1=0x7f040005;
        public static final int MarketButton=0x7f040006;
        public static final int OkButton=0x7f040007;
        public static final int ReturnButton=0x7f040008;
        public static final int SellMeatButton=0x7f040009;
        public static final int StartButton=0x7f04000a;
        public static final int TotalPriceEditText2=0x7f04000b;
        public static final int TotalPriceTextView1=0x7f04000c;
        public static final int editText1=0x7f04000d;
        public static final int editTextHighscore=0x7f04000e;
        public static final int label=0x7f04000f;
        public static final int linearLayout1=0x7f040010;
        public static final int lunar=0x7f040011;
        public static final int name=0x7f040012;
        public static final int text=0x7f040013;
    }
    public static final class color {
        public static final int gesture_color=0x7f010000;
    }
    public static final class layout {
        public static final int dialog_rename=0x7f050000;
        public static final int gestures_item=0x7f050001;
        public static final int gestures_list=0x7f050002;
        public static final int grill_layout=0x7f050003;
        public static final int highscore_layout=0x7f050004;
    }
}

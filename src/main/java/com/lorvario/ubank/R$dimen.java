package com.lorvario.ubank;

public final class R$dimen {
    public static final int tab_indicator_padding_bottom = 2131296265;
    public static final int map_balloon_subtitle_text_height = 2131296275;
    public static final int map_balloon_closebutton_padding_bottom = 2131296277;
    public static final int map_balloon_closebutton_padding_top = 2131296279;
    public static final int tab_indicator_padding_left = 2131296262;
    public static final int map_balloon_text_padding_bottom = 2131296273;
    public static final int map_balloon_padding_bottom = 2131296268;
    public static final int map_balloon_padding_right = 2131296271;
    public static final int map_balloon_padding_top = 2131296270;
    public static final int map_balloon_title_text_height = 2131296274;
    public static final int map_balloon_closebutton_padding_left = 2131296276;
    public static final int navbutton_height = 2131296256;
    public static final int tab_indicator_padding_right = 2131296264;
    public static final int map_balloon_max_width = 2131296267;
    public static final int map_balloon_closebutton_padding_right = 2131296278;
    public static final int navbar_logo_height = 2131296257;
    public static final int tab_indicator_padding_top = 2131296263;
    public static final int map_balloon_padding_left = 2131296269;
    public static final int secondnavbar_height = 2131296259;
    public static final int bubble_offset_padding = 2131296266;
    public static final int map_balloon_text_padding_top = 2131296272;
    public static final int navtitle_text_height = 2131296258;
    public static final int uiswitch_height = 2131296261;
    public static final int uiswitch_width = 2131296260;
}

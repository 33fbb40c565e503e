package com.lorvario.ubank;

public final class R$color {
    public static final int map_balloon_title_text_color = 2131361803;
    public static final int nav_logo_color_bottom = 2131361795;
    public static final int tab_text_color_default = 2131361798;
    public static final int navtitle_text_color = 2131361793;
    public static final int uiswitch_on = 2131361800;
    public static final int uiswitch_off = 2131361801;
    public static final int map_balloon_subtitle_text_color = 2131361804;
    public static final int zz_bottom_bar_color = 2131361802;
    public static final int fading_edge_color = 2131361806;
    public static final int tabhost_bg_color = 2131361805;
    public static final int nav_title_color_top = 2131361796;
    public static final int nav_title_color_bottom = 2131361797;
    public static final int tab_text_color_selected = 2131361799;
    public static final int nav_logo_color_top = 2131361794;
    public static final int navbutton_text_color = 2131361792;
    public static final int tab_icon_selected_color = 2131361808;
    public static final int tab_text_colorlist = 2131361809;
    public static final int tab_icon_unselected_color = 2131361807;
}

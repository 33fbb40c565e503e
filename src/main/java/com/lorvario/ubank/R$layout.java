package com.lorvario.ubank;

public final class R$layout {
    public static final int segmentbutton_layout = 2130903042;
    public static final int nav_bar_layout = 2130903041;
    public static final int zz_cheque_image = 2130903045;
    public static final int toggle_switch_layout = 2130903043;
    public static final int balloon_map_overlay = 2130903040;
    public static final int zz_check_capture = 2130903044;
}

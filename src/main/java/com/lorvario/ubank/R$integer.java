package com.lorvario.ubank;

public final class R$integer {
    public static final int image_max_scale = 2131427329;
    public static final int tab_text_font_size = 2131427328;
}

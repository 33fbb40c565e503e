package com.lorvario.ubank;

public final class R$style {
    public static final int MBankingTheme = 2131230720;
}

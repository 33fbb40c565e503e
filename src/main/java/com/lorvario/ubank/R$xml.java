package com.lorvario.ubank;

public final class R$xml {
    public static final int preferences = 2131034112;
}

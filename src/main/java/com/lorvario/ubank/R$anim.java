package com.lorvario.ubank;

public final class R$anim {
    public static final int ballon_shake = 2130968576;
    public static final int shake_cycle = 2130968577;
}

package com.lorvario.ubank;

public final class R$raw {
    public static final int android_app_prompts = 2131099648;
    public static final int prompts_android = 2131099649;
}

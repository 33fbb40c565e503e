package com.lorvario.ubank;

public final class R {
}

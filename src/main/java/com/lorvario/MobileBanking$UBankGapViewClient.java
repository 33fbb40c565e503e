package com.lorvario;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import com.lorvario.ubank.R;
import com.phonegap.DroidGap$GapViewClient;

public class MobileBanking$UBankGapViewClient extends DroidGap$GapViewClient {
    final MobileBanking banking;

    public MobileBanking$UBankGapViewClient(MobileBanking banking, Context context) {
        super(banking, context);
        this.banking = banking;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.banking.getWindow().setBackgroundDrawable(new ColorDrawable(this.banking.getResources().getColor(R.color.tabhost_bg_color)));
        super.onPageFinished(view, url);
    }
}

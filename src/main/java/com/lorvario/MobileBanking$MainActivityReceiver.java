package com.lorvario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MobileBanking$MainActivityReceiver extends BroadcastReceiver {
   final MobileBanking banking;

   public MobileBanking$MainActivityReceiver(MobileBanking banking) {
      this.banking = banking;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if(intent.getAction().equals("com.lorvario.MobilePlatform.session.CREATE_SESSION_TIMEOUT")) {
         this.banking.webView.loadUrl("javascript:rcs.CreateSessionTimeOut();");
      } else if(intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
         this.banking.webView.loadUrl("javascript:logoff_AppResignActive(true);");
      }

   }
}

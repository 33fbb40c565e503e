/*
 * Loads the URL carried under load_url in each message's data bundle into the custom web view, on
 * the thread of this Handler's looper.
 */
package com.company.ourproduct;

import android.os.Handler;
import android.os.Message;

import com.lorvario.ui.WebViewCustom;

public final class LoadUrlHandler
  extends Handler
{
  final WebViewCustom view;

  public LoadUrlHandler(WebViewCustom webViewCustom)
  {
    this.view = webViewCustom;
  }

  @Override
  public final void handleMessage(Message msg) {
    WebViewCustom.loadUrlDirect(this.view, msg.getData().getString("load_url"));
  }
}

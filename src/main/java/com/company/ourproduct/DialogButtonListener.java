/*
 * Dialog button handler that passes the pressed button to page script: it looks up the JavaScript
 * callback stored under the dialog's hash code, replaces each $ with the button code and loads the
 * result into the WebView.
 */
package com.company.ourproduct;

import android.content.DialogInterface;

import com.lorvario.M_UIControls;

public final class DialogButtonListener
  implements DialogInterface.OnClickListener
{
  final M_UIControls controls;

  public DialogButtonListener(M_UIControls uicontrols)
  {
    this.controls = uicontrols;
  }

  @Override
  public final void onClick(DialogInterface dialog, int buttonId) {
    int dialogHash = dialog.hashCode();
    // The map is keyed by the decimal string of the hash code, so the lookup finds only a callback
    // registered under this same dialog instance.
    String callback = (String)M_UIControls.getCallbacks(this.controls).get(String.valueOf(dialogHash));
    // positive button -> 1, neutral button -> 0, anything else -> -1
    String value = "-1";
    if (buttonId == DialogInterface.BUTTON_POSITIVE) {
      value = "1";
    }
    else if (buttonId == DialogInterface.BUTTON_NEUTRAL) {
      value = "0";
    }
    // Every $ is replaced; for example, onDone($) with the positive button becomes
    // javascript:onDone(1).
    callback = callback.replace("$", value);
    String jscommand = "javascript:" + callback;
    M_UIControls.getWebView(this.controls).loadUrl(jscommand);
  }
}

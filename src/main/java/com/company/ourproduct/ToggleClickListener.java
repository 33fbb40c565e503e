/*
 * Switch-style toggle handler: it reads the button's checked state, sets its text to the on or off
 * colour and runs the JavaScript callback stored under the button's hash code, with $ replaced by
 * 1 or 0.
 */
package com.company.ourproduct;

import android.view.View;
import android.widget.ToggleButton;

import com.lorvario.M_UIControls;
import com.lorvario.ubank.R;

public final class ToggleClickListener
  implements View.OnClickListener
{
  final M_UIControls controls;

  public ToggleClickListener(M_UIControls uicontrols)
  {
    this.controls = uicontrols;
  }

  @Override
  public final void onClick(View v) {
    ToggleButton button = (ToggleButton)v;
    int buttonHash = button.hashCode();
    // The key is the decimal string of the hash code, so the callback must be registered under
    // this same button instance.
    String callback = (String)M_UIControls.getCallbacks(this.controls).get(String.valueOf(buttonHash));
    int value = 0;
    if (button.isChecked()) {
      value = 1;

      button.setTextColor(M_UIControls.getContext(this.controls).getResources().getColor(R.color.uiswitch_on));
    } else {
      button.setTextColor(M_UIControls.getContext(this.controls).getResources().getColor(R.color.uiswitch_off));
    }
    // For example, setFlag($) on a checked button loads javascript:setFlag(1).
    callback = callback.replace("$", String.valueOf(value));
    String jscommand = "javascript:" + callback;
    M_UIControls.getWebView(this.controls).loadUrl(jscommand);
  }
}

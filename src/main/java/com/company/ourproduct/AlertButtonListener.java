/*
 * Closes the alert dialog passed in at construction when any of its buttons is clicked.
 */
package com.company.ourproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorvario.UIControls;

public final class AlertButtonListener
  implements DialogInterface.OnClickListener
{
  final AlertDialog dialog;
  final UIControls controls;

  public AlertButtonListener(UIControls uicontrols, AlertDialog alertDialog)
  {
    this.controls = uicontrols;
    this.dialog = alertDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // The which index is ignored, so positive, negative and neutral buttons all end the same way.
    this.dialog.dismiss();
  }
}

/*
 * Dialog button handler that, on any click it receives, hides the AlertDialog given at
 * construction instead of dismissing it, so the same dialog object can be shown again later.
 */
package com.company.ourproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorvario.InputMethodChangeReceiver;

public final class DialogDismissListener
  implements DialogInterface.OnClickListener
{
  final AlertDialog dialog;
  final InputMethodChangeReceiver receiver;

  public DialogDismissListener(InputMethodChangeReceiver inputMethodChangeReceiver, AlertDialog customPrompt)
  {
    this.receiver = inputMethodChangeReceiver;
    this.dialog = customPrompt;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.dialog.hide();
  }
}

/*
 * Dismisses the given alert dialog when any of its buttons is clicked, whatever the which index,
 * and leaves the cheque view as it was.
 */
package com.company.ourproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorvario.ChequeView;

public final class ErrorDialogOkListener
  implements DialogInterface.OnClickListener
{
  final AlertDialog dialog;
  final ChequeView view;

  public ErrorDialogOkListener(ChequeView chequeView, AlertDialog alertDialog)
  {
    this.view = chequeView;
    this.dialog = alertDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.dialog.dismiss();
  }
}

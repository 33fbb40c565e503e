/*
 * Whichever button is clicked, onClick dismisses the AlertDialog given at construction and ignores
 * the dialog and button arguments it receives.
 */
package com.company.ourproduct;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorvario.CameraPreview;

public final class AlertDismissListener
  implements DialogInterface.OnClickListener
{
  final AlertDialog dialog;
  final CameraPreview preview;

  public AlertDismissListener(CameraPreview cameraPreview, AlertDialog customPrompt)
  {
    this.preview = cameraPreview;
    this.dialog = customPrompt;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // Dismissing removes the dialog from the screen, unlike hide, which only makes it invisible.
    this.dialog.dismiss();
  }
}

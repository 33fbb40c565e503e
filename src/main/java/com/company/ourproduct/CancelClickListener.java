/*
 * On click, ends the camera preview through its cancelled exit, without checking the preview's
 * mode.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.CameraPreview;

public final class CancelClickListener
  implements View.OnClickListener
{
  final CameraPreview preview;

  public CancelClickListener(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview.exitCancelled(this.preview);
  }
}

/*
 * Puts the preview back into capture mode and refreshes its controls, so the side can be
 * photographed again.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.CameraPreview;

public final class RetakeClickListener
  implements View.OnClickListener
{
  final CameraPreview preview;

  public RetakeClickListener(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview.setCaptureMode(this.preview, true);
    CameraPreview.refreshUi(this.preview);
  }
}

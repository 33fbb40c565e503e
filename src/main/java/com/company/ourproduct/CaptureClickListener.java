/*
 * Starts auto-focus for a capture only while the preview is in capture mode, so a click while a
 * taken photo is shown does nothing.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.CameraPreview;

public final class CaptureClickListener
  implements View.OnClickListener
{
  final CameraPreview preview;

  public CaptureClickListener(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onClick(View v) {
    if (CameraPreview.isCaptureMode(this.preview)) {
      CameraPreview.triggerAutoFocus(this.preview);
    }
  }
}

/*
 * Runnable that matches the capture button to the preview's capture mode: when run, the button is
 * clickable and enabled only while isCaptureMode is true.
 */
package com.company.ourproduct;

import com.lorvario.CameraPreview;

public final class CameraButtonUpdater
  implements Runnable
{
  final CameraPreview preview;

  public CameraButtonUpdater(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void run() {
    CameraPreview.getCaptureButton(this.preview).setClickable(CameraPreview.isCaptureMode(this.preview));
    CameraPreview.getCaptureButton(this.preview).setEnabled(CameraPreview.isCaptureMode(this.preview));
  }
}

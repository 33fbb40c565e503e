package com.company.ourproduct;

import com.lorvario.CameraPreview;

public final class CameraHideRunnable
  implements Runnable
{
  final CameraPreview preview;

  public CameraHideRunnable(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void run() {
    CameraPreview.getLoadingCameraOverlay(this.preview).setVisibility(8);
    CameraPreview.getCameraLoadingLabel(this.preview).setVisibility(8);
    CameraPreview.onCameraReady(this.preview);
  }
}

/*
 * Runnable that ends the camera loading state by hiding the loading overlay and label with
 * View.GONE, so they take no layout space, and only then calls onCameraReady on the preview.
 */
package com.company.ourproduct;

import android.view.View;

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
    CameraPreview.getLoadingCameraOverlay(this.preview).setVisibility(View.GONE);
    CameraPreview.getCameraLoadingLabel(this.preview).setVisibility(View.GONE);
    CameraPreview.onCameraReady(this.preview);
  }
}

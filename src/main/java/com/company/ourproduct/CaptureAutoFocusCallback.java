/*
 * Serves as both the auto-focus callback and the picture callback of one capture. A successful
 * focus takes a picture with this object as the JPEG callback. The bytes are then decoded and
 * stored on the preview, shown zoomable at the display size, and capture mode is turned off.
 */
package com.company.ourproduct;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;

import com.lorvario.CameraPreview;

public final class CaptureAutoFocusCallback
  implements Camera.AutoFocusCallback, Camera.PictureCallback
{
  final CameraPreview preview;

  public CaptureAutoFocusCallback(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera) {
    if (success) {
      camera.takePicture(null, null, this);
    } else {
      // A failed focus takes no picture, so the capture button is made clickable and enabled and
      // the user can press it again.
      CameraPreview.getCaptureButton(this.preview).setClickable(true);
      CameraPreview.getCaptureButton(this.preview).setEnabled(true);
    }
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera) {
    Bitmap bitmap = CameraPreview.decodeAndResize(this.preview, data);
    CameraPreview.setBitmap(this.preview, bitmap);
    Point size = CameraPreview.getDisplaySize(this.preview);
    CameraPreview.getZoomImage(this.preview).displayImage(bitmap, size.x, size.y);
    CameraPreview.setCaptureMode(this.preview, false);
    CameraPreview.refreshUi(this.preview);
  }
}

/*
 * On click, hands the captured image to the preview's sending step; no capture-mode check happens
 * here.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.CameraPreview;

public final class UsePhotoClickListener
  implements View.OnClickListener
{
  final CameraPreview preview;

  public UsePhotoClickListener(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview.sendCapturedImage(this.preview);
  }
}

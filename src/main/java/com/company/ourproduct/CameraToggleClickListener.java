/*
 * Click handler that flips the preview's info flag and then applies the new value to the info
 * display, so each click switches the info between shown and hidden.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.CameraPreview;

public final class CameraToggleClickListener
  implements View.OnClickListener
{
  final CameraPreview preview;

  public CameraToggleClickListener(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public final void onClick(View v) {
    CameraPreview.setInfoShown(this.preview, !CameraPreview.isInfoShown(this.preview));
    CameraPreview.setInfoVisible(this.preview, CameraPreview.isInfoShown(this.preview));
  }
}

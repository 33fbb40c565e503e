/*
 * Hides the given balloon's container on click. View.GONE, unlike INVISIBLE, also takes the
 * container out of layout.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.ui.BalloonOverlayView;

public final class BalloonCloseListener
  implements View.OnClickListener
{
  final BalloonOverlayView balloon;

  public BalloonCloseListener(BalloonOverlayView balloonOverlayView)
  {
    this.balloon = balloonOverlayView;
  }

  @Override
  public final void onClick(View v) {
    BalloonOverlayView.getContainer(this.balloon).setVisibility(View.GONE);
  }
}

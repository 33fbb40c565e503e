/*
 * Handles a tap on the cheque view's Front button. It paints Front with the Pos gradient colours
 * and Back with the Nav gradient colours, then asks the view for the front-side image.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.ChequeView;
import com.lorvario.DrawableGradient;

public final class FrontButtonClickListener
  implements View.OnClickListener
{
  final ChequeView view;

  public FrontButtonClickListener(ChequeView chequeView)
  {
    this.view = chequeView;
  }

  @Override
  public final void onClick(View v) {
    ChequeView.getFrontButton(this.view).setBackgroundDrawable(new DrawableGradient(new int[] { ChequeView.getPosButtonColorTop(this.view), ChequeView.getPosButtonColorBottom(this.view) }, 0).setTransparency(0));
    ChequeView.getBackButton(this.view).setBackgroundDrawable(new DrawableGradient(new int[] { ChequeView.getNavButtonColorTop(this.view), ChequeView.getNavButtonColorBottom(this.view) }, 0).setTransparency(0));
    // Passing true selects the front side; BackButtonClickListener passes false for the back.
    ChequeView.requestDepositImage(this.view, true);
  }
}

package com.company.ourproduct;

import android.view.View;

import com.lorvario.ChequeView;
import com.lorvario.DrawableGradient;

public final class BackButtonClickListener
  implements View.OnClickListener
{
  final ChequeView view;

  public BackButtonClickListener(ChequeView chequeView)
  {
    this.view = chequeView;
  }

  @Override
  public final void onClick(View v) {
    ChequeView.getSecondButton(this.view).setBackgroundDrawable(new DrawableGradient(new int[] { ChequeView.getFirstGradientStart(this.view), ChequeView.getFirstGradientEnd(this.view) }, 0).SetTransparency(0));
    ChequeView.getFirstButton(this.view).setBackgroundDrawable(new DrawableGradient(new int[] { ChequeView.getSecondGradientStart(this.view), ChequeView.getSecondGradientEnd(this.view) }, 0).SetTransparency(0));
    ChequeView.requestDepositImage(this.view, false);
  }
}

/*
 * Click handler for a segmented control's buttons: it casts the clicked view to ToggleButton and
 * passes it to the control's onButtonClicked, so it must be attached only to ToggleButtons.
 */
package com.company.ourproduct;

import android.view.View;
import android.widget.ToggleButton;

import com.lorvario.ui.SegmentedControl;

public final class SegmentClickListener
  implements View.OnClickListener
{
  final SegmentedControl control;

  public SegmentClickListener(SegmentedControl segmentedControl)
  {
    this.control = segmentedControl;
  }

  @Override
  public final void onClick(View v) {
    ToggleButton button = (ToggleButton)v;
    SegmentedControl.onButtonClicked(this.control, button);
  }
}

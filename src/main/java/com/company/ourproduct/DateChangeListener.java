/*
 * Logs each date picker change under the M_UIControls tag and does nothing else.
 */
package com.company.ourproduct;

import android.widget.DatePicker;

import com.lorvario.M_UIControls;
import com.lorvario.M_Utils;

public final class DateChangeListener
  implements DatePicker.OnDateChangedListener
{
  final M_UIControls controls;

  public DateChangeListener(M_UIControls uicontrols)
  {
    this.controls = uicontrols;
  }

  @Override
  public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    // monthOfYear counts from zero, so a March pick arrives as 2 and is logged as 3.
    M_Utils.Log_Debug("M_UIControls", "onDateChanged : " + year + "/" + (monthOfYear + 1) + "/" + dayOfMonth);
  }
}

/*
 * Tapping the tab that is already current calls onTabChanged directly, because
 * TabHost.setCurrentTab with the current index changes nothing; any other tab is switched to
 * normally.
 */
package com.company.ourproduct;

import android.view.View;

import com.lorvario.UIControls;

public final class TabClickListener
  implements View.OnClickListener
{
  final UIControls controls;
  final int index;

  public TabClickListener(UIControls uicontrols, int index)
  {
    this.controls = uicontrols;
    this.index = index;
  }

  @Override
  public final void onClick(View v) {
    if (this.controls.tabBar.getCurrentTab() == this.index) {
      UIControls.onTabChanged(this.controls);
    } else {
      this.controls.tabBar.setCurrentTab(this.index);
    }
  }
}

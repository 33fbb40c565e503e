/*
 * Tab change handler that recolours tab icons: the icon of the tab now current gets the selected
 * colour filter, the previously stored tab's icon gets the unselected filter, then the controls
 * are notified and the stored index is updated.
 */
package com.company.ourproduct;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lorvario.UIControls;
import com.lorvario.ubank.R;

public final class TabChangeListener
  implements TabHost.OnTabChangeListener
{
  final UIControls controls;

  public TabChangeListener(UIControls uicontrols)
  {
    this.controls = uicontrols;
  }

  @Override
  public final void onTabChanged(String tabId) {
    // The tab host's current index is used rather than the tabId argument.
    int currentTab = this.controls.tabBar.getCurrentTab();

    // Reselecting the stored tab does nothing; SRC_ATOP paints the colour only over the icon's
    // opaque pixels, so the icon keeps its shape.
    if (currentTab != UIControls.getCurrentTabIndex(this.controls))
    {
      ((ImageView)UIControls.getTabWidget(this.controls).getChildAt(currentTab).findViewById(android.R.id.icon)).setColorFilter(new PorterDuffColorFilter(UIControls.getContext(this.controls).getResources().getColor(R.color.tab_icon_selected_color), PorterDuff.Mode.SRC_ATOP));

      // An index of -1 means no tab has been selected yet, so there is no earlier icon to reset.
      if (UIControls.getCurrentTabIndex(this.controls) != -1)
        ((ImageView)UIControls.getTabWidget(this.controls).getChildAt(UIControls.getCurrentTabIndex(this.controls)).findViewById(android.R.id.icon)).setColorFilter(new PorterDuffColorFilter(UIControls.getContext(this.controls).getResources().getColor(R.color.tab_icon_unselected_color), PorterDuff.Mode.SRC_ATOP));

      // onTabChanged runs before the stored index is updated, so it still sees the previous tab's
      // index.
      UIControls.onTabChanged(this.controls);
      UIControls.setCurrentTabIndex(this.controls, currentTab);
    }
  }
}

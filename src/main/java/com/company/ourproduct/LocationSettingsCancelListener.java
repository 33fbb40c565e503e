/*
 * When the location settings dialog is cancelled, runs the page's failure callback script in the
 * web view by loading it as a javascript: URL.
 */
package com.company.ourproduct;

import android.content.DialogInterface;

import com.lorvario.M_Location;

public final class LocationSettingsCancelListener
  implements DialogInterface.OnClickListener
{
  final M_Location location;

  public LocationSettingsCancelListener(M_Location m_Location)
  {
    this.location = m_Location;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    M_Location.getWebView(this.location).loadUrl("javascript:" + M_Location.getFailCallback(this.location));
  }
}

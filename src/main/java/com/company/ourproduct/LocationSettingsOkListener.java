/*
 * When the dialog's OK button is clicked, opens the system location source settings screen from
 * the location helper's context. It is started without asking for a result, so nothing here calls
 * the page back.
 */
package com.company.ourproduct;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lorvario.M_Location;

public final class LocationSettingsOkListener
  implements DialogInterface.OnClickListener
{
  final M_Location location;

  public LocationSettingsOkListener(M_Location m_Location)
  {
    this.location = m_Location;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    M_Location.getContext(this.location).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }
}

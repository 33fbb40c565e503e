/*
 * Answers the page's location request. The first location fills in the success callback and runs
 * it as JavaScript, then removes this listener so no later update calls the page again. A disabled
 * provider runs the failure callback instead.
 */
package com.company.ourproduct;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lorvario.M_Location;

public final class LocationUpdateListener
  implements LocationListener
{
  final M_Location location;

  public LocationUpdateListener(M_Location m_Location)
  {
    this.location = m_Location;
  }

  @Override
  public final void onLocationChanged(Location position) {
    // String.replace swaps every $ for latitude,longitude, so a script of foo($) becomes
    // foo(51.5,-0.12).
    String callback = M_Location.getSuccessCallback(this.location).replace("$", position.getLatitude() + "," + position.getLongitude());
    M_Location.getWebView(this.location).loadUrl("javascript:" + callback);
    M_Location.getLocationManager(this.location).removeUpdates(this);
  }

  @Override
  public final void onProviderDisabled(String provider) {
    M_Location.getWebView(this.location).loadUrl("javascript:" + M_Location.getFailCallback(this.location));
  }

  @Override
  public final void onProviderEnabled(String provider) {
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {
  }
}

/*
 * An OverlayItem that also carries an integer index, which annotate sets from its optional third
 * argument and which defaults to 0.
 */
package com.lorvario;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class M_MapLocation extends OverlayItem {

  public int index = 0;

  public M_MapLocation(GeoPoint point, String title, String snippet) {
    super(point, title, snippet);
  }

}

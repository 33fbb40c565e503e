/*
 * Map overlay of location markers, backed by a list of M_MapLocation items that also serve as
 * OverlayItems. Each change to the list is followed by populate, so the base overlay reads size
 * and createItem again. Tapping a marker asks the page script to load that location's details.
 */
package com.company.ourproduct;

import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.lorvario.M_Map;
import com.lorvario.M_MapLocation;
import com.lorvario.ui.MapItemizedOverlay;

import java.util.ArrayList;

public final class LocationOverlay extends MapItemizedOverlay
{
  private ArrayList items = new ArrayList();
  private Drawable marker;
  final M_Map map;

  public LocationOverlay(M_Map map, Drawable marker, MapView mapView)
  {
    // boundCenterBottom anchors the bottom centre of the marker image at each item's point.
    super(boundCenterBottom(marker), mapView);

    this.map = map;
    this.marker = marker;
    // Populating the empty list makes the overlay ready to draw before any item is added.
    populate();
  }

  public final ArrayList getItems() {
    return this.items;
  }

  public final void clear() {
    this.items.clear();
    populate();
    // Clearing also hides any open balloon along with the markers.
    hideBalloon();
  }

  public final void addLocation(M_MapLocation location) {
    this.items.add(location);
    populate();
  }

  @Override
  protected final boolean onItemTapped(int index) {
    // The location's own index field is sent, not its list position; for example, index 7 gives
    // javascript:LoadLocationDetails(7).
    String jscommand = "javascript:LoadLocationDetails(" + ((M_MapLocation)this.items.get(index)).index + ")";
    M_Map.getWebView(this.map).loadUrl(jscommand);
    return true;
  }

  @Override
  protected final OverlayItem createItem(int i) {
    return (OverlayItem)this.items.get(i);
  }

  public final int size()
  {
    return this.items.size();
  }
}

/*
 * Shows a Google Maps MapView in place of the web view and places ATM and branch markers on it.
 * The constructor builds the map view and its controller, plus two LocationOverlay instances, one
 * each for ATMs and branches. annotate files each new location into one of these overlays by its
 * title. showMap inserts the map into webContent and attaches both overlays; hideMap and removeMap
 * switch back to the web view. removeAnnotations also detaches the overlays, so showMap must run
 * again before markers appear. recenterMap and the zoom methods move the camera through the
 * controller.
 */
package com.lorvario;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.company.ourproduct.LocationOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.lorvario.ubank.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class M_Map {
  
  public FrameLayout contentFrame = null;
  public FrameLayout webContent = null;
  private Context context;
  private WebView webView;
  /**
   * Holds the list that the map view returns, so showMap can check it and add the overlays without
   * adding them twice.
   */
  private List overlays;
  private MapView mapView;
  private MapController mapController;
  private LocationOverlay atmOverlay;
  private LocationOverlay branchOverlay;
  
  /**
   * Constructor
   * 
   * @param context
   * @param webview
   * @param frameLayout
   * @param webLayout
   */
  public M_Map (Context context, WebView webview, FrameLayout frameLayout, FrameLayout webLayout) {
    this.context = context;
    this.webView = webview;
    this.mapView = new MapView (this.context, this.context.getString (R.string.google_map_key));
    this.mapView.setClickable(true);
    this.mapView.setBuiltInZoomControls(true);
    // A fixed view ID of 101 is given to the map view.
    this.mapView.setId (101);
    this.mapController = this.mapView.getController();
    Drawable atm = this.context.getResources().getDrawable(R.drawable.annotationatm);
    Drawable branch = this.context.getResources().getDrawable(R.drawable.annotationbranch);
    this.atmOverlay = new LocationOverlay(this, atm, this.mapView);
    this.branchOverlay = new LocationOverlay(this, branch, this.mapView);
    this.overlays = this.mapView.getOverlays();
    this.contentFrame = frameLayout;
    this.webContent = webLayout;
  }

  /**
   * @return the webView
   */
  public static WebView getWebView (M_Map m_Map) {
    return m_Map.webView;
  }
  

  /**
   * Adds an ATM or branch annotation
   * 
   * @param arguments latitude, longitude and index
   * @param options title and subtitle
   */
  public void annotate(Vector arguments, Hashtable options) {
    
    // With fewer than two arguments the call does nothing.
    if (arguments.size() >= 2) {
      float latitude = 0;
      float longitude = 0;
      int index = 0;
      try {
        latitude = Float.parseFloat ((String) arguments.get(0));
        longitude = Float.parseFloat ((String) arguments.get(1));
        if (arguments.size() > 2) {
          index = Integer.parseInt((String) arguments.get(2));
        }
      }
      catch (Exception e) {
        longitude = 0;
        latitude = 0;
      }

      // Degrees become integer microdegrees, truncated toward zero; for example, latitude 51.5
      // gives 51500000.
      GeoPoint point = new GeoPoint ((int)(latitude*1E6), (int)(longitude*1E6));
      String title = (String)options.get("title"); //$NON-NLS-1$
      if (title == null) {
        title = ""; //$NON-NLS-1$
      }
      String snippet = (String)options.get("subtitle"); //$NON-NLS-1$
      if (snippet == null) {
        snippet = ""; //$NON-NLS-1$
      }
      M_MapLocation loc = new M_MapLocation(point, title, snippet);
      loc.index = index;
      // Only the exact, case-sensitive title "ATM" goes to the ATM overlay; any other title,
      // including an empty one, goes to the branch overlay.
      if (title.equals("ATM")) { //$NON-NLS-1$
        this.atmOverlay.addLocation (loc);
      }
      else {
        this.branchOverlay.addLocation (loc);
      }
    }
  }

  /**
   * Hides the map and shows the web view
   * 
   * @param arguments
   * @param options
   */
  public void hideMap(Vector arguments, Hashtable options) {
    
    this.mapView.setVisibility(View.GONE);
    this.webView.setVisibility(View.VISIBLE);
    
  }

  /**
   * Fits the map to the ATM and branch locations
   * 
   * @param arguments
   * @param options
   */
  public void recenterMap(Vector arguments, Hashtable options) {
    
    // Combines the items of both overlays. setMapRegionForCoordinates casts each item to
    // M_MapLocation.
    ArrayList points = new ArrayList (this.atmOverlay.getItems());
    points.addAll (this.branchOverlay.getItems());
    setMapRegionForCoordinates (points);
    
  }

  /**
   * Removes all annotations and overlays
   * 
   * @param arguments
   * @param options
   */
  public void removeAnnotations(Vector arguments, Hashtable options) {
    
    this.atmOverlay.clear();
    this.branchOverlay.clear();
    // This also removes both overlays from the map, so markers added later stay hidden until
    // showMap adds the overlays back.
    mapView.getOverlays().clear();
    
    if (arguments.size() > 0) {
      // The first argument is read, but its value is discarded.
      arguments.get(0);
    }
    else {
      M_Utils.Log_Debug ("M_Map", " 'showuserlocation' is not provided."); //$NON-NLS-1$
    }
    
  }

  /**
   * Removes the map from the layout and shows the web view
   * 
   * @param arguments
   * @param options
   */
  public void removeMap(Vector arguments, Hashtable options) {
    
    // removeMap detaches the map from the layout, whereas hideMap only hides it. removeMap does
    // not change the map view's own visibility.
    if (this.webContent.indexOfChild (this.mapView) >= 0) {
      this.webContent.removeView(this.mapView);
    }
    this.webView.setVisibility(View.VISIBLE);
    
  }

  /**
   * Updates the map frame
   * 
   * @param points
   */
  public void setMapRegionForCoordinates (ArrayList points) {
    
    // With no points the map is left unchanged; with exactly one point it zooms to that point at
    // level 18.
    if (points.size() == 0) {
      return;
    }
    if (points.size() == 1) {
      zoomToPoint(((M_MapLocation)points.get(0)).getPoint());
    }
    else {
      // The x field holds latitude and y holds longitude, in microdegrees. The corners start at
      // opposite extremes, so the first point replaces both bounds.
      Point northEast  = new Point (-90000000, -180000000);
      Point southWest = new Point (90000000, 180000000);
      GeoPoint tempPoint;
      for (int i = 0; i < points.size(); i++) {
        tempPoint = ((M_MapLocation)points.get(i)).getPoint();
        if(tempPoint.getLongitudeE6() > northEast.y) { 
          northEast.y = tempPoint.getLongitudeE6();
        }
        if(tempPoint.getLatitudeE6() > northEast.x) { 
          northEast.x = tempPoint.getLatitudeE6(); 
        }
        if(tempPoint.getLongitudeE6() < southWest.y) { 
          southWest.y = tempPoint.getLongitudeE6(); 
        }
        if(tempPoint.getLatitudeE6() < southWest.x) { 
          southWest.x = tempPoint.getLatitudeE6(); 
        }
      }
      
      // For example, latitudes 10000000 and 20000000 give a centre of 15000000 and a span of
      // 10000000; longitude works the same way through y.
      int x = (southWest.x + northEast.x) / 2;
      int y = (southWest.y + northEast.y) / 2;
      
      int spanX = northEast.x - southWest.x;
      int spanY = northEast.y - southWest.y;
      
      GeoPoint centerPoint = new GeoPoint(x, y);
      this.mapController.setCenter(centerPoint);
      this.mapController.zoomToSpan(spanX, spanY);
    }
    
  }

  /**
   * Shows the map in place of the web view
   * 
   * @param arguments
   * @param options
   */
  public void showMap(Vector arguments, Hashtable options) {
    
    this.webView.setVisibility(View.GONE);
    
    if (this.webContent.indexOfChild (this.mapView) < 0) {
      // Padding is cleared, and the map is inserted at index 0 so that it is drawn beneath the
      // layout's other children.
      this.webContent.setPadding(0, 0, 0, 0);
      this.webContent.addView(this.mapView, 0);
    }
    this.mapView.setVisibility(View.VISIBLE);
    
    // The contains checks keep repeated showMap calls from attaching the same overlay twice.
    if (!this.overlays.contains (this.atmOverlay)) {
      this.overlays.add (this.atmOverlay);
    }
    if (!this.overlays.contains (this.branchOverlay)) {
      this.overlays.add (this.branchOverlay);
    }
    
  }

  /**
   * Does nothing
   * 
   * @param arguments
   * @param options
   */
  public void showUserLocation(Vector arguments, Hashtable options) {
  }

  /**
   * Zooms the map to the given coordinates
   * 
   * @param arguments latitude and longitude
   * @param options
   */
  public void zoomToLocation(Vector arguments, Hashtable options) {
    
    float latitude = 0;
    float longitude = 0;
    try {
      latitude = Float.parseFloat ((String) arguments.get(0));
      longitude = Float.parseFloat ((String) arguments.get(1));
    }
    catch (Exception e) {
      // Any failure ends at 0,0. A bad latitude leaves both values at 0, and a bad longitude
      // resets the latitude that had already parsed.
      latitude = 0;
    }
    GeoPoint point = new GeoPoint ((int)(latitude*1E6), (int)(longitude*1E6));
    zoomToPoint(point);
    
  }

  /**
   * Zooms the map to the given location
   * 
   * @param point
   */
  public void zoomToPoint (GeoPoint point) {
    
    this.mapController.animateTo(point);
    // The zoom level is always the fixed value 18, whatever the point.
    this.mapController.setZoom(18);
    
  }
}

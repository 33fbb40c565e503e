/*
 * Starts network location updates for the web view and, when the network provider is off, asks the
 * user to turn location on. getLocation stores the success and fail callback names from its
 * arguments, then registers a LocationUpdateListener built with this instance. The settings
 * dialog's buttons use listeners that are also given this instance. Static accessors expose this
 * object's fields to callers that hold the instance.
 */
package com.lorvario;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.webkit.WebView;

import com.company.ourproduct.LocationSettingsOkListener;
import com.company.ourproduct.LocationSettingsCancelListener;
import com.company.ourproduct.LocationUpdateListener;
import com.lorvario.ubank.R;

import java.util.Hashtable;
import java.util.Vector;

public class M_Location {
  
  private Context context;
  private WebView webView;
  private LocationManager locationManager = null;
  private LocationListener locationListener;
  private String successCallback;
  private String failCallback;

  /**
   * Constructor
   * 
   * @param context
   * @param webview
   */
  public M_Location (Context context, WebView webview) {
    this.context = context;
    this.webView = webview;
    this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    // One listener is created per instance and reused on every getLocation call.
    this.locationListener = new LocationUpdateListener(this);
  }

  /**
   * @return the successCallback
   */
  public static String getSuccessCallback (M_Location m_Location) {
    return m_Location.successCallback;
  }

  /**
   * @return the context
   */
  public static Context getContext (M_Location m_Location) {
    return m_Location.context;
  }

  /**
   * @return the locationManager
   */
  public static LocationManager getLocationManager (M_Location m_Location) {
    return m_Location.locationManager;
  }

  /**
   * @return the webView
   */
  public static WebView getWebView (M_Location m_Location) {
    return m_Location.webView;
  }

  /**
   * @return the failCallback
   */
  public static String getFailCallback (M_Location m_Location) {
    return m_Location.failCallback;
  }

  /**
   * Starts network location updates
   * 
   * @param arguments success and fail callbacks
   * @param options
   */
  public void getLocation(Vector arguments, Hashtable options) {
    // Needs at least two arguments, or Vector.get throws; each call overwrites the previously
    // stored callback names.
    successCallback = (String) arguments.get(0);
    failCallback = (String) arguments.get(1);
    // If not already enabled, allow user to enable location services
    if (!this.locationManager.isProviderEnabled (LocationManager.NETWORK_PROVIDER)) {
      locationSettingAlert ();
    }
    
    // Asks for network updates no more often than every 1000 ms and only after a move of at least
    // 1 metre.
    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER , 1000, 1, this.locationListener);
  }

  /**
   * Asks the user to turn on location services
   */
  public void locationSettingAlert(){
    AlertDialog.Builder builder1 = new AlertDialog.Builder(this.context);
    // Cancelable, so the back key dismisses the dialog without calling either button listener.
    builder1.setCancelable(true);
    String strMessage = M_DataManagement.getPrompt ("LocationSearch", "lblTurnOnLocSearch");
    // The regex replaces only the first literal "[APP]" in the prompt. For example, with app_name
    // "Bank", "Let [APP] use location" becomes "Let \"Bank\" use location".
    strMessage = strMessage.replaceFirst ("\\[APP\\]", "\"" + context.getString(R.string.app_name) + "\"");  //$NON-NLS-1$//$NON-NLS-2$
    builder1.setMessage(strMessage);
    builder1.setPositiveButton(this.context.getString (R.string.location_setting_button),
      new LocationSettingsOkListener(this));
    builder1.setNegativeButton(this.context.getString (R.string.location_setting_cancel_button),
      new LocationSettingsCancelListener(this));
    
    AlertDialog alert11 = builder1.create();
    alert11.show();
  }


}

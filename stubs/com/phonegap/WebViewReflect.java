/*
 * Stand-in for PhoneGap's WebViewReflect, which no package registry serves: sets the web view's
 * storage and geolocation settings.
 */
package com.phonegap;

import android.webkit.WebSettings;

public class WebViewReflect {

	public static void setStorage(WebSettings settings, boolean enable, String path) {
		settings.setDatabaseEnabled(enable);
		settings.setDatabasePath(path);
	}

	public static void setDomStorage(WebSettings settings) {
		settings.setDomStorageEnabled(true);
	}

	public static void setGeolocationEnabled(WebSettings settings, boolean enable) {
		settings.setGeolocationEnabled(enable);
	}
}

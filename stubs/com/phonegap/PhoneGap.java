/*
 * Stand-in for PhoneGap's device helper, which no package registry serves: the Wi-Fi MAC address.
 */
package com.phonegap;

import android.content.Context;
import android.net.wifi.WifiManager;

public class PhoneGap {
	private final Context context;

	public PhoneGap(Context context) {
		this.context = context;
	}

	public String getWifiMACAddress() {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}

/*
 * Stand-in for PhoneGap's web view client, which no package registry serves: a gap:// URL is
 * handed to the activity as a command and not loaded; any other URL loads as usual.
 */
package com.phonegap;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DroidGap$GapViewClient extends WebViewClient {
	private final DroidGap droidGap;

	public DroidGap$GapViewClient(DroidGap droidGap, Context context) {
		this.droidGap = droidGap;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("gap://")) {
			droidGap.invokeGapUrl(url);
			return true;
		}
		return false;
	}
}

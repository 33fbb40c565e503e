/*
 * Stand-in for PhoneGap's DroidGap activity base and its web view client, which no package
 * registry serves: only the members that this app calls. The app's plug-ins reach the activity
 * through it; the client hands a gap:// URL to the activity as a command and does not load it,
 * and loads any other URL as usual.
 */
package com.phonegap;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class DroidGap extends Activity {

	/** Runs the gap:// command that the page navigated to. */
	public abstract void invokeGapUrl(String url);

	public abstract void selectDeviceContact();

	public abstract void closeDeviceContactView();

	public static class GapViewClient extends WebViewClient {
		private final DroidGap droidGap;

		public GapViewClient(DroidGap droidGap, Context context) {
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
}

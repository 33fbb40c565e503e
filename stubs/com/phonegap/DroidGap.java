/*
 * Stand-in for PhoneGap's DroidGap activity base, which no package registry serves: only the
 * members that this app calls. The app's plug-ins reach the activity through it.
 */
package com.phonegap;

import android.app.Activity;

public abstract class DroidGap extends Activity {

	/** Runs the gap:// command that the page navigated to. */
	public abstract void invokeGapUrl(String url);

	public abstract void selectDeviceContact();

	public abstract void closeDeviceContactView();
}

/*
 * Tests the M_Location.getLocation plug-in against Robolectric's shadow location manager. The gap
 * URL carries a success script, whose '$' becomes "latitude,longitude", and a failure script. With
 * the network provider on, the app registers one listener, answers the first fix and then removes
 * the listener. With the provider off, it asks in a dialog whether to open the location settings.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void networkPositionAnswersTheSuccessCallbackOnce() {
		MobileBanking banking = AppTestSupport.start();
		ShadowLocationManager locations = shadowOf((LocationManager) banking.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		AppTestSupport.gap(banking, "gap://M_Location.getLocation/located($)/notLocated()");
		// Exactly one listener waits on the network provider.
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		Location position = new Location(LocationManager.NETWORK_PROVIDER);
		position.setLatitude(43.5);
		position.setLongitude(-79.25);
		locations.simulateLocation(position);
		AppTestSupport.idle();

		assertEquals("javascript:located(43.5,-79.25)", AppTestSupport.lastUrl(banking));
		// The listener is gone after the first fix, so later fixes cannot answer the page again.
		assertEquals(0, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void providerOffAsksForSettingsAndCancelOrSwitchingOffAnswersFail() {
		MobileBanking banking = AppTestSupport.start();
		ShadowLocationManager locations = shadowOf((LocationManager) banking.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		AppTestSupport.gap(banking, "gap://M_Location.getLocation/located($)/notLocated()");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// The positive button opens the system location settings instead of answering the page.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(banking).getNextStartedActivity().getAction());

		AppTestSupport.gap(banking, "gap://M_Location.getLocation/located($)/notLocated()");
		// Declining answers the failure script at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("javascript:notLocated()", AppTestSupport.lastUrl(banking));

		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		AppTestSupport.gap(banking, "gap://M_Location.getLocation/located($)/lost()");
		// Switching the provider off while a request waits answers the failure script given in
		// that request, here lost().
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals("javascript:lost()", AppTestSupport.lastUrl(banking));
	}
}

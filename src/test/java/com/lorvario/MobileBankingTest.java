package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;

import com.lorvario.ubank.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The plug-in bridge, settings, and session and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MobileBankingTest {

	@Test
	public void gapUrlRunsThePluginWithDecodedArgumentsAndOptions() {
		MobileBanking banking = AppTestSupport.start();
		// "a%20b" and "c%2Fd" decode to "a b" and "c/d"; reloadURL calls its first argument as a
		// function with the rest as double-quoted arguments.
		assertTrue(AppTestSupport.gap(banking, "gap://UIControls.reloadURL/page.reload/a%20b/c%2Fd"));
		assertEquals("javascript:page.reload(\"a b\", \"c/d\");", AppTestSupport.lastUrl(banking));

		assertTrue(AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=My%20Page"));
		assertEquals("My Page", ((TextView) banking.findViewById(R.id.nav_title)).getText().toString());
		// an option without '=' is an empty value
		assertTrue(AppTestSupport.gap(banking, "gap://M_NavigationBar.createNavigationBar?title=Other&plain"));
		assertEquals("Other", ((TextView) banking.findViewById(R.id.nav_title)).getText().toString());

		// an unknown plug-in or method does nothing, and is not loaded either
		assertTrue(AppTestSupport.gap(banking, "gap://Nothing.here/x"));
		assertTrue(AppTestSupport.gap(banking, "gap://UIControls.nothingHere/x"));
		assertTrue(AppTestSupport.gap(banking, "gap://nocommand"));
		assertEquals("javascript:page.reload(\"a b\", \"c/d\");", AppTestSupport.lastUrl(banking));

		// Ordinary URLs are not overridden, so the web view loads them itself.
		assertFalse(shadowOf(banking.webView).getWebViewClient().shouldOverrideUrlLoading(banking.webView, "https://example.org/"));
	}

	@Test
	public void sessionTimeoutScreenOffAndNewIntentReachThePage() {
		ActivityController<MobileBanking> controller = Robolectric.buildActivity(MobileBanking.class).setup();
		MobileBanking banking = controller.get();
		// Each broadcast maps to its own JavaScript call on the page.
		banking.sendBroadcast(new Intent(MobileBanking.ACTION_CREATE_SESSION_TIMEOUT));
		assertEquals("javascript:rcs.CreateSessionTimeOut();", AppTestSupport.lastUrl(banking));
		banking.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals("javascript:logoff_AppResignActive(true);", AppTestSupport.lastUrl(banking));
		// A new intent logs off.
		controller.newIntent(new Intent());
		assertEquals("javascript:logoff_LogoffClick('true');", AppTestSupport.lastUrl(banking));
	}

	/** A screen of the app that finishes on its finish broadcast. */
	public static class Screen extends BaseActivity {
		@Override
		public String getFinishActivityActionName() {
			return "com.lorvario.test.FINISH";
		}
	}

	@Test
	public void aRestartedScreenStillFinishesOnItsBroadcast() {
		ActivityController<Screen> screen = Robolectric.buildActivity(Screen.class).setup();
		// After a full stop and restart, the screen must still receive its finish broadcast.
		screen.pause().stop().restart().start().resume();
		screen.get().sendBroadcast(new Intent("com.lorvario.test.FINISH"));
		AppTestSupport.idle();
		assertTrue(screen.get().isFinishing());
		screen.pause().stop();
	}

	@Test
	public void stoppingLogsOffUnlessTheAppStartedItsOwnScreen() {
		ActivityController<MobileBanking> controller = Robolectric.buildActivity(MobileBanking.class).setup();
		MobileBanking banking = controller.get();
		// Because the app started ChequeView itself, stopping must leave the activity running.
		banking.openChequeView("DepositId=7");
		controller.pause().stop();
		assertFalse(banking.isFinishing());

		Intent started = shadowOf(banking).getNextStartedActivity();
		// A result code of 2 from that screen finishes the app and logs off.
		shadowOf(banking).receiveResult(started, 2, new Intent());
		assertTrue(banking.isFinishing());
		assertEquals("javascript:logoff_LogoffClick('true');", AppTestSupport.lastUrl(banking));

		ActivityController<MobileBanking> second = Robolectric.buildActivity(MobileBanking.class).setup();
		second.pause().stop();
		// With no screen of its own started, stopping finishes the app.
		assertTrue(second.get().isFinishing());
	}

	@Test
	public void settingsItemOpensPreferencesAndAChangedSettingFinishesTheApp() {
		MobileBanking banking = AppTestSupport.start();
		RoboMenu menu = new RoboMenu(banking);
		banking.onPrepareOptionsMenu(menu);
		// The settings item has id 0.
		MenuItem settings = menu.findItem(0);
		assertNotNull(settings);
		banking.onOptionsItemSelected(settings);
		ShadowActivity.IntentForResult started = shadowOf(banking).getNextStartedActivityForResult();
		assertEquals(M_Preference.class.getName(), started.intent.getComponent().getClassName());

		ActivityController<M_Preference> preferences = Robolectric.buildActivity(M_Preference.class, started.intent).setup();
		System.gc();
		// Changing url_key while the preferences screen is up sets its result to
		// EXIT_FROM_SETTING_CHANGED.
		PreferenceManager.getDefaultSharedPreferences(banking).edit().putString("url_key", "https://bank.example/").commit();
		assertEquals(M_Preference.EXIT_FROM_SETTING_CHANGED, shadowOf(preferences.get()).getResultCode());
		// Delivering that result to MobileBanking finishes it.
		shadowOf(banking).receiveResult(started.intent, M_Preference.EXIT_FROM_SETTING_CHANGED, null);
		assertTrue(banking.isFinishing());

		// leaving the settings other than by back logs off
		ActivityController<M_Preference> left = Robolectric.buildActivity(M_Preference.class, started.intent).setup();
		// Stopping the preferences screen without going back sets EXIT_FROM_SETTING_LOGOFF and
		// finishes it.
		left.pause().stop();
		assertEquals(M_Preference.EXIT_FROM_SETTING_LOGOFF, shadowOf(left.get()).getResultCode());
		assertTrue(left.get().isFinishing());
	}
}

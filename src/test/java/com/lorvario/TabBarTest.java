package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** The tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabBarTest.DeviceTabHost.class, TabBarTest.DeviceTabSpec.class })
public class TabBarTest {

	/** Robolectric's TabHost shadow keeps tabs out of the TabWidget; this one lets TabHost's own code run, as on a device. */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	// An empty shadow, like DeviceTabHost, so that TabSpec's own methods run.
	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	@Test
	public void shownTabsAnswerTheirIndexWhenTappedOrSelected() {
		MobileBanking banking = AppTestSupport.start();
		TabHost host = tabHost(banking);
		// Each item takes a name, which showTabBarItems and selectTabBarItem use later, and then a
		// label.
		AppTestSupport.gap(banking, "gap://UIControls.createTabBarItem/account/Accounts");
		AppTestSupport.gap(banking, "gap://UIControls.createTabBarItem/notes/Notes");
		AppTestSupport.gap(banking, "gap://UIControls.showTabBarItems/account/notes");
		TabWidget widget = host.getTabWidget();
		assertEquals(View.VISIBLE, widget.getVisibility());
		assertEquals(2, widget.getTabCount());
		// Of the two tabs, only the first ends up with an icon drawable.
		assertTrue(((ImageView) widget.getChildTabViewAt(0).findViewById(android.R.id.icon)).getDrawable() != null);
		assertNull(((ImageView) widget.getChildTabViewAt(1).findViewById(android.R.id.icon)).getDrawable());

		widget.getChildTabViewAt(1).performClick();
		assertEquals("javascript:uicontrols.tabBarItemSelected(1);", AppTestSupport.lastUrl(banking));
		// The page is shown between the two taps, and this does not stop the repeat tap from
		// reporting.
		AppTestSupport.gap(banking, "gap://UIControls.showView/shown()");
		widget.getChildTabViewAt(1).performClick(); // a tap on the selected tab answers again
		assertEquals("javascript:uicontrols.tabBarItemSelected(1);", AppTestSupport.lastUrl(banking));
		// Selecting by name reports the index just as a tap does.
		AppTestSupport.gap(banking, "gap://UIControls.selectTabBarItem/account");
		assertEquals("javascript:uicontrols.tabBarItemSelected(0);", AppTestSupport.lastUrl(banking));

		// no tabs named: a single tab with the widget hidden
		AppTestSupport.gap(banking, "gap://UIControls.showTabBarItems");
		assertEquals(View.GONE, widget.getVisibility());
		assertEquals(1, widget.getTabCount());
		assertEquals("single_nowidget", host.getCurrentTabTag());
		// The web view is still attached two levels deep after the tabs were rebuilt as a single
		// tab.
		assertTrue(banking.webView.getParent().getParent() != null);
	}

	@Test
	public void tabBarPluginShowsTheViewAndAnswersItsCallbacks() {
		MobileBanking banking = AppTestSupport.start();
		// The callback query value is called as a function with no arguments.
		AppTestSupport.gap(banking, "gap://UIControls.createTabBarItem/login/Login?callback=loginCreated");
		assertEquals("javascript:loginCreated();", AppTestSupport.lastUrl(banking));
		AppTestSupport.gap(banking, "gap://UIControls.createTabBarItem/notes/Notes?callback=notesCreated");
		assertEquals("javascript:notesCreated();", AppTestSupport.lastUrl(banking));

		assertEquals(View.INVISIBLE, banking.webView.getVisibility());
		AppTestSupport.gap(banking, "gap://UIControls.showView/pageShown()");
		assertEquals(View.VISIBLE, banking.webView.getVisibility());
		assertEquals("javascript:pageShown()", AppTestSupport.lastUrl(banking));

		AppTestSupport.gap(banking, "gap://UIControls.reloadURL/refresh/a/b");
		// The first segment names the function; each further segment becomes a quoted string
		// argument. reloadURLV2 passes four.
		assertEquals("javascript:refresh(\"a\", \"b\");", AppTestSupport.lastUrl(banking));
		AppTestSupport.gap(banking, "gap://UIControls.reloadURLV2/refresh/a/b/c/d");
		assertEquals("javascript:refresh(\"a\", \"b\", \"c\", \"d\");", AppTestSupport.lastUrl(banking));

		AppTestSupport.gap(banking, "gap://UIControls.changeMainViewSoftInputMode/true");
		// true selects ADJUST_PAN and false selects ADJUST_RESIZE; softInputAdjust compares only
		// the adjust bits.
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, softInputAdjust(banking));
		AppTestSupport.gap(banking, "gap://UIControls.changeMainViewSoftInputMode/false");
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputAdjust(banking));

		TabHost host = TabBarTest.tabHost(banking);
		AppTestSupport.gap(banking, "gap://UIControls.disableTabBar");
		// Disabling clears the enabled state on both the host and its widget.
		assertFalse(host.isEnabled() || host.getTabWidget().isEnabled());
		AppTestSupport.gap(banking, "gap://UIControls.enableTabBar");
		assertTrue(host.isEnabled() && host.getTabWidget().isEnabled());
		AppTestSupport.gap(banking, "gap://UIControls.hideTabBar");
		assertEquals(View.GONE, host.getTabWidget().getVisibility());
		AppTestSupport.gap(banking, "gap://UIControls.showTabBar");
		assertEquals(View.VISIBLE, host.getTabWidget().getVisibility());

		AppTestSupport.gap(banking, "gap://UIControls.hideSoftInput/inputHidden()");
		assertEquals("javascript:inputHidden()", AppTestSupport.lastUrl(banking));
	}

	@Test
	public void onlyANonSystemKeyboardGetsAWarningThatOkDismisses() {
		MobileBanking banking = AppTestSupport.start();
		InputMethodInfo system = new InputMethodInfo("com.example.system", "com.example.system.Ime", "System", null);
		// Only the first keyboard is flagged as a system app.
		system.getServiceInfo().applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		InputMethodInfo other = new InputMethodInfo("com.example.other", "com.example.other.Ime", "Other", null);
		shadowOf((InputMethodManager) banking.getSystemService(Context.INPUT_METHOD_SERVICE))
				.setEnabledInputMethodInfoList(Arrays.asList(system, other));

		Settings.Secure.putString(banking.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, system.getId());
		AppTestSupport.gap(banking, "gap://UIControls.checkForCustomInputMethods");
		// With the system keyboard as default, the check shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Settings.Secure.putString(banking.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, other.getId());
		AppTestSupport.gap(banking, "gap://UIControls.checkForCustomInputMethods");
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(M_DataManagement.getPrompt("Error", "errNonSystemKeyboard"),
				((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		// The positive button dismisses the warning; idle lets the dismissal run before the
		// assert.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertFalse(warning.isShowing());
	}

	private static int softInputAdjust(MobileBanking banking) {
		// Masks out the state bits so that only the adjust mode is compared.
		return banking.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
	}

	// Walks up the parents until a TabHost is found. Without one, the walk fails with an exception
	// and never returns.
	static TabHost tabHost(MobileBanking banking) {
		View v = banking.webView;
		while (!(v instanceof TabHost))
			v = (View) v.getParent();
		return (TabHost) v;
	}
}

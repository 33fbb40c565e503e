/*
 * Starts MobileBanking as the launcher would and checks what that start leaves behind. The content
 * view is a TabHost that holds the WebViewCustom, which is hidden behind a splash background. The
 * test also checks the plugin table, the two JavaScript interfaces, the first javascript: load,
 * the web storage path, prompts from each prompt file, the default theme CSS and the SecureStore
 * preferences.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TabHost;

import com.lorvario.ubank.R;
import com.lorvario.ui.WebViewCustom;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboWebSettings;

/** MobileBanking starts as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheTabHostWithTheWebViewAndFillsTheStores() throws Exception {
		MobileBanking banking = AppTestSupport.start();

		View content = ((ViewGroup) banking.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof TabHost);
		assertTrue(banking.webView instanceof WebViewCustom);
		ViewParent parent = banking.webView.getParent();
		// The walk ends only on reaching the TabHost. A web view outside it would run up to a null
		// parent and fail with an exception.
		while (parent != content) {
			parent = parent.getParent();
		}
		// The web view stays invisible until the page asks for it through UIControls.showView.
		assertEquals(View.INVISIBLE, banking.webView.getVisibility());
		assertEquals(R.drawable.splashscreen, shadowOf(banking.webView.getBackground()).getCreatedFromResId());
		// containsAll only requires these plugins; others may also be registered.
		assertTrue(banking.plugins.keySet().containsAll(Arrays.asList("M_NavigationBar", "UIControls", "M_UIControls",
				"M_Location", "Notification", "M_Contacts", "M_Map")));
		assertNotNull(shadowOf(banking.webView).getJavascriptInterface("M_Adaptor"));
		// The activity itself is exposed to the page as MobilePlatform.
		assertSame(banking, shadowOf(banking.webView).getJavascriptInterface("MobilePlatform"));
		assertEquals("javascript:var customLinksInConfig = '';", AppTestSupport.lastUrl(banking));
		String webStorage = ((RoboWebSettings) banking.webView.getSettings()).getDatabasePath();
		// The web storage database must lie inside the app's own data directory.
		assertTrue(webStorage.startsWith(banking.getApplicationInfo().dataDir + "/"));

		// a prompt from each of the three prompt files
		assertEquals("Warning", M_DataManagement.getPrompt("Error", "warning_general_heading"));
		assertEquals("Starting camera...", M_DataManagement.getPrompt("Loading", "camera"));
		assertEquals("Front of Cheque", M_DataManagement.getPrompt("RDC", "txt_cap_front"));

		String css = new String(Files.readAllBytes(new File(banking.getFilesDir(), "FI/default/theme.css").toPath()), "UTF-8");
		assertTrue(css.contains(".csswhite"));
		// The placeholder name is gone, which shows the theme placeholders were replaced when the
		// default CSS was written.
		assertFalse(css.contains("appTheme_positiveButtonColorTop"));

		SharedPreferences secure = banking.getSharedPreferences("SecureStore", Context.MODE_PRIVATE);
		assertEquals("android", secure.getString("ClientType", null));
		assertEquals("1.0", secure.getString("Version", null));
		// Integrity and CustomInputMethod are checked only for presence, not for value.
		assertNotNull(secure.getString("Integrity", null));
		assertNotNull(secure.getString("CustomInputMethod", null));
	}
}

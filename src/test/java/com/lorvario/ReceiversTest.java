/*
 * Checks two broadcast receivers. An input-method change shows a warning dialog only when the
 * default keyboard is not a system app. A package-replaced broadcast clears the stored prompts
 * version only when the replaced package is this app, and the next start writes that version back.
 * After each broadcast, AppTestSupport.idle() runs so the receiver has acted before the asserts.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The receivers that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void nonSystemKeyboardShowsTheWarningAndSystemOneDoesNot() {
		MobileBanking banking = AppTestSupport.start();
		// The keyboard is both enabled and made the default, so the receiver can look up its
		// InputMethodInfo by the default id.
		InputMethodInfo keyboard = new InputMethodInfo("org.example.keys", "org.example.keys.Ime", "Keys", null);
		InputMethodManager imm = (InputMethodManager) banking.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(keyboard));
		Settings.Secure.putString(banking.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, keyboard.getId());

		// The flags are changed on the same InputMethodInfo object, so each broadcast sees the
		// flag state set just before it.
		keyboard.getServiceInfo().applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		banking.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
		AppTestSupport.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		keyboard.getServiceInfo().applicationInfo.flags &= ~ApplicationInfo.FLAG_SYSTEM;
		banking.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
		AppTestSupport.idle();
		// With FLAG_SYSTEM cleared, the dialog carries the non-system keyboard prompt as its
		// message and the general warning heading as its title.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(M_DataManagement.getPrompt("Error", "errNonSystemKeyboard"), shadowOf(dialog).getMessage().toString());
		assertEquals(M_DataManagement.getPrompt("Error", "warning_general_heading"), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void packageReplacedMarksThePromptsForReimport() {
		MobileBanking banking = AppTestSupport.start();
		// The first start has already stored a prompts version here; the later asserts compare
		// against it.
		String version = PreferenceManager.getDefaultSharedPreferences(banking).getString(M_DataManagement.PREFKEY_PROMPTS, null);
		assertNotNull(version);

		// Robolectric's manifest filters carry no data scheme, so the broadcast names the receiver
		banking.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.example.other"))
				.setClass(banking, PackageBroadcastReceiver.class));
		AppTestSupport.idle();
		// A replaced package other than this app leaves the version untouched.
		assertEquals(version, PreferenceManager.getDefaultSharedPreferences(banking).getString(M_DataManagement.PREFKEY_PROMPTS, null));

		banking.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + banking.getPackageName()))
				.setClass(banking, PackageBroadcastReceiver.class));
		AppTestSupport.idle();
		// Replacing this app's own package removes the version, which marks the prompts to be
		// imported again.
		assertNull(PreferenceManager.getDefaultSharedPreferences(banking).getString(M_DataManagement.PREFKEY_PROMPTS, null));

		// The default preferences file is shared, so the old banking reference sees the version
		// the new start wrote back.
		AppTestSupport.start();
		assertEquals(version, PreferenceManager.getDefaultSharedPreferences(banking).getString(M_DataManagement.PREFKEY_PROMPTS, null));
	}
}

/*
 * Checks three things about WebViewCustom. javascript: loads go into a queue instead of loading at
 * once, and onCreateInputConnection rewrites the EditorInfo input type. getActiveTextView finds
 * the EditText that has focus, and a DONE editor action hides the soft keyboard.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvario.ui.WebViewCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewCustomTest {

	@Test
	public void loadsAreQueuedAndFieldsGetTheAppsInputHandling() {
		MobileBanking banking = AppTestSupport.start();
		WebViewCustom view = (WebViewCustom) banking.webView;

		view.loadUrl("javascript:queued()");
		// The queued load does not reach the web view shadow, but AppTestSupport.lastUrl still
		// reports it.
		assertNotEquals("javascript:queued()", shadowOf(view).getLastLoadedUrl());
		assertEquals("javascript:queued()", AppTestSupport.lastUrl(banking));

		EditorInfo number = new EditorInfo();
		number.inputType = InputType.TYPE_CLASS_NUMBER;
		view.onCreateInputConnection(number);
		// A plain number field gains the decimal flag.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, number.inputType);
		EditorInfo text = new EditorInfo();
		text.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
		view.onCreateInputConnection(text);
		// A text field becomes visible-password, and the cap-words flag is dropped.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, text.inputType);

		EditText field = new EditText(banking);
		((ViewGroup) view.getParent()).addView(field);
		assertTrue(field.requestFocus());
		assertSame(field, WebViewCustom.getActiveTextView(view));
		InputMethodManager imm = (InputMethodManager) banking.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(field, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// IME_ACTION_DONE on the field hides the soft keyboard that was just shown.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}

package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	@Test
	public void buttonAnswersItsIndexThenDismissalAnswersTheLastButton() {
		MobileBanking banking = AppTestSupport.start();
		AppTestSupport.gap(banking, "gap://Notification.alert/Transfer%20sent?title=Done&buttonLabel=OK,Details");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Transfer sent", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		assertEquals("Details", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("javascript:navigator.notification._alertCallback(0,\"OK\");",
				"javascript:navigator.notification._alertCallback(1,\"Details\");"), loads(banking));
		assertFalse(alert.isShowing());

		AppTestSupport.gap(banking, "gap://Notification.alert/Saved");
		alert = ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.gap(banking, "gap://Notification.hideAlert");
		assertFalse(alert.isShowing());
		assertEquals("javascript:navigator.notification._alertCallback(0,\"OK\");", AppTestSupport.lastUrl(banking));
	}

	@Test
	public void moreThanTwoButtonsBecomeAListAnsweringTheItemIndex() {
		MobileBanking banking = AppTestSupport.start();
		AppTestSupport.gap(banking, "gap://Notification.alert/Choose?buttonLabel=Call,Email,Cancel");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, alert.getListView().getAdapter().getCount());

		shadowOf(alert).clickOnItem(1);
		assertEquals(Arrays.asList("javascript:navigator.notification._alertCallback(1,\"Email\");",
				"javascript:navigator.notification._alertCallback(2,\"Cancel\");"), loads(banking));
	}

	/** Runs the main looper task by task and returns each new URL the web view loaded. */
	static List<String> loads(MobileBanking banking) {
		List<String> urls = new ArrayList<String>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		String last = shadowOf(banking.webView).getLastLoadedUrl();
		while (!looper.isIdle()) {
			looper.runOneTask();
			String url = shadowOf(banking.webView).getLastLoadedUrl();
			if (url != null && !url.equals(last))
				urls.add(last = url);
		}
		return urls;
	}
}

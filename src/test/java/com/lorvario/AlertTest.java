package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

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

		// Clicking OK answers 0 for the click, then 1 once the dismissal reports the last button,
		// so loads returns both callbacks in that order.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("javascript:navigator.notification._alertCallback(0,\"OK\");",
				"javascript:navigator.notification._alertCallback(1,\"Details\");"), AppTestSupport.loads(banking));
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

		// Item 1 answers 1 with Email, then the dismissal answers the last item, 2 with Cancel.
		shadowOf(alert).clickOnItem(1);
		assertEquals(Arrays.asList("javascript:navigator.notification._alertCallback(1,\"Email\");",
				"javascript:navigator.notification._alertCallback(2,\"Cancel\");"), AppTestSupport.loads(banking));
	}

}

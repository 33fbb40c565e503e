/*
 * Tests the contact plug-in: a gap URL makes MobileBanking start a contact picker for a result,
 * and the test answers it with a contact URI. The app then queries a fake contacts provider and
 * reports the contact to the page as a JSON success callback, or as a fail callback when the query
 * yields no cursor. Contacts stands in for the phone's provider under the ContactsContract
 * authority. Banking records which request code closeDeviceContact finishes.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** getDeviceContact, the picked contact as JSON, closeDeviceContact. */
@RunWith(RobolectricTestRunner.class)
public class DeviceContactTest {

	/** The phone's contacts: a contact URI ends in its lookup key; "fail" makes the query fail. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A path not starting with "data" is the contact lookup, which answers one row holding
			// the lookup key taken from the URI's last segment; "data" queries answer the detail
			// rows.
			if (!uri.getPathSegments().get(0).equals("data")) {
				if (uri.getLastPathSegment().equals("fail")) {
					// A null cursor is how the failing case is produced.
					return null;
				}
				MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Data.LOOKUP_KEY});
				contact.addRow(new Object[] {uri.getLastPathSegment()});
				return contact;
			}
			// Values are placed by position in whatever projection the app passes; MatrixCursor
			// rejects a row whose length differs from the column count, so the app must ask for
			// five columns in the order these rows assume.
			MatrixCursor rows = new MatrixCursor(projection);
			// The app's selection arguments must hold the lookup key at index 3. Only "ann" gets
			// detail rows; any other key, such as "bob", gets an empty cursor.
			if (args[3].equals("ann")) {
				// The display name holds double quotes and a trailing backslash, so the JSON
				// escaping is exercised.
				rows.addRow(new Object[] {"ann", StructuredName.CONTENT_ITEM_TYPE, "Ann \"Nan\" Lee\\", "Ann", "Lee"});
				rows.addRow(new Object[] {"ann", Phone.CONTENT_ITEM_TYPE, "555-0100", Phone.TYPE_MOBILE, null});
				rows.addRow(new Object[] {"ann", Phone.CONTENT_ITEM_TYPE, "555-0199", Phone.TYPE_HOME, null});
				rows.addRow(new Object[] {"ann", Email.CONTENT_ITEM_TYPE, "ann@example.com", Email.TYPE_WORK, null});
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** MobileBanking noting the sub-activity it finishes. */
	public static class Banking extends MobileBanking {
		/**
		 * Stays -1 until finishActivity is called.
		 */
		int finishedRequest = -1;

		@Override
		public void finishActivity(int requestCode) {
			finishedRequest = requestCode;
			super.finishActivity(requestCode);
		}
	}

	private Banking banking;

	@Before
	public void setUp() {
		// Registering under the real contacts authority routes the app's resolver queries to the
		// fake provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		banking = Robolectric.buildActivity(Banking.class).setup().get();
		AppTestSupport.idle();
	}

	private String pick(String lookupKey) {
		AppTestSupport.gap(banking, "gap://M_Contacts.getDeviceContact");
		ShadowActivity.IntentForResult picker = shadowOf(banking).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());
		// The same request code must come back at 255 when the picker is closed.
		assertEquals(26000, picker.requestCode);
		// The returned data is the contacts URI with the lookup key appended, which the provider
		// reads back from the last path segment.
		shadowOf(banking).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookupKey)));
		return AppTestSupport.lastUrl(banking);
	}

	@Test
	public void pickedContactAnswersItsNamePhonesAndEmail() {
		// In the JSON each " becomes \" and the backslash becomes \\, and the Java literal doubles
		// every backslash again. The phone types map to the labels "mobile" and "home", and the
		// email type maps to "work".
		assertEquals("javascript:window.plugins.deviceContacts._onGetCallbackSuccess({\"name\":\"Ann \\\"Nan\\\" Lee\\\\\","
				+ "\"phones\":[{\"value\":\"555-0100\",\"label\":\"mobile\"},{\"value\":\"555-0199\",\"label\":\"home\"}],"
				+ "\"emails\":[{\"value\":\"ann@example.com\",\"label\":\"work\"}]});", pick("ann"));

		AppTestSupport.gap(banking, "gap://M_Contacts.closeDeviceContact");
		assertEquals(26000, banking.finishedRequest);
	}

	@Test
	public void contactWithNoRowsAnswersEmptyValues() {
		// A contact with no detail rows still gets one phone entry and one email entry with empty
		// strings, not empty arrays.
		assertEquals("javascript:window.plugins.deviceContacts._onGetCallbackSuccess({\"name\":\"\","
				+ "\"phones\":[{\"value\":\"\",\"label\":\"\"}],\"emails\":[{\"value\":\"\",\"label\":\"\"}]});", pick("bob"));
	}

	@Test
	public void failedQueryAnswersTheFailCallback() {
		// The fail callback carries a fixed message inside single quotes.
		assertEquals("javascript:window.plugins.deviceContacts._onGetCallbackFail('Error retrieving device contact');",
				pick("fail"));
	}
}

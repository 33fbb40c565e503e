/*
 * Checks that setEncrypted stores a value in the "SecureStore" shared preferences under the given
 * key, in a form that is neither the plain text nor its plain Base64 encoding. getEncrypted reads
 * it back and loads the success script with '$' replaced by the value, or loads the error script
 * when the key was never stored.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setEncrypted/getEncrypted through M_Adaptor and the crypto-jni library. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {

	@Test
	public void storedEncryptedAndAnsweredDecrypted() {
		MobileBanking banking = AppTestSupport.start();
		M_Adaptor adaptor = AppTestSupport.adaptor(banking);

		adaptor.setEncrypted("4321 secret", "pin");
		String stored = banking.getSharedPreferences("SecureStore", Context.MODE_PRIVATE).getString("pin", null);
		assertNotNull(stored);
		assertFalse(stored.contains("secret"));
		// Rules out plain Base64 encoding without encryption.
		assertFalse(stored.equals(net.iharder.Base64.encodeBytes("4321 secret".getBytes())));

		adaptor.getEncrypted("pin", "got('$')", "failed()");
		assertEquals("javascript:got('4321 secret')", AppTestSupport.lastUrl(banking));

		adaptor.setEncrypted("O'Brien", "name");
		adaptor.getEncrypted("name", "got('$')", "failed()");
		// The apostrophe comes back as \' so the value stays inside the single-quoted JavaScript
		// string.
		assertEquals("javascript:got('O\\'Brien')", AppTestSupport.lastUrl(banking));
	}

	@Test
	public void keyNeverStoredAnswersTheErrorCallback() {
		MobileBanking banking = AppTestSupport.start();
		M_Adaptor adaptor = AppTestSupport.adaptor(banking);

		adaptor.getEncrypted("never", "got('$')", "failed()");
		assertEquals("javascript:failed()", AppTestSupport.lastUrl(banking));
	}
}

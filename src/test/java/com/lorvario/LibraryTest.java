/*
 * Calls PhoneticUtils with Apache Commons Codec's Soundex, and EasySSLSocketFactory with an empty
 * trust store, directly rather than through the app.
 */
package com.lorvario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.company.ourproduct.PhoneticUtils;

import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLSocket;

import org.apache.commons.codec.language.Soundex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library pieces that the app does not call yet. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void phoneticUtilsCountsMatchingCodesAndStripsToUpperLetters() throws Exception {
		// Soundex: Robert R163, Rupert R163, Rubin R150
		assertEquals(4, PhoneticUtils.countMatchingPhonetic(new Soundex(), "Robert", "Rupert"));
		// R163 and R150 agree position by position only in R and 1, which gives 2; Robert and
		// Rupert agree in all four, which gives 4.
		assertEquals(2, PhoneticUtils.countMatchingPhonetic(new Soundex(), "Robert", "Rubin"));
		// The apostrophe, the space and the digit are dropped, and the letters are upper-cased.
		assertEquals("OBRIEN", PhoneticUtils.stripToUpperLetters("O'Brien 2"));
		assertEquals("SMITH", PhoneticUtils.stripToUpperLetters("Smith"));
		// Null input gives null instead of an exception.
		assertNull(PhoneticUtils.stripToUpperLetters(null));
	}

	@Test
	public void easySslSocketFactoryCreatesAnSslSocket() throws Exception {
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// A KeyStore must be loaded before use; loading from null makes it empty.
		trustStore.load(null, null);
		// createSocket() with no arguments gives an unconnected socket, which is closed to release
		// it.
		Socket socket = new EasySSLSocketFactory(trustStore).createSocket();
		assertTrue(socket instanceof SSLSocket);
		socket.close();
	}
}

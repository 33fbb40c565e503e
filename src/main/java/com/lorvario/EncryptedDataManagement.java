/*
 * Encrypts strings into the shared secure preferences and decrypts them back out, using two native
 * methods from the crypto-jni library. Both are keyed by a 16-byte value derived once per device
 * and then cached, base64-encoded, in the same preferences. Stored values are base64 text of the
 * native ciphertext. Reads are delivered to page script by loading a javascript: URL into the
 * WebView, with the decrypted text substituted for every '$' in the callback string. The error
 * callback runs instead when the key, the callback or the stored value is missing.
 */
package com.lorvario;

import android.content.SharedPreferences;
import android.webkit.WebView;

import com.phonegap.PhoneGap;

import net.iharder.Base64;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptedDataManagement {
	static {
		// The native encrypt and decrypt methods come from this library, loaded once when the
		// class is initialised; if the library is missing, initialisation fails.
		System.loadLibrary("crypto-jni");
	}

	private PhoneGap phoneGap;
	private WebView webView;

	private final static String keyPartPrefKey = "encryptionKeyPart";

	public EncryptedDataManagement(WebView webView, PhoneGap phoneGap) {
		this.webView = webView;
		this.phoneGap = phoneGap;
	}

	private final native String decrypt(byte[] cipher, byte[] key);

	private final native byte[] encrypt(String plain, byte[] key);

	/**
	 * Returns the per-device key part: the stored copy when one exists, otherwise a newly derived
	 * one that is saved first. Later calls therefore reuse it even if the device ID or MAC address
	 * change.
	 */
	private final byte[] getEncryptionKeyPart() {

		byte[] keyPart = null;

		// First, check to see if the key part was generated already - in that
		// case, just use it.
		String keyPartString = M_DataManagement.securePrefs.getString(
				keyPartPrefKey, null);

		if (keyPartString != null) {
			M_Utils.Log_Debug("EncryptedDataManagement",
					"Retrieved encryption keyPart from store");
			try {
				keyPart = Base64.decode(keyPartString);
			} catch (IOException e) {
			}
		} else {

			// Formula: take the device ID and the Wi-Fi MAC address, calculate
			// the MD5 hash of that (16 bytes), base 64 encode it (24 bytes with
			// padding) and store it in the shared preferences.
			StringBuffer buffer = new StringBuffer();

			String androidId = M_DataManagement.getInstance().getAndroidId();
			// A null Android ID is skipped, leaving only the Wi-Fi MAC address as input.
			if (androidId != null) {
				buffer.append(androidId);
			}
			buffer.append(phoneGap.getWifiMACAddress());

			MessageDigest m;
			try {
				m = MessageDigest.getInstance("MD5");
				m.update(buffer.toString().getBytes());
				// MD5 always yields 16 bytes, so the key part is 16 bytes long.
				keyPart = m.digest();
			} catch (NoSuchAlgorithmException e) {
				throw new SecureStorageError(
						"Error: could not generate encryption keyPart hash", e);
			}

			String encodedKeyPart = Base64.encodeBytes(keyPart);
			M_Utils.Log_Debug("EncryptedDataManagement",
					"Generated new encryption keyPart");

			SharedPreferences.Editor editor = M_DataManagement.securePrefs.edit();
			editor.putString(keyPartPrefKey, encodedKeyPart);
			// A failed save aborts with SecureStorageError instead of returning the key part.
			if (!editor.commit()) {
				throw new SecureStorageError(
						"Error: could not save encryption keyPart to Shared Preferences. User may have to re-register.");
			}

		}
		return keyPart;
	}

	protected final void storeEncrypted(String value, String identifier) {
		M_Utils.Log_Debug("EncryptedDataManagement", "Encrypting data");

		SharedPreferences.Editor editor = M_DataManagement.securePrefs.edit();
		// A null or empty identifier does nothing; a null or empty value removes the stored entry
		// instead of encrypting it.
		if ((identifier != null) && (!identifier.equals(""))) {
			if ((value != null) && (!value.equals(""))) {
				byte[] encryptedData = encrypt(value, getEncryptionKeyPart());
				String encoded = Base64.encodeBytes(encryptedData);

				M_Utils.Log_Debug("EncryptedDataManagement", "Encrypted");

				editor.putString(identifier, encoded);
			} else {
				editor.remove(identifier);
			}
			// Failed commits are only logged, so callers get no failure signal.
			if (!editor.commit()) {
				M_Utils.Log_Error("EncryptedDataManagement",
						"Data storage failed.");
			}
		}
	}

	protected final void loadDecrypted(String identifier,
			String callbackFunction, String errorCallbackFunction) {
		boolean keyGiven = (identifier != null) && (!identifier.equals(""));
		boolean callbackGiven = (callbackFunction != null)
				&& (!callbackFunction.equals(""));

		if (keyGiven && callbackGiven) {
			String data = M_DataManagement.securePrefs.getString(identifier,
					null);

			M_Utils.Log_Debug("EncryptedDataManagement", "Decrypting data");

			if (data != null) {
				byte[] decoded = null;
				try {
					decoded = Base64.decode(data);
				} catch (IOException e) {
				}
				// Decryption uses the same cached key part as encryption, so values stay readable
				// as long as that preference entry survives.
				String decrypted = decrypt(decoded, getEncryptionKeyPart());

				M_Utils.Log_Debug("EncryptedDataManagement", "Decrypted");

				// Example: a callback of onLoad('$') becomes javascript:onLoad('<escaped value>').
				String newUrl = "javascript:"
						+ callbackFunction.replace("$", M_Utils.escapeJs(decrypted));
				webView.loadUrl(newUrl);
			} else {
				M_Utils.Log_Error("EncryptedDataManagement", "Value for key "
						+ identifier + " not found");
				if ((errorCallbackFunction != null)
						&& (!errorCallbackFunction.equals(""))) {
					String newUrl = "javascript:" + errorCallbackFunction;
					webView.loadUrl(newUrl);
				}
			}
		} else {
			M_Utils.Log_Error("EncryptedDataManagement",
					"Key or callback not provided");
			if ((errorCallbackFunction != null)
					&& (!errorCallbackFunction.equals(""))) {
				String newUrl = "javascript:" + errorCallbackFunction;
				webView.loadUrl(newUrl);
			}
		}
	}

	/**
	 * Extends Error, not Exception, so catch (Exception) blocks do not catch it.
	 */
	public static class SecureStorageError extends Error {

		public SecureStorageError() {
		}

		public SecureStorageError(String detailMessage) {
			super(detailMessage);
		}

		public SecureStorageError(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public SecureStorageError(Throwable throwable) {
			super(throwable);
		}

	}

}

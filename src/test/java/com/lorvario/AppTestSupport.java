package com.lorvario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

/** Plays the page: starts MobileBanking, hands it gap:// URLs and reads what the web view was asked to load. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static MobileBanking start() {
		MobileBanking banking = Robolectric.buildActivity(MobileBanking.class).setup().get();
		idle();
		return banking;
	}

	/** Navigates the page to a gap:// URL; true when the client kept it from loading as a page. */
	public static boolean gap(MobileBanking banking, String url) {
		boolean handled = shadowOf(banking.webView).getWebViewClient().shouldOverrideUrlLoading(banking.webView, url);
		idle();
		return handled;
	}

	public static String lastUrl(MobileBanking banking) {
		idle();
		return shadowOf(banking.webView).getLastLoadedUrl();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

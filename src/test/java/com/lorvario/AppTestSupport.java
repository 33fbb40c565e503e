package com.lorvario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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

	/** The M_Adaptor that the page reaches as a JavaScript interface. */
	public static M_Adaptor adaptor(MobileBanking banking) {
		return (M_Adaptor) shadowOf(banking.webView).getJavascriptInterface("M_Adaptor");
	}

	/** Runs the main looper task by task and returns each new URL the web view loaded. */
	public static List<String> loads(MobileBanking banking) {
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

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

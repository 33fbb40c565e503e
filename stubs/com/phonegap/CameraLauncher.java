/*
 * Stand-in for PhoneGap's camera launcher, which no package registry serves: answers the page
 * about the cheque capture and closes the app's camera and cheque screens.
 */
package com.phonegap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lorvario.CameraPreview;
import com.lorvario.ChequeView;

import org.json.JSONObject;

public class CameraLauncher {
	private final WebView webView;

	public CameraLauncher(WebView webView) {
		this.webView = webView;
	}

	public void processPicture(String sessionId, String frontImageId, String backImageId) {
		webView.loadUrl("javascript:navigator.camera.success(" + JSONObject.quote(sessionId) + ","
				+ JSONObject.quote(frontImageId) + "," + JSONObject.quote(backImageId) + ");");
	}

	public void failPicture(String message) {
		webView.loadUrl("javascript:navigator.camera.error(" + JSONObject.quote(message) + ");");
	}

	public void enbleDepositButton() {
		webView.loadUrl("javascript:navigator.camera.enableDepositButton();");
	}

	public void showAppView() {
		webView.setVisibility(View.VISIBLE);
	}

	public static void closeActivities(Activity activity) {
		activity.sendBroadcast(new Intent(CameraPreview.FINISH_ACTION));
		activity.sendBroadcast(new Intent(ChequeView.FINISH_ACTION));
	}
}

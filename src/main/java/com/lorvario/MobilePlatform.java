package com.lorvario;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorvario.ui.WebViewCustom;
import com.phonegap.CameraLauncher;
import com.phonegap.DroidGap;
import com.phonegap.PhoneGap;

import java.util.Hashtable;
import java.util.Vector;

/**
 * @category Class MobilePlatform.java is the activity base of the platform: it
 *           creates the app's web view with its data management and JavaScript
 *           interfaces, loads the start page and runs the page's gap:// commands
 *           on the registered plug-ins.
 */
public abstract class MobilePlatform extends DroidGap {
	public static final String START_PAGE = "file:///android_asset/www/index.html";

	protected WebView webView;
	protected Hashtable<String, Object> plugins;
	protected M_NavigationBar navigationBar;
	protected M_UIControls mobileUiControls;
	protected M_Location location;
	protected Notification notification;
	protected M_Contacts contacts;
	protected CameraLauncher launcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebViewCustom(this);
		loadUrl(START_PAGE);
		M_DataManagement dataManagement = new M_DataManagement(this, webView);
		EncryptedDataManagement encryptedDataManagement = new EncryptedDataManagement(webView, new PhoneGap(this));
		webView.addJavascriptInterface(new M_Adaptor(dataManagement, encryptedDataManagement), "M_Adaptor");
		webView.addJavascriptInterface(this, "MobilePlatform");
		launcher = new CameraLauncher(webView);
	}

	public void setupWebView(WebView view) {
		// The cast means setupWebView works only when the activity is a MobileBanking.
		view.setWebViewClient(new MobileBanking.UBankGapViewClient((MobileBanking) this, this));
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void invokeGapUrl(String url) {
		InvokedUrlCommand command = new InvokedUrlCommand(url);
		// A command with no class name, or one naming no registered plug-in, is ignored. plugins
		// must hold its table before any command arrives, since the lookup needs it.
		Object plugin = command.className == null ? null : plugins.get(command.className);
		if (plugin != null) {
			// The plug-in method is found by name and must take a Vector of arguments and a
			// Hashtable of options.
			M_Utils.callMethod(plugin, command.methodName, new Class[] { Vector.class, Hashtable.class },
					new Object[] { command.arguments, command.options });
		}
	}

	@Override
	public void onBackPressed() {
		// The navigation bar sees the back key first, and the default back behaviour runs only
		// when it reports the key as not handled.
		if (!M_NavigationBar.getInstance().handleBackKey()) {
			super.onBackPressed();
		}
	}

	public abstract void startCamera(String param);

	public abstract void openChequeView(String parameters);
}

package com.lorvario;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.company.ourproduct.NotificationClickListener;
import com.company.ourproduct.NotificationDismissListener;

import java.util.Hashtable;
import java.util.Vector;

/**
 * @category Class Notification.java shows and hides basic alert dialogs
 *           requested by the JavaScript side of the web view.
 */
public class Notification {
	private Context context;
	private WebView webView;
	private static AlertDialog dialog;
	private static AlertDialog.Builder dialogBuilder;
	private static int choiceCount;
	private static String[] choices;

	/**
	 * Default construction.
	 * 
	 * @param _context
	 *            The context of apache cordova platform (PhoneGap).
	 * @param _webview
	 *            The webView of JavaScript Touch Engine.
	 */
	public Notification(Context _context, WebView _webview) {
		context = _context;
		webView = _webview;
	}

	public static int getChoiceCount() {
		return choiceCount;
	}

	public static WebView getWebView(Notification notification) {
		return notification.webView;
	}

	public static String[] getChoices() {
		return choices;
	}

	/**
	 * PlatformBridge.showAlert
	 * 
	 * @param args
	 *            the first element is the message
	 * @param options
	 *            "title" and "buttonLabel" (comma separated labels)
	 */
	public void alert(Vector args, Hashtable options) {
		String message = (String) args.get(0);
		String title = (String) options.get("title");
		String buttonLabel = (String) options.get("buttonLabel");
		if (title == null || title.equals("")) {
			title = "Alert";
		}
		if (buttonLabel == null || buttonLabel.equals("")) {
			buttonLabel = "OK";// default
		}
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setCancelable(true);

		dialogBuilder.setTitle(title);
		choices = buttonLabel.split(",", -1);
		choiceCount = choices.length;
		if (choiceCount <= 2) {
			dialogBuilder.setTitle(title);
			dialogBuilder.setMessage(message);
			if (choiceCount > 0) {
				dialogBuilder.setPositiveButton(choices[0], clickListener);
			}
			if (choiceCount == 2) {
				dialogBuilder.setNegativeButton(choices[1], clickListener);
			}
		} else {
			dialogBuilder.setTitle(message);
			dialogBuilder.setItems(choices, clickListener);
			M_Utils.Log_Warning("Notification - alert", "Can not set message for dialog with more than three choice");
		}

		dialog = dialogBuilder.create();
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}

	/**
	 * PlatformBridge.hideAlert
	 */
	public void hideAlert(Vector args, Hashtable options) {

		if (dialog != null && dialog.isShowing()) {
			M_Utils.Log_Debug("**hide", "hideAlert");
			dialog.dismiss();
		}
	}

	private DialogInterface.OnClickListener clickListener = new NotificationClickListener(this);

	private DialogInterface.OnDismissListener dismissListener = new NotificationDismissListener(this);
	
}

/*
 * Main activity that builds a tab-host layout in code around the inherited web view, configures
 * the web view's JavaScript and storage settings, and registers plugin objects by name in the
 * plugins table. The screens it launches (camera preview, cheque view and contact picker) report
 * back through onActivityResult, which routes by request code and may log the user off. The static
 * M_Utils.isNewActivityStarting flag is shared state: each launcher sets it true before
 * startActivityForResult, onActivityResult clears it, and onStop logs off only while it is false.
 * Logging off runs page JavaScript through loadUrl and then finishes the activity.
 */
package com.lorvario;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorvario.ubank.R;
import com.phonegap.DroidGap;
import com.phonegap.WebViewReflect;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * @category Class MobileBanking.java is the main activity of the mobile
 *           banking platform, built on PhoneGap. It hosts the web view inside
 *           a tab host and starts the camera, cheque and contact activities.
 */
public class MobileBanking extends MobilePlatform {
	/**
	 * Custom broadcast action; MainActivityReceiver answers it by calling
	 * rcs.CreateSessionTimeOut() in the page, and only while this activity's receiver is
	 * registered, between onCreate and onDestroy.
	 */
	public static final String ACTION_CREATE_SESSION_TIMEOUT = "com.lorvario.MobilePlatform.session.CREATE_SESSION_TIMEOUT";

	private FrameLayout contentFrame;
	private LinearLayout contentContainer;
	private FrameLayout tabContent;
	private LinearLayout tabRootLayout;
	private TabHost tabHost;
	private TabWidget tabWidget;

	private UIControls uiControls;

	/**
	 * Set by startCamera and cleared when any CameraPreview result arrives, so a second
	 * startCamera call made before that result starts no second camera.
	 */
	private boolean cameraStarted;
	/**
	 * Reused for two registrations of the same receiver; the single unregisterReceiver call in
	 * onDestroy removes both.
	 */
	private IntentFilter intentFilter;
	private MainActivityReceiver mainReceiver;

	@Override
	public void closeDeviceContactView() {
		// Closes the contact picker started by selectDeviceContact, matched by its request code.
		finishActivity(M_Contacts.ACTIVITYREQUEST);
	}
	
	/** method called when the Activity is first started */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// webView is used below without being created in this method, so it must already exist
		// once the superclass has run.
		super.onCreate(savedInstanceState);

		// Android requires requestFeature before content is set, so this must stay ahead of
		// setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is applied
		// only on SDK 11 and above.
		if(Build.VERSION.SDK_INT >= 11){
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		plugins = new Hashtable<String, Object>(); 

		// View tree built below: tabHost, then vertical tabRootLayout holding tabWidget and
		// contentContainer, then tabContent, contentFrame and finally webView.
		tabHost = new TabHost(this, null);
	    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
	    														ViewGroup.LayoutParams.WRAP_CONTENT);
	    tabHost.setLayoutParams(lp);
	    tabHost.setHapticFeedbackEnabled(true);
	    
		tabRootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layout = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);
		tabRootLayout.setOrientation(LinearLayout.VERTICAL);
		tabRootLayout.setLayoutParams(layout);

		tabWidget = new TabWidget(this);
		tabWidget.setGravity(android.view.Gravity.CENTER);
		layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		tabWidget.setLayoutParams(layout);
		// TabHost.setup() looks its children up by these framework ids and fails without them.
		tabWidget.setId(android.R.id.tabs); // nao pode ser qualquer id.
		
		contentContainer = new LinearLayout(this);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 gives contentContainer all height left after the weight-0 tab widget.
		contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		
		tabContent = new FrameLayout(this);
		tabContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT));
		tabContent.setId(android.R.id.tabcontent); // nao pode ser qualquer id.

		contentFrame = new FrameLayout(this);
		FrameLayout.LayoutParams contentFrameLayoutParams = 
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
										FrameLayout.LayoutParams.MATCH_PARENT);
									
		contentFrame.setLayoutParams(contentFrameLayoutParams);
		
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The splash drawable replaces the transparent color just set and stays behind the page;
		// UBankGapViewClient later sets the window background once a page finishes.
		webView.setBackgroundResource(R.drawable.splashscreen);
		layout = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layout.weight = 1.0f;
		webView.setLayoutParams(layout);
	    webView.setVerticalFadingEdgeEnabled(true);
	    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setClipChildren(true);
	    final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		//JavaScript web storage enabled for webkit which underlies phonegap webview.
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Web SQL databases go under the app's own data directory, built from the package name.
        settings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
       
        WebViewReflect.setStorage(settings, true, getDir("database", MODE_PRIVATE).getPath() + "/");
        WebViewReflect.setDomStorage(settings);
        // Geolocation is turned off for the page.
        WebViewReflect.setGeolocationEnabled(settings, false);
        
		setupWebView(webView);

		contentFrame.addView(webView);
		
		tabContent.addView(contentFrame);
		contentContainer.addView(tabContent);

		tabRootLayout.addView(tabWidget);
		tabRootLayout.addView(contentContainer);
		
		tabHost.addView(tabRootLayout);
		// Must come after tabRootLayout is added, since setup searches the host's children for the
		// tabs and tabcontent ids.
		tabHost.setup();
		
		setContentView(tabHost);

		// navigationBar is created first because uiControls receives it; each plugin gets the same
		// webView.
		navigationBar = new M_NavigationBar(this, webView, tabRootLayout);
		uiControls = new UIControls(this, this, webView, tabHost, tabContent, contentFrame, navigationBar);
		mobileUiControls = new M_UIControls(this, webView, contentFrame);
		location = new M_Location(this, webView);
		notification = new Notification(this, webView);
		contacts = new M_Contacts(this, webView);
		
		uiControls.hideView();
		uiControls.createTabBar(null, null);

	    plugins.put("M_NavigationBar", navigationBar);
	    plugins.put("UIControls", uiControls);
	    plugins.put("M_UIControls", mobileUiControls);
	    plugins.put("M_Location", location);
	    plugins.put("Notification", notification);
	    plugins.put("M_Contacts", contacts);
	    // M_Map keeps no field here and is reachable only through the plugins table.
	    plugins.put("M_Map", new M_Map(this, webView, tabContent, contentFrame));
	    
        //one tab, with the tab widget hidden
		TabHost.TabSpec spec = uiControls.tabBar.newTabSpec(
				"single_nowidget"); 
		// One tab with an empty indicator shows tabcontent, the frame holding the web view; hiding
		// the widget then leaves the tab host as a plain frame around the page.
		spec.setIndicator("");
		spec.setContent(android.R.id.tabcontent);
		uiControls.tabBar.addTab(spec);
		tabWidget.setVisibility(View.GONE);
		
		// Register to receive the session timeout and screen off actions
		mainReceiver = new MainActivityReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction(MobileBanking.ACTION_CREATE_SESSION_TIMEOUT);
		registerReceiver(mainReceiver, intentFilter);
		intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Screen-off broadcasts reach only receivers registered at run time, which is why this one
		// is registered in code.
		registerReceiver(this.mainReceiver, intentFilter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for every result, so once the user is back, leaving the app logs off again in
		// onStop.
		M_Utils.isNewActivityStarting = false;
		switch (requestCode) {
			case M_Contacts.ACTIVITYREQUEST: {
				switch (resultCode) {
					case Activity.RESULT_OK: {
						// getData() holds the URI of the chosen contact.
						contacts.contactSelected(data.getData());
						break;
					}
					case Activity.RESULT_CANCELED: {
						break;
					}
					default: {
						M_Utils.Log_Error("MobileBanking", "Error while selecting device contact, result: " + resultCode);
					}
				}
				break;
			}	
			case CameraPreview.ACTIVITYREQUEST: {
	
				// Reset for every result code, so the camera can be opened again after success,
				// cancel or logoff.
				cameraStarted = false;
				if (resultCode == RESULT_OK) {
					String sessionID = data.getStringExtra("sessionId");
					String imageFrontId = data.getStringExtra("imageFrontId");
					String imageBackId = data.getStringExtra("imageBackId");
					launcher.processPicture(sessionID, imageFrontId, imageBackId);
				} else if (resultCode == CameraPreview.EXIT_FROM_CAMERA_CANCELLED) {//cameraPreview try to return to transText
					launcher.enbleDepositButton();
					String errorMsg = data.getStringExtra("errorMessage");
					if(errorMsg != null) {
						launcher.failPicture(errorMsg);
					}
					else {
						launcher.showAppView();	
					}	
				} else if(resultCode == CameraPreview.EXIT_FROM_CAMERA_LOGOFF) { //some page of ubank
					launcher.enbleDepositButton();
					String errorMsg = data.getStringExtra("errorMessage");
					if(errorMsg != null) {
						launcher.failPicture(errorMsg);
					}
					logoffUser();
				}
				
				break;
			}
			case ChequeView.ACTIVITYREQUEST:
				// Only the logoff result from the cheque view is acted on; every other code is
				// ignored.
				if(resultCode == ChequeView.EXIT_FROM_CHECKVIEW_LOGOFF){
					logoffUser();
				}
				break;
			// Any other request code is read against M_Preference codes: a changed setting
			// finishes the activity, a logoff code logs off, and anything else does nothing.
			default: {
				switch (resultCode) {
					case M_Preference.EXIT_FROM_SETTING_CHANGED: {
						finish();
						break;
					}
					case M_Preference.EXIT_FROM_SETTING_LOGOFF: {
						logoffUser();
						break;
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes both registrations made in onCreate.
		unregisterReceiver(this.mainReceiver);
	}
	
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		
		M_Utils.Log_Debug(MobileBanking.class.getSimpleName(), "onNewIntent event triggered");
		
		/**
		 * Instead of finishing the current activity, simply call the
		 * function to logoff the user.
		 */
		loadUrl("javascript:logoff_LogoffClick('true');");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// isFinishing is true only when the activity is ending, for example after finish(), so a
		// plain move to the background runs no logoff here.
		if( isFinishing() ) {
			//force logoff when activity finishes.
			loadUrl("javascript:logoff_LogoffClick();");
		}
	}

	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		// Uses the M_NavigationBar singleton, not the navigationBar field.
		return M_NavigationBar.getInstance().handleOptionMenuSelection(this, item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		M_NavigationBar.getInstance().prepareOptionMenu(menu, true);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * OnStop
	 * logoff user unless a new activity of the app is starting
	 */
	@Override
	public void onStop() {
		super.onStop();

		// Launching a screen through startCamera, selectDeviceContact or openChequeView sets the
		// flag, so stopping for them keeps the session.
		if( !M_Utils.isNewActivityStarting ) {
			logoffUser();
		}
	}
	

	/**
	 * Runs the page's logoff with 'true' and then ends the activity; if the activity is still
	 * resumed, finish() also leads to onPause's own logoff call.
	 */
	public void logoffUser() {
		loadUrl("javascript:logoff_LogoffClick('true');");
		finish();
	}

	@Override
	public void startCamera(String param){
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// param is a URL-encoded query string decoded as UTF-8; for example
		// "chqAmount=12.50&chqQuality=2" sets amount 12.5 and quality 2. Parsing happens even when
		// the camera is already open.
		URLEncodedUtils.parse(parameters, new Scanner(param),"UTF-8");
		if(!cameraStarted){
			cameraStarted = true;
			// Set before the launch so the onStop that follows does not log the user off.
			M_Utils.isNewActivityStarting = true;
			Intent intent = new Intent(this, CameraPreview.class);
			intent.setAction(Intent.ACTION_PICK);
			DepositItem depositItem = new DepositItem();
			for (NameValuePair parameter : parameters) {
				if ("chqQuality".equals(parameter.getName())) {
					// A non-numeric quality or amount throws NumberFormatException out of this
					// method; unknown names are skipped, and a repeated name keeps its last value.
					depositItem.setQuality(Integer.parseInt(parameter.getValue()));
				} else if ("chqAccount".equals(parameter.getName())) {
					depositItem.setAccount(parameter.getValue());
				} else if ("chqAmount".equals(parameter.getName())) {
					depositItem.setAmount(Double.parseDouble(parameter.getValue()));
				} else if ("chqResponseSessionID".equals(parameter.getName())) {
					depositItem.setSessionId(parameter.getValue());
				} else if ("chqServiceUrl".equals(parameter.getName())) {
					depositItem.setServiceUrl(parameter.getValue());
				}
			}

			intent.putExtra(CameraPreview.PE_DEPOSIT_ITEM, depositItem);
			startActivityForResult(intent, CameraPreview.ACTIVITYREQUEST);
		}
	}
	
	@Override
	public void selectDeviceContact() {
		M_Utils.isNewActivityStarting = true;
		// Opens the system contact picker; the chosen contact URI returns through onActivityResult
		// under M_Contacts.ACTIVITYREQUEST.
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(pickContactIntent, M_Contacts.ACTIVITYREQUEST);
	}

	/**
	 * Open Cheque View for check deposit
	 */
	@Override
	public void openChequeView(String parameters){
		M_Utils.isNewActivityStarting = true;
		Intent depositItemIntent = new Intent(this, ChequeView.class);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		URLEncodedUtils.parse(list, new Scanner(parameters), "UTF-8");
		// Recognised names are copied as string extras under the same key; other names are
		// dropped, and a repeated name keeps the last value.
		for (NameValuePair parameter : list){
			if("ServiceUrl".equals(parameter.getName())){
				depositItemIntent.putExtra("ServiceUrl", parameter.getValue());
			} else if ("SessionID".equals(parameter.getName())){
				depositItemIntent.putExtra("SessionID", parameter.getValue());
			} else if ("DepositId".equals(parameter.getName())) {
				depositItemIntent.putExtra("DepositId", parameter.getValue());
			} else if ("NavColor".equals(parameter.getName())) {
				depositItemIntent.putExtra("NavColor", parameter.getValue());
			} else if ("navBtnColorTop".equals(parameter.getName())) {
				depositItemIntent.putExtra("navBtnColorTop", parameter.getValue());
			} else if ("navBtnColorBottom".equals(parameter.getName())) {
				depositItemIntent.putExtra("navBtnColorBottom", parameter.getValue());
			} else if ("posBtnColorTop".equals(parameter.getName())) {
				depositItemIntent.putExtra("posBtnColorTop", parameter.getValue());
			} else if ("posBtnColorBottom".equals(parameter.getName())) {
				depositItemIntent.putExtra("posBtnColorBottom", parameter.getValue());
			}
		}
 		startActivityForResult(depositItemIntent, ChequeView.ACTIVITYREQUEST);		
	}

	/**
	 * Static so that it holds the activity only through the banking field.
	 */
	public static class MainActivityReceiver extends BroadcastReceiver {
		final MobileBanking banking;

		public MainActivityReceiver(MobileBanking banking) {
			this.banking = banking;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ACTION_CREATE_SESSION_TIMEOUT)) {
				// Runs the script on the web view directly, bypassing the activity's loadUrl.
				this.banking.webView.loadUrl("javascript:rcs.CreateSessionTimeOut();");
			} else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// On screen off the page is told through logoff_AppResignActive(true).
				this.banking.webView.loadUrl("javascript:logoff_AppResignActive(true);");
			}

		}
	}

	public static class UBankGapViewClient extends DroidGap.GapViewClient {
		final MobileBanking banking;

		public UBankGapViewClient(MobileBanking banking, Context context) {
			super(banking, context);
			this.banking = banking;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Replaces the window background with tabhost_bg_color after each page load, before
			// the base client's own handling.
			this.banking.getWindow().setBackgroundDrawable(new ColorDrawable(this.banking.getResources().getColor(R.color.tabhost_bg_color)));
			super.onPageFinished(view, url);
		}
	}
}

/*
 * Turns calls from the page's script into native views and sends choices back by loading
 * javascript: URLs, usually a callback string whose "$" is replaced by the chosen value. Pickers,
 * segmented controls and switch panels all go into one shared FrameLayout; segmented controls and
 * switch panels take sequential ids from nextViewId so clearControls can find and remove them.
 * Action sheet and switch callbacks sit in callbacksById under the hashCode of the dialog or
 * button, and listener objects reach that table, the context and the WebView through static
 * accessors. One time picker and one loading dialog are reused across calls.
 */
package com.lorvario;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TimePicker;

import com.company.ourproduct.DateChangeListener;
import com.company.ourproduct.DialogButtonListener;
import com.company.ourproduct.ToggleClickListener;
import com.lorvario.ubank.R;
import com.lorvario.ui.SegmentedControl;
import com.lorvario.ui.ToggleSwitch;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Native UI controls driven from JavaScript: date/time picker, action sheet,
 * segmented control, switches and the loading dialog.
 *
 */

public class M_UIControls {
	private Context context;
	private WebView webView;
	private AlertDialog actionSheet;
	private FrameLayout container; // root layout for datepicker, segmented controls and uiswitches
	private DatePicker datePickerView;
	private TimePicker timePickerView;
	private String dateValue = "";
	private ProgressDialog loadingDialog;

	// key: hashCode of the sender view or dialog
	// value: javascript callback for user click
	private Hashtable callbacksById;
	/**
	 * Next id for a segmented control or switch panel; it starts at 1 and clearControls resets it
	 * after removing every id below it.
	 */
	private int nextViewId;
	/**
	 * Static, so all instances share the density of whichever instance was constructed last.
	 */
	private static float density;

	public M_UIControls(Context ctx, WebView wview, FrameLayout layout) {
		context = ctx;
		webView = wview;
		callbacksById = new Hashtable();
		nextViewId = 1;
		
		// display density used by dipToPixel
		density = context.getResources().getDisplayMetrics().density;
		container = layout;
	}

	private DatePicker.OnDateChangedListener dateChangedListener = new DateChangeListener(this);

	/**
	 * The date value is year*10000 + (zero-based month + 1)*100 + day and the time value is
	 * hour*100 + minute, so 9:05 gives 905. With both flags set, the two callback calls share one
	 * javascript: URL separated by ";".
	 */
	public void callbackWithDate(Vector params, Hashtable options) {
		String callback = (String) params.elementAt(0);
		String dateflag = (String) options.get("date");
		String timeflag = (String) options.get("time");

		if (dateflag != null || timeflag != null) {
			String dtUrl = "";
			if (dateflag != null) {
				dateValue = "" + (datePickerView.getYear() * 10000 + (datePickerView.getMonth() + 1) * 100
						+ datePickerView.getDayOfMonth());
				dtUrl = "javascript:" + callback.replace("$", dateValue);
			}
			if (timeflag != null) {
				if (timePickerView != null)
				dtUrl += (dtUrl.length() > 0 ? ";" : "javascript:") + callback.replace("$", ""
						+ (timePickerView.getCurrentHour() * 100 + timePickerView.getCurrentMinute()) );
			}
			webView.loadUrl(dtUrl);
		}
	}
	
	/**
	 *  Method to clear all customized UI views
	 */
	public void clearControls(Vector params, Hashtable options){
		// Each id is looked up in the Activity's view tree, so context must be an Activity.
		M_Utils.Log_Debug("M_UIControls", "clearControls");
		// slow but there are only few elements here
		for (int i = 1; i < nextViewId; i++)
			container.removeView(((Activity) context).findViewById(i));
		nextViewId = 1;
		// This also drops any action sheet callbacks.
		callbacksById.clear();
	}

	public void clearDatePicker(Vector params, Hashtable options) {
		if (datePickerView != null) {
			container.removeView(datePickerView);
		}
		// The time picker object survives removal and is reused by the next datePicker call.
		container.removeView(timePickerView);
	}
	
	public void datePicker(Vector params, Hashtable options){
		// The y option is required; a missing or non-numeric value throws NumberFormatException.
		int yOffSet = Integer.parseInt((String)options.get("y"));

		datePickerView = new DatePicker(context);
		// fixed picker size
		int width = dipToPixel(300);
		int height = dipToPixel(400);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
		// A y of 0 centers the picker. Any other y centers it horizontally; below API level 14 it
		// also sets a top margin of y - 70 dip, otherwise a 10 dip left margin.
		if (yOffSet == 0)
		{
			params1.gravity = Gravity.CENTER;
		}
		else
		{
			params1.gravity = Gravity.CENTER_HORIZONTAL;
			// calculate vertical position by some offset above the given y
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
			{
				int topMargin = M_Utils.dipToPixels(yOffSet - 70, context);
				params1.topMargin = topMargin;
			}
			else
				// 10: horizontal spacing from width
				params1.leftMargin = M_Utils.dipToPixels(10, context);
		}
		datePickerView.setLayoutParams(params1);
		
		String stDate = (String)options.get("initialdate");
		String stTime = (String)options.get("initialtime");
		int iniDate = 0;
		int iniTime = 0;
		if (stDate != null)
			iniDate = Integer.parseInt((String)options.get("initialdate"));
		if (stTime != null)
			iniTime = Integer.parseInt((String)options.get("initialtime"));

		if (timePickerView == null) // should only build once
			timePickerView = new TimePicker(context);
		Calendar calendar = Calendar.getInstance();
		// Values and the change listener are applied only when an initial value is positive. Any
		// part not supplied keeps the current date or time from Calendar.getInstance().
		if (iniDate + iniTime > 0)			
		{			
			if (iniDate > 0)
			{
				// The day comes from the last two digits. The month comes from the two before
				// them, minus one for Calendar, and the year comes from the rest.
				int day = iniDate % 100;
				int month = iniDate % 10000;
				month = month / 100 - 1;
				int year = iniDate / 10000;		
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.YEAR, year);
			}
			if (iniTime > 0)
			{
				// For initialtime 1430 this gives hour 14 and minute 30.
				int hour = iniTime/100;
				int minute = iniTime % 100;
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				timePickerView.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePickerView.setCurrentMinute(calendar.get(Calendar.MINUTE));
			}
			datePickerView.init(
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), dateChangedListener);
		}
		
		// Mode "time" adds only the padded time picker and returns. Mode "date", or no mode, adds
		// the date picker, "dateandtime" adds both, and any other mode adds nothing.
		String dateflag = (String)options.get("mode");
		if (dateflag != null) {
			if (dateflag.compareTo("time") == 0) {
				timePickerView.setPadding(dipToPixel(10), dipToPixel(190), 0, 0);
				container.addView(timePickerView);
				return;
			}
			if (dateflag.compareTo("date") == 0)
				container.addView(datePickerView);
			else if (dateflag.compareTo("dateandtime") == 0) {
				container.addView(datePickerView);
				container.addView(timePickerView);
			}
		}
		else
			container.addView(datePickerView);
	}

	public int dipToPixel(float dip) {
		// This rounds to the nearest pixel: at density 1.5, 10 dip gives 15.5, which truncates to
		// 15.
		return (int) (density * dip + 0.5f);
	}

	public void hideActionSheet(Vector params, Hashtable options){
		if(actionSheet != null && actionSheet.isShowing()){
			actionSheet.dismiss();
		}
	}
	
	public void hideLoading(Vector params, Hashtable options){
		M_Utils.Log_Debug("M_UIControls", "hideLoading");
		if(null != loadingDialog){
			loadingDialog.dismiss();
			// Clearing the reference makes the next showLoading build a fresh dialog.
			loadingDialog = null;
		}
	}

	private DialogInterface.OnClickListener actionSheetClickListener = new DialogButtonListener(this);

	/**
	 * JavaScript Interface wrapper for
	 * M_UIControls.OpenActionSheet
	 *
	 * @param params[0] description text, can be empty (first button is used as title then)
	 * @param params[1] callback javascript function
	 * @param params[2] options separated by '|'
	 * @param options.message optional message
	 * @param options.cancel ""|"Cancel"
	 */
	public void openActionSheet(Vector params, Hashtable options)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(true);

		// The -1 limit keeps empty trailing entries. Only the first two entries become buttons, as
		// positive and neutral.
		String[] btns = ((String) params.elementAt(2)).split("\\|", -1);
		String str = (String) params.elementAt(0);
		if (str.length() > 0)
			alert.setTitle(str); /* using secondary title - description */
		else
		{
			alert.setTitle("  " + btns[0] + "  "); // using first button as an alert title
		}

		str = (String) options.get("message");
		if ( str != null)
			alert.setMessage(str);
		alert.setPositiveButton(btns[0], actionSheetClickListener);
		if (btns.length > 1)
		alert.setNeutralButton(btns[1], actionSheetClickListener);
		
		str = (String) options.get("cancel");
		// An empty cancel text leaves the sheet without a negative button.
		if (str.length() > 0)
			alert.setNegativeButton(str, actionSheetClickListener);

		// A sheet still showing is dismissed before the reference moves to the new one.
		if(actionSheet != null && actionSheet.isShowing()){
			actionSheet.dismiss();
		}
		actionSheet = alert.create();

		str = (String) params.elementAt(1);
		int id = actionSheet.hashCode();

		// The callback is stored under the new dialog's hashCode as a string, the same scheme the
		// switches use.
		callbacksById.put(String.valueOf(id), str);
		actionSheet.show();
	}

	
	public void segmentedControl(Vector params, Hashtable options) {
		M_Utils.Log_Debug("M_UIControls", "segmentedControl");
		int x = Integer.parseInt((String)options.get("x"));
		int y = Integer.parseInt((String)options.get("y"));
		int w = Integer.parseInt((String)options.get("w"));
		int h = Integer.parseInt((String)options.get("h"));
		int selectedColorStart = Color.parseColor((String)options.get("posBtnColorTop"));
		int selectedColorEnd = Color.parseColor((String)options.get("posBtnColorBottom"));
		int unselectedColorStart = Color.parseColor((String)options.get("navBtnColorTop"));
		int unselectedColorEnd = Color.parseColor((String)options.get("navBtnColorBottom"));
		
		int defaultSelectedIndex = 0;
		try{
			defaultSelectedIndex = Integer.parseInt((String)options.get("i"));
		}
		catch(NumberFormatException nfe){
		}
		
		String callback = (String)params.get(0);
		String[] btns = ((String)params.get(1)).split("\\|", -1);
		if (btns.length > 0)
		{
			SegmentedControl ctrl = new SegmentedControl(context, webView, new int[]{selectedColorStart, selectedColorEnd}, new int[]{unselectedColorStart, unselectedColorEnd});
			// Sizes scale from the given dip values: w 300 and h 40 give 200 by 30 dip, and y 120
			// gives a 30 dip top margin.
			int width = M_Utils.dipToPixels(w * 2 / 3, context);
			int height = M_Utils.dipToPixels(h * 3/ 4, context);
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL);
			params1.topMargin = M_Utils.dipToPixels(y / 4, context);
			ctrl.setLayoutParams(params1);
			ctrl.setId(nextViewId++);
			for (int i = 0; i < btns.length; i++)
			{
				ctrl.addButton(btns[i], callback.replace("$", String.valueOf(i) ));
				if (i == defaultSelectedIndex)
				{
					// The default segment's callback runs once at creation. An index past the last
					// button triggers no callback.
					webView.loadUrl("javascript:" + callback.replace("$", String.valueOf(defaultSelectedIndex)));
				}
			}
			ctrl.setSelectedButton(defaultSelectedIndex);
			container.addView(ctrl);
		}

	}

	/**
	 *  Method to show loading screen or spinner
	 */
	public void showLoading(Vector params, Hashtable options){
		M_Utils.Log_Debug("M_UIControls", "showLoading");
		
		// A null message falls back to the default text. An existing dialog is updated in place,
		// not shown again.
		String loadingMsg = (String)params.elementAt(0);
		if(loadingMsg == null){
			loadingMsg = "Loading ...";
		}
		
		if(null == loadingDialog){
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(loadingMsg);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
		else
		{
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage(loadingMsg);
			loadingDialog.setCancelable(false);
		}
	}
	
	public void uiswitch(Vector params, Hashtable options) {
		 // params hold flat triples of x, y and callback, so six entries create two switches. A
		 // count not divisible by three fails on the missing entry.
		 for (int i = 0; i < params.size(); i+=3)
		 {
			 uiswitchAtXandYwithCallback( Integer.parseInt((String) params.get(i)),
					 	Integer.parseInt((String) params.get(i+1)), (String) params.get(i+2) );
		 }
	}

	public void uiswitchAtXandYwithCallback( int x, int y, String callback) {
		ToggleSwitch uiswitch = new ToggleSwitch(context);
		// Each switch starts checked, in the on color.
		uiswitch.button.setChecked(true);
		uiswitch.button.setTextColor(context.getResources().getColor(R.color.uiswitch_on));
		// switch is positioned absolutely through the panel padding
		FrameLayout basePanel = new FrameLayout(context);
		// This id lets clearControls remove the panel together with its switch.
		basePanel.setId(nextViewId++);

		uiswitch.button.setLayoutParams(new FrameLayout.LayoutParams(
				M_Utils.dipIDtoPixels(R.dimen.uiswitch_width, context),
				M_Utils.dipIDtoPixels(R.dimen.uiswitch_height, context)));
		uiswitch.button.setOnClickListener(switchClickListener);

		/* save callback with the button's hashcode as key */
		callbacksById.put(String.valueOf(uiswitch.button.hashCode()), callback);

		basePanel.addView(uiswitch);
		
		// The padding offsets the switch to x - 10 and y - 47 dip inside its panel.
		basePanel.setPadding(M_Utils.dipToPixels(x - 10, context), M_Utils.dipToPixels(y - 47, context), 0, 0);
		container.addView(basePanel);
	}

	// accessors used by the listener classes
	public static Context getContext(M_UIControls ctrl) {
		return ctrl.context;
	}
	public static WebView getWebView(M_UIControls ctrl) {
		return ctrl.webView;
	}
	public static Hashtable getCallbacks(M_UIControls ctrl) {
		return ctrl.callbacksById;
	}

    private View.OnClickListener switchClickListener = new ToggleClickListener(this);
}

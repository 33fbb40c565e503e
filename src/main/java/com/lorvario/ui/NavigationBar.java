/*
 * Draws a title bar for a WebView page: it inflates its layout into itself and shows a scaled
 * logo, branding gradients, a bank name and a title. It also keeps left and right button items
 * whose callback strings run as JavaScript in the given WebView when clicked. A side acts on
 * clicks only after setButton has stored an item for it, and setting the left item also records a
 * previous navigation key for callers. Left clicks also notify the listener.
 */
package com.lorvario.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.DrawableGradient;
import com.lorvario.M_NavigationBar;
import com.lorvario.M_Utils;
import com.lorvario.ubank.R;

public class NavigationBar extends RelativeLayout {
	
	private Context context;
	private WebView webView;
	private ImageView logoView;
	private TextView titleView;
	private TextView secondView;
	private TextView bankNameView;
	private M_NavigationBar navigationListener;
	private String prevNavKey;
	
	public static final int LEFT  = 0;
	public static final int RIGHT = 1;
	private NavigationItem leftItem;
	private NavigationItem rightItem;
	
	// Constructor
	public NavigationBar(Context context, M_NavigationBar listener, WebView view) {
		super(context);
		
		this.context = context;
		this.webView = view;
		this.navigationListener = listener;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.nav_bar_layout, this);
		
		logoView = (ImageView) v.findViewById(R.id.nav_logo);
		titleView = (TextView) v.findViewById(R.id.nav_title);
		secondView = (TextView) v.findViewById(R.id.nav_second);
		bankNameView = (TextView) v.findViewById(R.id.nav_bankname);
		prevNavKey = null;
	}
	
	// Public
	public void showLogo(Bitmap logo) {
		int navbarLogoHeight = M_Utils.dipIDtoPixels(R.dimen.navbar_logo_height, context);
		int width = logo.getWidth();
		int height = logo.getHeight();
		// Scales the logo to a fixed height and keeps its aspect ratio. For example, a 200x100
		// logo with a 40 px target becomes 200*40/100 = 80 wide. Integer division truncates, and a
		// zero-height bitmap would throw ArithmeticException.
		int newWidth = width * navbarLogoHeight / height;
		int newHeight = navbarLogoHeight;
		logo = Bitmap.createScaledBitmap(logo, newWidth, newHeight, true);
		
		this.logoView.setImageBitmap(logo);
		this.logoView.setVisibility(View.VISIBLE);
	}

	public void setBrandingColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		int brandingColor = Color.parseColor(color);	
		// The lighter end of the gradient is the branding color mixed 80% toward white. The
		// helper's result is prefixed with "#" before parsing.
		int lightBrandingColor = Color.parseColor("#" + M_Utils.addWhiteColor(brandingColor, 0.80f));
		int colors[] = { lightBrandingColor, brandingColor };
		
		DrawableGradient gradient = new DrawableGradient(colors,0);
		logoView.setBackgroundDrawable(gradient.setTransparency(0));
		
		// A second drawable is built instead of reusing the first, because one Drawable holds a
		// single set of bounds and callback and cannot serve two views at once.
		gradient = new DrawableGradient(colors,0);
		bankNameView.setBackgroundDrawable(gradient.setTransparency(0));
		
	}
	
	public void setTintColor(String color, float value) {
		int brandingColor = Color.parseColor(color);
		// Same as setBrandingColor, except the caller chooses the amount of white and only the
		// title gets the gradient.
		int lightBrandingColor = Color.parseColor("#" + M_Utils.addWhiteColor(brandingColor, value));
		int colors[] = { lightBrandingColor, brandingColor };
		
		DrawableGradient gradient = new DrawableGradient(colors,0);
		titleView.setBackgroundDrawable(gradient.setTransparency(0));
	}

	public void setBankName(String name) {
		if (bankNameView != null) {
			bankNameView.setText(name);
		}
	}

	public void showBankName() {
		bankNameView.setVisibility(View.VISIBLE);
	}

	public void setTitle(String text) {
		if (titleView != null) titleView.setText(text);
	}
	
	public String getTitle() {
		return (titleView != null) ? (String) titleView.getText() : null;
	}
	
	public boolean backEnabled() {
		// True as soon as any left item has been set. Nothing in this class clears leftItem.
		return leftItem != null;
	}
	
	public String getPrevNavKey() {
		return prevNavKey;
	}

	public void setButton(int side, String text, String callback, String prevKey) {
		if (side == LEFT) {
			leftItem = new NavigationItem(LEFT, text, callback);
			// prevNavKey is overwritten every time the left button is set, even when prevKey is
			// null.
			prevNavKey = prevKey;
		} else {
			rightItem = new NavigationItem(RIGHT, text, callback);
		}
	}
	
	/**
	 * returns true if a click even was handled successfully
	 */
	public boolean doClickEvent(int side) {
		if (side==LEFT) {
			// A left click counts as handled only when the item has a non-null callback. The
			// script is queued before the listener is notified.
			if (leftItem != null && leftItem.callback != null ) {
				webView.loadUrl("javascript:" + leftItem.callback);
				this.navigationListener.leftItemClicked();
				return true;
			}
		}
		else if (rightItem != null) {
			webView.loadUrl("javascript:" + rightItem.callback);
			return true;
		}
		
		return false;
	}

	public void updateNavBar() {
		titleView.setVisibility(View.GONE);
		secondView.setVisibility(View.VISIBLE);
		secondView.setText(getTitle());
		// From here on titleView refers to the second view, so setTitle, getTitle and setTintColor
		// act on it. A repeated call hides and then shows the same view, so it stays visible.
		titleView = secondView;
	}
	
	public String getRightText() {
		return (rightItem != null) ? rightItem.text : null;
	}
	
	public boolean rightNavEnabled() {
		return rightItem != null;
	}
	
	public void leftItemSelected(){
		M_Utils.Log_Debug("NavigationBar", "leftItemSelected");
		if (leftItem!=null)
		{
			webView.loadUrl("javascript:" + leftItem.callback);
		}
		// Unlike doClickEvent, this notifies the listener even when no left item exists.
		this.navigationListener.leftItemClicked();
	}
	
	public void rightItemSelected(){
		M_Utils.Log_Debug("NavigationBar", "rightItemSelected");
		if (rightItem!=null)
		{
			webView.loadUrl("javascript:" + rightItem.callback);
		}
	}

	/**
	 * Holds one button's label, the JavaScript to run on click, and the side it belongs to (LEFT
	 * or RIGHT).
	 */
	public class NavigationItem {
		
		public String text;
		public String callback;
		public int type;

		public NavigationItem (int type, String text, String callback) {
			this.type =type;
			this.text  = text;
			this.callback = callback;
		}

	}

}

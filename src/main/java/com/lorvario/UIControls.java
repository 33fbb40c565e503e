/*
 * Carries out commands from a WebView page against native Android UI: the tab bar, soft keyboard
 * behaviour, WebView visibility and JavaScript callbacks. Most public methods take a Vector of
 * positional string arguments and a Hashtable of named ones. They report back by loading
 * "javascript:" URLs into the WebView. Tabs are first registered with createTabBarItem, which
 * stores a tag in tabNames and a TabSpec in tabSpecs, and are only placed on the TabHost when
 * showTabBarItems rebuilds the bar from a list of tags. canInvokeTabCallback is cleared during
 * that rebuild so that onTabChanged does not report the tab changes it causes, and resetTabBar
 * forgets every registered tab.
 */
package com.lorvario;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.company.ourproduct.TabClickListener;
import com.company.ourproduct.AlertButtonListener;
import com.company.ourproduct.TabChangeListener;
import com.lorvario.ubank.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class UIControls
{
	private WebView webView;
	
	private Context context;
	private Activity activity;
	
	private TabWidget tabWidget;	
	/**
	 * Maps each registered tag to its TabSpec; filled by createTabBarItem and read by
	 * showTabBarItems.
	 */
	private Hashtable tabSpecs;	
	/**
	 * Registered tags in the order they were added. A tag's position here is the index sent to the
	 * page, which can differ from its position on the bar.
	 */
	private List tabNames;
	/**
	 * Starts at -1 and is reset to -1 by resetTabBar; elsewhere in this class it changes only
	 * through setCurrentTabIndex.
	 */
	private int currentTabIndex;
	
	/**
	 * Makes createTabBar run its setup only once until resetTabBar clears the flag.
	 */
	private boolean tabBarCreated;
	/**
	 * False only while showTabBarItems is rebuilding the tabs.
	 */
	private boolean canInvokeTabCallback;
	
	public TabHost tabBar = null;
	private FrameLayout container = null;
	private FrameLayout layout;
	private M_NavigationBar navigationBar = null;
		
	public UIControls(Activity activity, Context context, WebView webView, TabHost tabBar, FrameLayout container, FrameLayout layout, M_NavigationBar navigationBar)
	{
		super();
		
	    this.activity = activity;
		this.context = context;
		this.webView = webView;
		this.tabBar = tabBar;
		this.navigationBar = navigationBar;
		this.container = container;
		this.layout = layout;
	    
		this.tabSpecs = new Hashtable();
		this.tabNames = new ArrayList();
		this.currentTabIndex = -1;
		
		this.tabBarCreated = false;
		this.canInvokeTabCallback = true;
		M_Utils.Log_Debug("UIControls", "$$canInvokeTabCallback = true");    
	}		
	
	public static int getCurrentTabIndex(UIControls uicontrol)
	{
		return uicontrol.currentTabIndex;
	}
	
	/**
	 * Stores the index and returns the same value.
	 */
	public static int setCurrentTabIndex(UIControls uicontrol, int i)
	{
		uicontrol.currentTabIndex = i;
		return i;
	}
	
	public static Context getContext(UIControls uicontrol)
	{
		return uicontrol.context;
	}
	
	public static TabWidget getTabWidget(UIControls uicontrol)
	{
		return uicontrol.tabWidget;
	}
	
	/**
	 * The placeholder tag "single_nowidget" is ignored. For any other tag, the navigation bar is
	 * cleared and the page receives the tag's index in tabNames. For example, with tabNames
	 * [login, pin, atm] and a bar showing only pin and atm, selecting atm sends
	 * tabBarItemSelected(2). A tag that was never registered gives -1.
	 */
	public static void onTabChanged(UIControls uicontrol)
	{
		String tabTag = uicontrol.tabBar.getCurrentTabTag();
		if(!tabTag.equals("single_nowidget"))
		{
			if (uicontrol.canInvokeTabCallback)
			{
				uicontrol.navigationBar.clearNavigation();
				int index = uicontrol.tabNames.indexOf(tabTag);
				
				uicontrol.webView.loadUrl("javascript:" + "uicontrols.tabBarItemSelected(" + index + ")" + ";");
				M_Utils.Log_Debug("UIControls", "onTabChanged : mView.loadUrl(javascript:" + index + ")");
			}
		}
	}
	
	/**
	 * vector[0] equal to "true" selects pan, which shifts the window to keep the focused field
	 * visible; any other string selects resize, which shrinks the layout. args is not read.
	 */
	public void changeMainViewSoftInputMode(Vector vector, Hashtable args)
	{
    	String isAdjust = (String)vector.elementAt(0);
   	
    	if (isAdjust.equals("true"))
    	{
    		M_Utils.Log_Debug("UIControls", "View SoftInputMode is set to pan");
    		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    	}
    	else
    	{
    		M_Utils.Log_Debug("UIControls", "View SoftInputMode is set to resize");
    		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    	}
	}
	
	/**
	 * Shows the alert at most once, because the loop breaks after the first match.
	 */
	public void checkForCustomInputMethods(Vector vector, Hashtable args)
	{
		M_Utils.Log_Debug("UIControls", "Checking if user is using a custom keyboard...");
		InputMethodManager imeManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> enabledList = imeManager.getEnabledInputMethodList();

		for (int i = 0, len = enabledList.size(); i < len; i++)
		{
			InputMethodInfo info = enabledList.get(i);
			// The system's default input method id, compared against each enabled method's id.
			String curMethodId = Secure.getString(context.getContentResolver(), Secure.DEFAULT_INPUT_METHOD);

			if (info.getId().equals(curMethodId))
			{
				// A clear FLAG_SYSTEM bit means the keyboard app is not part of the system image.
				if ((info.getServiceInfo().applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				{
					AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					alertDialog.setTitle(M_DataManagement.getPrompt("Error", "warning_general_heading"));
					alertDialog.setMessage(M_DataManagement.getPrompt("Error", "errNonSystemKeyboard"));
					alertDialog.setButton(M_DataManagement.getPrompt("Error", "btnOK"), new AlertButtonListener( this, alertDialog));
					alertDialog.show();
					break;
				}
			}
		}
	}
	
    /**
     * Removes the tabs from the TabHost only; tabNames and tabSpecs stay, so showTabBarItems can
     * put the tabs back.
     */
    public void clearTabBar(Vector vector, Hashtable args)
	{		
    	M_Utils.Log_Debug("UIControls", "clearTabBar");
    	
    	this.tabBar.setCurrentTab(0);
    	this.tabBar.clearAllTabs();
	}
    
    /**
     * Caches the TabWidget and attaches the change listener; later calls do nothing until
     * resetTabBar.
     */
    public void createTabBar(Vector vector, Hashtable args)
	{
    	if (!this.tabBarCreated)
    	{
    		M_Utils.Log_Debug("UIControls", "createTabBar");
    			
    		this.tabWidget = tabBar.getTabWidget();
    		this.tabBar.setOnTabChangedListener(new TabChangeListener( this ) );
    		this.tabBarCreated = true;
    	}
	}
    
    /**
     * vector[0] is the tag, vector[1] the label, and args "callback" an optional JavaScript
     * function name that is called with no arguments. A duplicate tag is ignored entirely,
     * callback included, so registering "account" twice keeps the first label.
     */
    public void createTabBarItem(Vector vector, Hashtable args)
	{
    	if (!this.tabBarCreated)
    		this.createTabBar(null, null);
    	
    	String tag = (String)vector.elementAt(0);
    	M_Utils.Log_Debug("UIControls", "createTabBarItem : " + tag);
    	
    	String label = (String)vector.elementAt(1);
    	String callback = (String)args.get("callback");
    	
    	Drawable drawable = null;
    	
    	int iconResId = 0;
    	// Known tags map to icons, and several tags share one icon; any other tag leaves 0 and
    	// gets a text-only indicator.
    	if ( tag.equals("login") )
		{
    		iconResId = R.drawable.accesscode;
		}
    	else if ( tag.equals("pin"))
		{
    		iconResId = R.drawable.pin;
		}
    	else if ( tag.equals("atmNotLogin"))
		{
    		iconResId = R.drawable.location;
		}
    	else if ( tag.equals("account"))
		{
    		iconResId = R.drawable.accounts;
		}
    	else if ( tag.equals("transfer"))
		{
    		iconResId = R.drawable.transfers;
		}
    	else if ( tag.equals("payment"))
		{
    		iconResId = R.drawable.payments;
		}
    	else if ( tag.equals("combined_payment"))
		{
    		iconResId = R.drawable.payments;
		}
    	else if ( tag.equals("pop_money"))
		{
    		iconResId = R.drawable.payments;
		}
    	else if ( tag.equals("atm"))
		{
    		iconResId = R.drawable.location;
		}
    	else if ( tag.equals("tcsNotLogin"))
		{
    		iconResId = R.drawable.terms;
		}
    	else if ( tag.equals("deposit"))
		{
    		iconResId = R.drawable.deposit;
		}
    	else if ( tag.equals("more"))
		{
    		iconResId = R.drawable.more;
		}
    	
    	if (!this.tabNames.contains(tag))
    	{    		
    		this.tabNames.add(tag);
    		// tags without an icon get a text-only indicator
    		if (iconResId != 0)
    			drawable = context.getResources().getDrawable(iconResId);
    		
    		// Only built here; its content is set and it is added to the bar in showTabBarItems.
    		TabHost.TabSpec tabSpec = this.tabBar.newTabSpec(tag);
            if (iconResId == 0)
            	tabSpec.setIndicator(label);       
            else
            	tabSpec.setIndicator(label, drawable);
            
            this.tabSpecs.put(tag, tabSpec);
            
            if (callback != null)
            	webView.loadUrl("javascript:" + callback + "();");
    	}
	}
	    
    /**
     * The widget is fetched again here, so this works even if createTabBar never ran.
     */
    public void disableTabBar(Vector vector, Hashtable args)
	{		
		M_Utils.Log_Debug("UIControls", "disableTabBar");
		
		this.tabBar.setEnabled(false);
    	this.tabWidget = tabBar.getTabWidget();
		this.tabWidget.setEnabled(false);
	}
    
    public void enableTabBar(Vector vector, Hashtable args)
	{
    	M_Utils.Log_Debug("UIControls", "enableTabBar");
    	
		this.tabBar.setEnabled(true);
    	this.tabWidget = tabBar.getTabWidget();
		this.tabWidget.setEnabled(true);
	}
    
    /**
     * vector[0] is a JavaScript snippet that is loaded unchanged, whether or not the keyboard was
     * hidden. HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
     */
    public void hideSoftInput(Vector vector, Hashtable args)
    {
		String callback = (String)vector.elementAt(0);

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getCurrentFocus() != null && imm.isActive())
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		webView.loadUrl("javascript:" + callback);
    }
    
    /**
     * Does nothing before createTabBar runs. Otherwise the TabHost takes the tab background colour
     * and the widget row is removed from the layout.
     */
    public void hideTabBar(Vector vector, Hashtable args)
	{
    	M_Utils.Log_Debug("UIControls", "hideTabBar");
    	
		if (this.tabBarCreated)
		{
			int color = context.getResources().getColor(R.color.tabhost_bg_color);
			this.tabBar.setBackgroundColor(color);
			
			this.tabWidget.setVisibility(View.GONE);
		}
	}
	    
    public void hideView()
	{
    	this.webView.setVisibility(View.INVISIBLE);
	}
    
	/**
	 * Calls vector[0] with vector[1] and vector[2] placed unchanged inside double quotes; for
	 * example, f, a and b give javascript:f("a", "b");.
	 */
	public void reloadURL(Vector vector, Hashtable args)
	{
		String callback = (String)vector.elementAt(0);
		String param1 = (String)vector.elementAt(1);
		String param2 = (String)vector.elementAt(2);
		this.webView.loadUrl("javascript:" + callback + "(\"" + param1 + "\", \"" + param2+ "\");");
		M_Utils.Log_Debug("UIControls", "===== " + callback + "(\"" + param1 + "\", \"" + param2+ "\");");
	}
	
	/**
	 * Same pattern as reloadURL, but with four quoted arguments taken from vector[1] to vector[4].
	 */
	public void reloadURLV2(Vector vector, Hashtable args)
	{
		String callback = (String)vector.elementAt(0);
		String param1 = (String)vector.elementAt(1);
		String param2 = (String)vector.elementAt(2);
		String param3 = (String)vector.elementAt(3);
		String param4 = (String)vector.elementAt(4);
		this.webView.loadUrl("javascript:" + callback + "(\"" + param1 + "\", \"" + param2+ "\", \"" + param3+ "\", \"" + param4+ "\");");
		M_Utils.Log_Debug("UIControls", "===== " + callback + "(\"" + param1 + "\", \"" + param2+ "\", \"" + param3+ "\", \"" + param4+ "\");");
	}
	
    /**
     * Clears the registered tabs and lets createTabBar run again; tabs and listeners already on
     * the TabHost are not touched.
     */
    public void resetTabBar(Vector vector, Hashtable args)
	{		
    	this.tabSpecs = new Hashtable();	
    	this.tabNames = new ArrayList();
    	this.currentTabIndex = -1;
    	
    	this.tabBarCreated = false;
		this.canInvokeTabCallback = true;
	}
	
    public void selectTabBarItem(Vector vector, Hashtable args)
	{
    	if (!this.tabBarCreated)
    		this.createTabBar(null, null);
    	
    	String tag = (String)vector.elementAt(0);
    	this.tabBar.setCurrentTabByTag(tag);
    	
    	M_Utils.Log_Debug("UIControls", "selectTabBarItem = " + tag);
	}
    
    /**
     * The reverse of hideTabBar: the TabHost background becomes transparent and the widget row is
     * shown again.
     */
    public void showTabBar(Vector vector, Hashtable args)
	{    	
    	M_Utils.Log_Debug("UIControls", "showTabBar");
    	
    	if (!this.tabBarCreated)
    		this.createTabBar(null, null);
    	this.tabBar.setBackgroundColor(Color.TRANSPARENT);
    	this.tabWidget.setVisibility(View.VISIBLE);
	}
    
    /**
     * Rebuilds the bar from the tags in the vector, in that order. Clearing and adding tabs
     * changes the current tab, which is why callbacks are suppressed until the end.
     */
    public void showTabBarItems(Vector vector, Hashtable args)
	{
    	if (!this.tabBarCreated)
    		this.createTabBar(null, null);
    	
    	M_Utils.Log_Debug("UIControls", "showTabBarItems");
    	
    	this.canInvokeTabCallback = false;
    	M_Utils.Log_Debug("UIControls", "$$canInvokeTabCallback = false");    	

    	// Hidden during the rebuild, so the intermediate states are not drawn.
    	this.tabBar.setVisibility(View.GONE);
    	this.tabBar.setCurrentTab(0);	

    	this.tabBar.clearAllTabs();
    	
    	// With no tags, one placeholder tab with an empty indicator and a hidden widget keeps the
    	// TabHost's content area in use; onTabChanged ignores that tag.
    	if (vector.size() <= 0)
    	{    		
    		this.tabWidget.setVisibility(View.GONE);
	    	this.container.addView(this.layout);

	    	TabSpec tabSpec = this.tabBar.newTabSpec("single_nowidget");
	    	tabSpec.setIndicator("");
	    	tabSpec.setContent(android.R.id.tabcontent);
			this.tabBar.addTab(tabSpec);
			
    		int color = context.getResources().getColor(R.color.tabhost_bg_color);
			this.tabBar.setBackgroundColor(color);
    	}
    	else
    	{
    		this.tabWidget.setVisibility(View.VISIBLE);
    		int color = context.getResources().getColor(R.color.tabhost_bg_color);
			this.tabWidget.setBackgroundColor(color);
			this.container.addView(this.layout);
			this.tabBar.setBackgroundColor(Color.TRANSPARENT);
			   	
	    	for (int i = 0; i < vector.size(); i++)
	    	{
	    		String tag = (String)vector.elementAt(i);
	    		M_Utils.Log_Debug("UIControls", "showTabBarItem : " + tag);
	    		// Tags never registered through createTabBarItem are skipped without a log.
	    		if (this.tabNames.contains(tag))
	    		{
	    			TabSpec tabSpec = null;
		    		try
		    		{
		    			tabSpec = (TabSpec) this.tabSpecs.get(tag);
		    			
		    			tabSpec.setContent(android.R.id.tabcontent);
						this.tabBar.addTab(tabSpec);
						
						// The tab just added is the last child of the widget, and its icon is
						// tinted the unselected colour. Any failure is logged for that tag only,
						// and the loop moves on.
						ImageView imageView = (ImageView)this.tabWidget.getChildAt(this.tabWidget.getChildCount() - 1).findViewById(android.R.id.icon);
						int unSelectedColor = context.getResources().getColor(R.color.tab_icon_unselected_color);
						ColorFilter filter = new PorterDuffColorFilter( unSelectedColor, PorterDuff.Mode.SRC_ATOP );
						imageView.setColorFilter( filter );
		    		}
		    		catch (Exception e)
		    		{
		    			M_Utils.Log_Error("UIControls", "Tab not created properly : " + tag + "; " + e.toString());
		    		}
	    		}
	        }
	    	
	    	try
	    	{	    		
		    	Drawable leftStrip = this.context.getResources().getDrawable(R.drawable.tabwidget_bottom_left);
		    	Drawable rightStrip = this.context.getResources().getDrawable(R.drawable.tabwidget_bottom_right);	    	
		    	
		    	// Build.VERSION.SDK holds the API level as a string. For example, "8" takes the
		    	// setter path and "7" writes the private fields directly. Any exception caught
		    	// below just skips the custom strips.
		    	if (Integer.parseInt(Build.VERSION.SDK) >= 8)
		    	{
			        M_Utils.callMethod(this.tabWidget, "setLeftStripDrawable",
			        		new Class[] { Drawable.class },
			        		new Object[] { leftStrip });
			        M_Utils.callMethod(this.tabWidget, "setRightStripDrawable",
			        		new Class[] { Drawable.class },
			        		new Object[] { rightStrip });		        
		    	}
		    	else
		    	{
		    		Field mBottomLeftStrip;
		    		Field mBottomRightStrip;	    		   		
			        mBottomLeftStrip = this.tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
			        mBottomRightStrip = this.tabWidget.getClass().getDeclaredField("mBottomRightStrip");
	
			        if (!mBottomLeftStrip.isAccessible())
			        	mBottomLeftStrip.setAccessible(true);
	
			        if (!mBottomRightStrip.isAccessible())
			        	mBottomRightStrip.setAccessible(true);
	
			        mBottomLeftStrip.set(this.tabWidget, leftStrip);
			        mBottomRightStrip.set(this.tabWidget, rightStrip);
		    	}
	    	}
	    	catch (SecurityException e)
	    	{
	    		M_Utils.Log_Debug("UIControls", "SecurityException : " + e.getMessage());
	    	}
	    	catch (NoSuchFieldException e)
	    	{

	    	}
	    	catch (IllegalArgumentException e)
	    	{
	    		
	    	}
	    	catch (NotFoundException e)
	    	{
	    		
	    	}
	    	catch (IllegalAccessException e)
	    	{

	    	}
	    	
	    	// Every indicator on the bar gets the same background, padding and text style, and a
	    	// click listener that is given its position i.
	    	for (int i = 0; i < this.tabWidget.getChildCount(); i++)
        	{
	         	final View v = this.tabWidget.getChildAt(i);
	         	v.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.tabwidget_indicator));
	         	
	         	v.setOnClickListener(new TabClickListener(this, i));
	         	v.setPadding(M_Utils.dipIDtoPixels(R.dimen.tab_indicator_padding_left, context),
		         		M_Utils.dipIDtoPixels(R.dimen.tab_indicator_padding_top, context),
		         		M_Utils.dipIDtoPixels(R.dimen.tab_indicator_padding_right, context),
		         		M_Utils.dipIDtoPixels(R.dimen.tab_indicator_padding_bottom, context));
	         	
	         	// A missing colour list or font size resource leaves this indicator's default text
	         	// style.
	         	final TextView tv = (TextView)v.findViewById(android.R.id.title);
	         	
	         	try {
					ColorStateList tabTextStateList = context.getResources().getColorStateList(R.color.tab_text_colorlist);
					tv.setTextColor(tabTextStateList);
					tv.setTextSize(context.getResources().getInteger(R.integer.tab_text_font_size));
					
				} catch (NotFoundException e) {
					M_Utils.Log_Debug("UIControls", "ColorStateList not found : " + e.getMessage());
				}	         	
				
        	}
	    	
	    	// Switching to tab 1 and then back to 0 ends with tab 0 selected. With a single tab,
	    	// index 1 is out of range and TabHost ignores that call.
	    	this.tabBar.setCurrentTab(1);  
	    	this.tabBar.setCurrentTab(0);  
    	}
    	
    	this.tabBar.setVisibility(View.VISIBLE);
    	
    	// Restored only after the bar is visible again, so tab changes from here on reach the
    	// page.
    	this.canInvokeTabCallback = true;    		
    	M_Utils.Log_Debug("UIControls", "$$canInvokeTabCallback = true");
	}
    
    /**
     * vector[0] is a JavaScript snippet that is loaded after the WebView is made visible.
     */
    public void showView(Vector vector, Hashtable args)
	{
		String callback = (String)vector.elementAt(0);
		this.webView.setVisibility(View.VISIBLE);
		this.webView.loadUrl("javascript:" + callback);
	}
}

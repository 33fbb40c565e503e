package com.lorvario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvario.ubank.R;
import com.lorvario.ui.NavigationBar;
import com.phonegap.CameraLauncher;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class M_NavigationBar {
	
	/***********************************************************
	 *                       Members
	 ***********************************************************/
    //Singleton Instance
    private static M_NavigationBar instance = null;
    
    //Data Members
    
    private Context context;    
    /**
     * NavBar layout
     */
    private LinearLayout navBarLayout = null;    
    //WebView will be used for the callback data
    private WebView webView = null;
    
    //This will be used to add the navigation bar on PhoneGap Parent Layout
    private LinearLayout parentLayout;
    
    /**
     * Navigation Bars by key; currentBarKey points to the active Navigation Bar
     */

    private Hashtable navigationBars = null;
    /**
     * This is used for Callback registration for new page forms.
     */
    private String newCallback;
    
    private String currentTitle = null;
    
    private String currentBarKey = null;
    
    
    
    /***********************************************************
     *                       Methods
     ***********************************************************/
    
    /*
     * Constructor
     */
    
    public M_NavigationBar(Context context, WebView webView, LinearLayout parentLayout) {
    	M_NavigationBar.instance = this;
    	this.context = context;
    	this.webView = webView;
    	this.parentLayout = parentLayout;
    	navBarLayout = null;
    	navigationBars = new Hashtable();
    }
       
    /**
     * Returns current NavigationBar in navigationBars
     */
    
    private NavigationBar getCurrentBar(){
    	if(navigationBars != null && currentBarKey != null){
			return (NavigationBar)navigationBars.get(currentBarKey);
		}
    	return null;
    }
    
    /**
     * Loads previous NavigationBar from navigationBars
     * @param navKey
     */
    
    private void loadPreviousNavigation(String navKey){
    	M_Utils.Log_Debug("M_NavigationBar", "loadPreviousNavigation");
		NavigationBar prevNav = (NavigationBar)navigationBars.get(navKey);
		if(prevNav != null) {
			navBarLayout.removeAllViews();
			navBarLayout.addView(prevNav);
			currentTitle = prevNav.getTitle();
			navigationBars.remove(currentBarKey);
			currentBarKey = navKey;
		}
	}    
    
	//Singleton Instance Method
	public static M_NavigationBar getInstance(){
		if(instance == null){
			M_Utils.Log_Error("M_NavigationBar", "M_NavigationBar class is not initialized.");
			throw new NullPointerException("M_NavigationBar class is not initialized.");
		}
		return instance;
	}    
	
	public boolean backEnabled(){
		M_Utils.Log_Debug("M_NavigationBar", "backEnabled");
		NavigationBar navigationBar = getCurrentBar();
		if(navigationBar == null){
			return false;
		}
		return navigationBar.backEnabled();
	}
	
	public void clearNavigation(){
		M_Utils.Log_Debug("M_NavigationBar", "clearNavigation");
		currentBarKey = null;
		navigationBars.clear();
	}
	
	/**
	 * Create NavigationBar and add it to navBarLayout.
	 * @param params
	 * @param options
	 */
	public void createNavigationBar(Vector params, Hashtable options){
		M_Utils.Log_Debug("M_NavigationBar", "createNavigationBar");
		if(this.navBarLayout == null){
			this.navBarLayout = new LinearLayout(context);
			LinearLayout.LayoutParams navBarLayoutParams =new LinearLayout.LayoutParams(
	    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	navBarLayout.setLayoutParams(navBarLayoutParams);
	    	navBarLayout.setOrientation(LinearLayout.HORIZONTAL);
	    	parentLayout.addView(navBarLayout, 1);
		}
		navBarLayout.removeAllViews();
		String title = (String)options.get("title");
		String rightText = (String)options.get("rightbutton");
		String leftText = (String)options.get("leftbutton");
		String hideleftbutton = (String)options.get("hideleftbutton");
		String showLogo = (String)options.get("showlogo");
		String useEmbeddedLogo = (String)options.get("useembeddedlogo");
		String logoPath = (String)options.get("logoPath");
		String showBankName = (String)options.get("showbankname");
		String bankName = (String)options.get("bankname");
		String tintColor = (String)options.get("tintcolor");
		String brandingColor = (String)options.get("brandingcolor");
		
		//Check new callback for javascript
		String oldCallBack = newCallback;
		String tempCallback = (String)options.get("new_callback");
		if(tempCallback != null){
			newCallback = tempCallback;
		}
		
		if(title != null){
			NavigationBar navBar = new NavigationBar(context, this, webView);
	    	boolean noNavTop = false;
	    	if(showLogo != null && showLogo.equalsIgnoreCase("true")){
	    		if(useEmbeddedLogo != null && useEmbeddedLogo.equalsIgnoreCase("true")){
	    			int bitmapResId = R.drawable.logo;
	    			BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
	    			scaledOptions.inDensity = 0;
	    			scaledOptions.inScreenDensity = 0;
	    			scaledOptions.inScaled = false;
	    			
	    			Bitmap logoBitmap = BitmapFactory.decodeResource(this.context.getResources(),bitmapResId, scaledOptions);
	    			logoBitmap.setDensity(Bitmap.DENSITY_NONE);
	    			navBar.showLogo(logoBitmap);
	    			noNavTop = true;
	    		}
	    		else if(logoPath != null && !logoPath.equals("")){
	    			String logoPathToRead = String.format("%s/FI/%s", this.context.getFilesDir().getPath(), logoPath);
	    			
	    			//Make sure directory where logo should be saved exists.
	    			String logoPathDirectory = logoPathToRead.substring(0, logoPathToRead.lastIndexOf(File.separator));
	    			File file = new File(logoPathDirectory);
	    			if(!file.exists()){
	    					file.mkdirs();
	    			}
	    			try{
	    				navBar.showLogo(BitmapFactory.decodeFile(logoPathToRead));
	    				noNavTop = true;
	    			}catch(Exception ex){
	    				M_Utils.Log_Error("M_NavigationBar", "Cannot read app_header_logo : " + ex.getMessage());
	    			}
	    		}
	    	}
	    	//If no logo is shown and the bank name should be shown, show it if it exists.
	    	if(!noNavTop && showBankName != null && showBankName.equalsIgnoreCase("true") && bankName != null && !bankName.equals("")){
	    		navBar.setBankName(bankName);
	    		navBar.showBankName();
	    		noNavTop = true;
	    	}
	    	//If Navigation Features are properly set, change the view layout of NavBar
	    	if(noNavTop){
	    		navBar.updateNavBar();
	    	}
	    	
	  		if(tintColor != null && !tintColor.equals("")){
	    		//Lighter tint when a logo or bank name is shown
	    		if(noNavTop){
	    			navBar.setTintColor(tintColor, 0.5F);
	    		}
	    		else{
	    			navBar.setTintColor(tintColor, 0.8F);
	    		}
	        	
	    	}
	    	if(brandingColor != null && !brandingColor.equals("")){
	    		navBar.setBrandingColor(brandingColor);
	    	}
	    	
	    	if(title != null && !title.equals("")){
	    		navBar.setTitle(title);	    		
	    	}
	    	
	    	/**
			 * Left Button (0)
			 * This is used as back button. 
			 * identifier will be set to currentBarKey to handle with this navigation bar(page) later.
			 * 
			 */
			if(hideleftbutton != null && hideleftbutton.equalsIgnoreCase("true")){
				//identifier will be used to get current active navigation bar in callback function
				navBar.setButton(NavigationBar.LEFT, null, null, currentBarKey);
			}
			else if(leftText != null && !leftText.equals("")){
				//identifier will be used to get current active navigation bar
				navBar.setButton(NavigationBar.LEFT, leftText, (String)options.get("leftcallback"), currentBarKey);
			}
			else {
				String back = (String)options.get("back");
				if(back != null){
					//identifier will be used to get current active navigation bar
					navBar.setButton(NavigationBar.LEFT, currentTitle, back, currentBarKey);
				}
			}
			
	    	currentTitle = title;
			
			
			/**
			 * Right Button (1)
			 * This will be used for Pref and Logoff
			 * No identifier is needed since callback function won't use it.
			 * 
			 */
			if(rightText != null && !rightText.equals("")){
				//no clickIdentifier will be passed as null.
				navBar.setButton(NavigationBar.RIGHT, rightText, (String)options.get("rightcallback"), null);
			}
			
			//Finally we get to add NavigationBar to navBarLayout
			navBarLayout.addView(navBar);
			String identifier = Integer.toString(navBar.hashCode());
			
			//Put new navigation bar to chain of navigationBars and make it current navigation bar.
			navigationBars.put(identifier, navBar);
			currentBarKey = identifier;
		}		
		//Now we got to call this.newCallback 
		if(oldCallBack != null){
			//Make new page active prior to other new page call backs that transaction page may set.
			webView.loadUrl("javascript:"+oldCallBack);
			newCallback = tempCallback;
		}
	}
	
	public String getRightText(){
		M_Utils.Log_Debug("M_NavigationBar", "getRightText");	
		NavigationBar navigationBar = getCurrentBar();
		if(navigationBar == null){
			return null;
		}
		return navigationBar.getRightText();
	}
	
	/**
	 * Handling Back Button Events
	 * @return
	 */
	public boolean handleBackKey(){
		NavigationBar navigationBar = getCurrentBar();
		if(navigationBar != null){
		return navigationBar.doClickEvent(NavigationBar.LEFT);
		}
		else{
			return false;
		}
	}
	
	/**
	 * Handling event right Native button which needs its own event 
	 */
	
	public void handleNavFunction(){
	  	NavigationBar navigationBar = getCurrentBar();
		if(navigationBar != null && navigationBar.rightNavEnabled()){
			navigationBar.rightItemSelected();
		}
	}
	
	/**
	    * handleOptionMenuSelection
	    * Method to process a selection in the options menu.
	    */


	   public boolean handleOptionMenuSelection(Activity activity, MenuItem item ) { 
		  boolean Result = false;		  
	      // Handle item selection
	      switch (item.getItemId()) {
	      case 0:
				try {
					M_Utils.isNewActivityStarting = true;
					Intent notificationprefs = new Intent(activity, M_Preference.class);
					activity.startActivityForResult(notificationprefs, 0);
				} catch (NoClassDefFoundError e) {
					Toast.makeText(activity, "Can not launch settings",
							Toast.LENGTH_LONG).show(); //OF COURSE WE NEVER WANT TO HIT THIS LINE, EVER!
				}
				Result = true;
	         break;

	      case 1: //Right Function
  	         CameraLauncher.closeActivities(activity);			
	         this.handleNavFunction();
	         Result = true;
	         break;
	         
	      default:
	         break;
	      }
		  
		  return Result;
	   }



	/**
	 * Press back button so that navigation bar pops up last page
	 */
	
	public void leftItemClicked(){
		NavigationBar current = (NavigationBar)navigationBars.get(currentBarKey);
		String prevNavKey = current.getPrevNavKey();
		navigationBars.remove(currentBarKey);
		if(prevNavKey == null){
			currentBarKey = null;
		}
		else{
			loadPreviousNavigation(prevNavKey);
		}

	}
	
	public void popAllNavigationItems(Vector params, Hashtable options){
		
		int pageToPop = 0;
		try{
			pageToPop = Integer.parseInt((String)options.get("count"));
		}
		catch(Exception ex){
		}
		
		//replace navigation bar with prevNav.
		String prevNavKey = currentBarKey;
		int totalPop = navigationBars.size() - pageToPop;
		M_Utils.Log_Debug("M_NavigationBar", "popAllNavigationItems : " + totalPop);
		if(totalPop > 0){
			for(int i = 0; i < totalPop && prevNavKey != null; i++){
				NavigationBar oldNavigation = (NavigationBar)navigationBars.get(prevNavKey);
				String olderNavKey = oldNavigation.getPrevNavKey();
				navigationBars.remove(prevNavKey);
				prevNavKey = olderNavKey;
			}
		}
		
		currentBarKey = prevNavKey;
	}
	
	
	/**
	 * Pop out one page from chain of navigations manually, trigger postback event for host app, and set previous page active.
	 * @param params
	 * @param options
	 */
	public void popNavigationItem(Vector params, Hashtable options){
		int pageToPop = 0;
		try{
			pageToPop = Integer.parseInt((String)options.get("count"));
		}
		catch(Exception ex){
		}
		M_Utils.Log_Debug("M_NavigationBar", "popNavigationItem : " + pageToPop);
		

		String prevNavKey = currentBarKey;
		//If no pageToPop, just trigger the back button.
		if(pageToPop == 0 && prevNavKey != null){
			NavigationBar current = (NavigationBar)navigationBars.get(prevNavKey);
			current.doClickEvent(NavigationBar.LEFT);
		}
		else{
			//replace navigation bar with prevNav; a count past the last bar pops them all.
			for(int i = 0; i < pageToPop && prevNavKey != null; i++){
				NavigationBar oldNavigation = (NavigationBar)navigationBars.get(prevNavKey);
				String olderNavKey = oldNavigation.getPrevNavKey();
				navigationBars.remove(prevNavKey);
				prevNavKey = olderNavKey;
			}
			if(prevNavKey == null){
				currentBarKey = null;
				return;
			}
			loadPreviousNavigation(prevNavKey);		
			NavigationBar current = (NavigationBar)navigationBars.get(prevNavKey);
			current.doClickEvent(NavigationBar.LEFT);
	
		}
	}

	/**
	 * Preparing Option Menu 
	 * @param menu
	 * @param editable
	 */
	public void prepareOptionMenu(Menu menu, boolean editable){

        menu.clear();
		if(editable) menu.add(0, 0, 0, "Settings");
		if(this.rightNavEnabled()){
			MenuItem nativeNav = menu.add(0, 1, 1, this.getRightText());

		    String txtLogoff = M_DataManagement.getPrompt("General", "g_1");
		    String txtLogoff2 = M_DataManagement.getPrompt("General", "g_logout_pageLoginButton");
		    String txtRegisterBtn = M_DataManagement.getPrompt("app_general", "navBtnRegister");
		   	if(this.getRightText().equals(txtLogoff2) ||
		   	   this.getRightText().equals(txtLogoff) ||
		   	   this.getRightText().equals(txtRegisterBtn)	) {
		   	  nativeNav.setIcon(android.R.drawable.ic_lock_power_off);
		   	
		   	}
		}

	}	

	public boolean rightNavEnabled(){
		M_Utils.Log_Debug("M_NavigationBar", "rightFunctionEnabled");		
		NavigationBar navigationBar = getCurrentBar();
		if(navigationBar == null){
			return false;
		}
		return navigationBar.rightNavEnabled();
	}
	
	/**
	 * This creates callback registration for future form submission.
	 * @param params
	 * @param options
	 */
	public void setNewCallback(Vector params, Hashtable options){
		M_Utils.Log_Debug("M_NavigationBar", "setNewCallback");
		String callbackTemp = (String)params.elementAt(0);
		if(callbackTemp != null){
			newCallback = callbackTemp;
		}
	}
	
	
	public void setRightButton(Vector params, Hashtable options){
		M_Utils.Log_Debug("M_NavigationBar", "setRightButton");
		if(this.navBarLayout == null || getCurrentBar() == null){
			M_Utils.Log_Debug("M_NavigationBar", "setRightButton: Navigation Bar does not exist");
			
		}
		else if(params.size() != 2){
			M_Utils.Log_Debug("M_NavigationBar", "setRightButton: Arguments not provided");
		}
		else{
			String rightText = (String)params.get(0);
			NavigationBar navBar = (NavigationBar)navigationBars.get(currentBarKey);
			navBar.setButton(NavigationBar.RIGHT, rightText, (String)params.get(1), null);
		}
	}
}

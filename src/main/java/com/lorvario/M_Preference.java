/*
 * Shows the settings screen built from the preferences resource and registers a change listener on
 * its shared preferences. It reports through the activity result how the screen was left: any stop
 * not preceded by the back key ends it with result code 2 and the launch intent.
 */
package com.lorvario;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.company.ourproduct.PreferenceChangeListener;
import com.lorvario.ubank.R;

public class M_Preference extends PreferenceActivity {
	public boolean settingsChanged;
	Intent launchIntent;
	public static final int EXIT_FROM_SETTING_CHANGED = RESULT_FIRST_USER;
	public static final int EXIT_FROM_SETTING_LOGOFF  = 2;
	protected boolean backPressed = false;
	// shared preferences keep their listeners only weakly
	private PreferenceChangeListener changeListener;


	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) {
		settingsChanged = false;
		launchIntent = getIntent();
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.preferences);
		
		SharedPreferences settings = this.getPreferenceManager().getSharedPreferences();
		changeListener = new PreferenceChangeListener(this);
		settings.registerOnSharedPreferenceChangeListener(changeListener);
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	  // Only the back key reaches the base class; other keys are reported unhandled.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
		  backPressed = true;
		  return super.onKeyDown(keyCode, event);
	  }
		return false;	  
	}

@Override
protected void onStop()	{
	super.onStop();
	// Any stop without a back press, such as switching away, closes the screen with the logoff
	// code.
	if (!backPressed) {
	  this.setResult(EXIT_FROM_SETTING_LOGOFF, launchIntent);
	  this.finish();
	  }
	}

}

/*
 * Inflates a layout into this frame and exposes its toggle button as a public field, so callers
 * set its state and listeners directly.
 */
package com.lorvario.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.lorvario.ubank.R;

public class ToggleSwitch extends FrameLayout {
	
	public ToggleButton button;
	
	public ToggleSwitch(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toggle_switch_layout, this);
		
		button = (ToggleButton) v.findViewById(R.id.toggle_switch);
	}

}

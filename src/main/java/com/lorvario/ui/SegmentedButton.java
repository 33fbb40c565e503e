/*
 * Inflates a layout into this frame and exposes its toggle button as a public field.
 * SegmentedControl sets the label, colors and click listener directly through that field.
 */
package com.lorvario.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.lorvario.ubank.R;

public class SegmentedButton extends FrameLayout {
	
	public ToggleButton button;
	
	public SegmentedButton(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.segmentbutton_layout, this);
		
		button = (ToggleButton) v.findViewById(R.id.segment_button);
	}

}

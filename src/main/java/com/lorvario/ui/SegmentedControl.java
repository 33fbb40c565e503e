/*
 * Builds a row of equally weighted toggle buttons that act as a single-choice selector for a
 * WebView page. addButton creates each button, stores it in order and maps its hash code to a
 * JavaScript callback. A shared listener built with this control sends clicks to onButtonClicked,
 * which keeps exactly one button checked, repaints every background with the selected or
 * unselected gradient, and runs the clicked button's callback. setSelectedButton changes the
 * choice by index without running any callback.
 */
package com.lorvario.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.company.ourproduct.SegmentClickListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SegmentedControl extends FrameLayout {
	
	private Context context;
	private WebView webView;
	private LinearLayout buttonContainer;
	private Vector buttons;
	private Hashtable buttonCallbacks; 
	private int[] unselectedColors;
	private int[] selectedColors;
	/**
	 * One listener is shared by all buttons. It is created during field initialization, before the
	 * constructor body runs.
	 */
	private View.OnClickListener clickListener = new SegmentClickListener(this);

	public SegmentedControl(Context context, WebView webView, int[] selectedColors, int[] unselectedColors) {
		super(context);
		
		this.context = context;
		this.webView = webView;
		this.buttons = new Vector();
		this.buttonCallbacks = new Hashtable();
		
		this.buttonContainer = new LinearLayout(context);
		this.buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(this.buttonContainer);
		
		this.selectedColors = selectedColors;
		this.unselectedColors = unselectedColors;
	}
	
	public void addButton(String label, String callback) {
		SegmentedButton button = new SegmentedButton(this.context);
		// Each button gets FILL_PARENT width with weight 1, so all buttons share the row's width
		// equally.
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1f));
		button.button.setTextOn(label);
		button.button.setTextOff(label);
		button.button.setText(label);
		button.button.setTextColor(Color.WHITE);
		
		// A new button starts with the selected gradient until a click or setSelectedButton
		// repaints it.
		button.button.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, this.selectedColors));	
		
		button.button.setOnClickListener(clickListener);
		buttons.add(button.button);
		// The callback is keyed by the decimal string of the button's hashCode. onButtonClicked
		// builds the same key to find it.
		buttonCallbacks.put(Integer.toString(button.button.hashCode()), callback);
		this.buttonContainer.addView(button);
	}
	
	public static void onButtonClicked(SegmentedControl control, ToggleButton button) {
		for (Enumeration e=control.buttons.elements(); e.hasMoreElements(); ) {
			ToggleButton curButton = (ToggleButton)e.nextElement();
			if (curButton.equals(button)) {
				// A ToggleButton flips its checked state before its click listener runs. Checked
				// here means it was unchecked before the tap. Unchecked means the current
				// selection was tapped again, so it is re-checked and its callback is not run.
				if (button.isChecked()) {
					// Set selected color
					curButton.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, control.selectedColors));
					// Execute callback
					String javascriptCallback = (String)control.buttonCallbacks.get(Integer.toString(button.hashCode()));
					control.webView.loadUrl("javascript:" + javascriptCallback);
					
				} else {
					// Set it back as it was previously selected
					curButton.setChecked(true);
					curButton.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, control.selectedColors));
				}
			} else {
				// Set all others to unselected
				curButton.setChecked(false);
				curButton.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, control.unselectedColors));
			}
		}
	}

	/**
	 * An index outside 0..size-1, such as -1, leaves every button unchecked and painted with the
	 * unselected gradient.
	 */
	public void setSelectedButton(int selectedIndex) {
        for (int i=0; i < buttons.size(); i++) {
                ToggleButton button = (ToggleButton) buttons.elementAt(i);
                if (selectedIndex == i) {
                        button.setChecked(true);
                        button.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, this.selectedColors));
                } else {
                        button.setChecked(false);
                        button.setBackgroundDrawable(new GradientDrawable(Orientation.TOP_BOTTOM, this.unselectedColors));
                }
        }
	}
}

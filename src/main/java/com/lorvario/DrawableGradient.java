/*
 * A top-to-bottom linear rectangular gradient drawable with a corner radius and a percentage-based
 * transparency setter.
 */
package com.lorvario;

import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable {
	public DrawableGradient(int[] colors, int round) {
		super(Orientation.TOP_BOTTOM, colors);

		try {
			this.setShape(RECTANGLE);
			this.setGradientType(LINEAR_GRADIENT);
		    this.setCornerRadius(round);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DrawableGradient setTransparency(int percent) {
		// Example: 0 percent gives alpha 255, 50 gives 128, and 100 gives 0.
		this.setAlpha(255 - (percent * 255 / 100));

		return this;
	}
}

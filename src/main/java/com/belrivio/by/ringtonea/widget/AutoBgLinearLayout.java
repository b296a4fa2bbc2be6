package com.belrivio.by.ringtonea.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that darkens its background when pressed and dims it when disabled.
 */
public class AutoBgLinearLayout extends LinearLayout {
	public AutoBgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoBgLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Replace the original background drawable (e.g. image) with a
		// LayerDrawable that contains the
		// original drawable.
		super.setBackgroundDrawable(d == null ? null : new LinearLayoutBgDrawable(d));
	}

	private class LinearLayoutBgDrawable extends LayerDrawable {

		/**
		 * Light-gray multiply: a white pixel becomes 204 per channel.
		 */
		protected ColorFilter pressedFilter = new LightingColorFilter(
				Color.LTGRAY, 1);
		// This is the alpha value when the view is disabled (0-255), and when enabled
		protected int dimAlpha = 100;
		protected int normalAlpha = 255;

		public LinearLayoutBgDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		public boolean isStateful() {
			// Indicate that this drawable will change based on state.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// Go through each of the view states and handle it as needed.
			boolean enabled = false;
			boolean pressed = false;
			for (int state : states) {
				if (state == android.R.attr.state_enabled)
					enabled = true;
				else if (state == android.R.attr.state_pressed)
					pressed = true;
			}

			// mutate stops state changes from reaching drawables that share constant state.
			mutate();
			if (enabled && pressed) {
				setColorFilter(pressedFilter);
			} else if (!enabled) {
				setColorFilter(null);
				setAlpha(dimAlpha);
			} else {
				setColorFilter(null);
				setAlpha(normalAlpha);
			}

			invalidateSelf();
			return super.onStateChange(states);
		}
	}
}

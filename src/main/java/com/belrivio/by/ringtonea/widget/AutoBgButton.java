/*
 * A Button whose background drawable is wrapped in a one-layer LayerDrawable that restyles itself
 * from the view state. Enabled and pressed adds a light-grey lighting filter, disabled drops the
 * alpha to 100, and any other state clears the filter at full alpha. setBackgroundDrawable wraps
 * the drawable, and a null background stays null.
 */
package com.belrivio.by.ringtonea.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class AutoBgButton extends Button {

	public AutoBgButton(Context context) {
		super(context);
	}

	public AutoBgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// Replace the original background drawable (e.g. image) with a
		// LayerDrawable that contains the original drawable.
		super.setBackgroundDrawable(d == null ? null : new ButtonBgDrawable(d));
	}

	protected class ButtonBgDrawable extends LayerDrawable {

		/**
		 * Each channel is multiplied by light grey and then 1 is added, so 255 becomes 205 and the
		 * pressed image is slightly darker.
		 */
		protected ColorFilter pressedFilter = new LightingColorFilter(
				Color.LTGRAY, 1);

		/**
		 * Alpha runs from 0 to 255, so 100 is about 39% opacity.
		 */
		protected int dimAlpha = 100;
		protected int normalAlpha = 255;

		public ButtonBgDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		public boolean isStateful() {
			// Indicate that this drawable will change based on state.
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// Go through each of the button states and handle as needed.
			boolean enabled = false;
			boolean pressed = false;
			for (int state : states) {
				if (state == android.R.attr.state_enabled)
					enabled = true;
				else if (state == android.R.attr.state_pressed)
					pressed = true;
			}

			// mutate keeps the filter and alpha from affecting other drawables that share this
			// one's constant state.
			mutate();
			// The pressed branch leaves the alpha from the last state, usually 255.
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

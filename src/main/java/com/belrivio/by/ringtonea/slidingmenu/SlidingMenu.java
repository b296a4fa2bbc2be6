/*
 * Implements the side menu as a FrameLayout that holds the menu view at index 0 with the
 * activity's content view above it. Opening, closing and dragging all go through setOffset, which
 * moves the content by translationX and sets the menu's visibility and fade from that offset.
 * Layout reapplies the open or closed offset after a size change. onInterceptTouchEvent claims a
 * horizontal swipe in the toggling direction, or a tap on the visible strip of content;
 * onTouchEvent then drags and settles to open or closed on release. attachToActivity needs
 * setContentView to have run first, because it takes the content's first child.
 */
package com.belrivio.by.ringtonea.slidingmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrivio.by.ringtonea.R;

/**
 * Side menu: the menu lies behind the activity's content, and opening it slides the content to
 * the right until only the behind offset of it stays in sight.
 */
public class SlidingMenu extends FrameLayout {
	private View menuView, contentView;
	private final GradientDrawable shadow = new GradientDrawable(
			GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x88000000, 0x00000000 });
	private final int touchSlop;
	/**
	 * touchMode starts at 1, so swiping works before any page sets it.
	 */
	private int touchMode = 1, behindOffset, shadowWidth;
	private float fadeDegree, downX, downY, lastX;
	private boolean menuShowing, dragging;

	public SlidingMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public void setMenu(int layoutRes) {
		if (menuView != null) {
			removeView(menuView);
		}
		menuView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		// Index 0 keeps the menu below the content, which is drawn after it.
		addView(menuView, 0);
		// Reapplies the current offset, so the new menu gets the right visibility and alpha.
		setOffset(getOffset());
	}

	/**
	 * Style 1 moves the activity's content view into this view, above the menu, and puts this
	 * view in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = activity.findViewById(android.R.id.content);
		// Only the first child moves, so setContentView must already have run.
		contentView = contentParent.getChildAt(0);
		contentParent.removeView(contentView);
		if (contentView.getBackground() == null) {
			contentView.setBackgroundResource(R.color.background);
		}
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this);
	}

	public void showMenu() {
		menuShowing = true;
		setOffset(getOpenWidth());
	}

	public void showContent() {
		menuShowing = false;
		setOffset(0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * 1: a sideways swipe anywhere opens and closes the menu; 2: no swipe.
	 */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		requestLayout();
	}

	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		// With 0 the menu stays opaque; with 1 it is fully transparent at offset 0, and it always
		// reaches full opacity when fully open.
		fadeDegree = degree;
	}

	private int getOpenWidth() {
		// For example, a width of 1080 with behindOffset 120 opens to 960. Before layout the width
		// is 0, so this returns 0.
		return Math.max(0, getWidth() - behindOffset);
	}

	private float getOffset() {
		return contentView == null ? 0 : contentView.getTranslationX();
	}

	private void setOffset(float offset) {
		if (contentView != null) {
			contentView.setTranslationX(offset);
		}
		if (menuView != null) {
			// Hidden while closed, so touches that the content leaves unhandled don't reach it.
			menuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
			int open = getOpenWidth();
			// alpha = 1 - fadeDegree * (1 - offset / open). With fadeDegree 0.35 and open 960, an
			// offset of 480 gives 1 - 0.35 * 0.5 = 0.825. When open is 0, the division is avoided
			// and the fully faded value is used.
			menuView.setAlpha(1 - fadeDegree * (open == 0 ? 1 : 1 - offset / open));
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (menuView != null) {
			// The menu is exactly as wide as the open distance, so its right edge meets the
			// content's left edge when the menu is fully open.
			menuView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - behindOffset),
					MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A drag in progress keeps its offset; otherwise a resize, such as a rotation, snaps to
		// the new open width.
		if (!dragging) {
			setOffset(menuShowing ? getOpenWidth() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) getOffset();
		if (shadowWidth > 0 && left > 0) {
			// The shadow follows the content's current left edge, so it moves along during a drag.
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	/**
	 * True once a sideways move past the touch slop goes the way that toggles the menu.
	 */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// With a slop of 16 and the menu closed, a move of +30 in x and 10 in y starts a drag. A
		// move of -30 does not, because it would close a menu that is already closed.
		return touchMode == 1 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (menuShowing ? dx < 0 : dx > 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While open, the strip of content in sight belongs to the menu: a tap there closes it.
			return menuShowing && ev.getX() >= getOffset();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
				// lastX restarts where the drag is recognised, so the content does not jump by the
				// slop distance.
				lastX = ev.getX();
			}
			return dragging;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && startsDrag(ev)) {
				dragging = true;
			}
			if (dragging) {
				// Moves by the change since the last event, clamped to the range 0 to the open
				// width; for example, offset 400 plus a move of +50 gives 450.
				setOffset(Math.max(0, Math.min(getOpenWidth(), getOffset() + ev.getX() - lastX)));
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// Release settles at the halfway mark: with an open width of 960, ending at 500
				// opens the menu and ending at 480 closes it.
				if (getOffset() > getOpenWidth() / 2f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing && ev.getX() >= getOffset()) {
				showContent();
			}
			break;
		}
		// Always consuming the event keeps the rest of the gesture coming to this view.
		return true;
	}
}

/*
 * Panel holding the sidebar layout that slides horizontally: show animates it so its right edge
 * meets the display's right edge, and hide animates it just past that edge. A ViewSwipeDetector,
 * installed as its touch listener, hides it on a left-to-right swipe and is enabled only while the
 * panel is shown. In the layout editor's edit mode nothing is inflated and no detector is created,
 * so show and hide cannot run there.
 */
package com.jalrinor.metro.lib.views.general;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.jalrinor.gui.swipe.SwipeAdapter;
import com.jalrinor.metro.lib.utils.ViewSwipeDetector;
import com.jalrinor.win8.lib.R;

public class BottomSlideView extends RelativeLayout {
	private ViewSwipeDetector swipeDetector;

	public BottomSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BottomSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BottomSlideView(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (isInEditMode()) {
			return;
		}

		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			LayoutInflater.from(getContext()).inflate(R.layout.view_main_sidebar, this);

			// Ausblenden durch Wischen von links nach rechts.
			this.swipeDetector = new ViewSwipeDetector(this);
			this.swipeDetector.setMinDistance(10);
			this.swipeDetector.setSwipeListener(new SwipeAdapter() {
				@Override
				protected void init() {
					setRightEnabled(true);
				}

				public void onLeftToRightSwipe() {
					BottomSlideView.this.hide();
				}
			});

			setOnTouchListener(this.swipeDetector);

			// Starts hidden: hide(false) moves it off-screen in 1 ms instead of animating.
			hide(false);

			findViewById(R.id.charm_search).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}

	}

	public void show() {
		// Example: a 1080-pixel-wide display and a 300-pixel-wide panel give x = 780, so the
		// panel's right edge lands on the screen edge.
		float positionX = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - getWidth();
		// Eigenschaft anpassen
		ObjectAnimator veloAnimation = ObjectAnimator.ofFloat(this, "x", positionX);
		veloAnimation.setDuration(500);
		veloAnimation.start();
		this.swipeDetector.setEnabled(true);
	}

	public void hide() {
		hide(true);
	}

	public void hide(boolean fade) {
		// An x equal to the display width puts the panel's left edge on the screen edge, leaving
		// it wholly off-screen.
		float positionX = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		// Eigenschaft anpassen
		ObjectAnimator veloAnimation = ObjectAnimator.ofFloat(this, "x", positionX);
		if (fade) {
			veloAnimation.setDuration(500);
		} else {
			// Instant: Use 1msec
			veloAnimation.setDuration(1);
		}
		veloAnimation.start();
		// With the detector off, swipes are ignored while hidden; show turns it back on.
		this.swipeDetector.setEnabled(false);

	}

}

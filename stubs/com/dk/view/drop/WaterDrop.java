/*
 * Stand-in for WaterDrop of the drag-to-clear badge library com.dk.view.drop, written from this
 * app's callers: a count badge that is cleared by dragging it away.
 */
package com.dk.view.drop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Shows a count. While isRecive is set (the event list is in front) the badge follows the finger;
 * let go further than CoverManager's maximum distance it fades out, hides and calls onDrag,
 * let go closer it returns to its place.
 */
public class WaterDrop extends TextView {
	public static boolean isRecive = false;

	private DropCover.OnDragCompeteListener listener;
	private float downX, downY;

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragCompeteListener(DropCover.OnDragCompeteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isRecive) {
			return false;
		}
		float dx = event.getRawX() - downX;
		float dy = event.getRawY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(dx);
			setTranslationY(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			CoverManager cm = CoverManager.getInstance();
			if (event.getAction() == MotionEvent.ACTION_UP
					&& Math.hypot(dx, dy) > cm.maxDragDistance * cm.density) {
				animate().alpha(0f).setDuration(cm.explosionTime).withEndAction(new Runnable() {
					@Override
					public void run() {
						setVisibility(GONE);
						setAlpha(1f);
						setTranslationX(0);
						setTranslationY(0);
						listener.onDrag();
					}
				});
			} else {
				setTranslationX(0);
				setTranslationY(0);
			}
			break;
		}
		return true;
	}
}

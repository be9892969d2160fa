/*
 * Stand-in for CoverManager of the drag-to-clear badge library com.dk.view.drop, written from this
 * app's callers: the settings every WaterDrop reads.
 */
package com.dk.view.drop;

import android.app.Activity;

/**
 * How far a badge must be dragged (in dp of the screen given to init) before it is cleared, and
 * how long it takes to fade out then.
 */
public class CoverManager {
	private static final CoverManager INSTANCE = new CoverManager();

	float density = 1f;
	int maxDragDistance = 100;
	int explosionTime = 150;

	public static CoverManager getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity) {
		density = activity.getResources().getDisplayMetrics().density;
	}

	public void setMaxDragDistance(int distance) {
		maxDragDistance = distance;
	}

	public void setExplosionTime(int millis) {
		explosionTime = millis;
	}
}

/*
 * Stand-in for DropCover of the drag-to-clear badge library com.dk.view.drop, written from this
 * app's callers: only the listener they pass to WaterDrop.
 */
package com.dk.view.drop;

/**
 * Holds the listener told when a badge has been dragged away.
 */
public class DropCover {

	public interface OnDragCompeteListener {
		void onDrag();
	}
}

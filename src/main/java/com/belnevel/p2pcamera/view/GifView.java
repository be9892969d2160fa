/*
 * Plays a GIF resource in a loop, scaled to the view. The constructor reads the gif and paused
 * attributes and decodes the resource into the shared movie field. Each draw works out the frame
 * time from uptime minus movieStart and asks for another draw while playing. setPaused moves
 * movieStart so that playback resumes at the held frame.
 */
package com.belnevel.p2pcamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belnevel.p2pcamera.R;

/**
 * Plays an animated GIF resource in a loop, scaled to the view's size. The gif and paused
 * attributes set the resource and whether it starts paused; a resource that is not a GIF shows
 * nothing.
 */
public class GifView extends View {

	private Movie movie;
	private boolean paused;
	/**
	 * Uptime at which frame 0 counts as shown. It starts at 0, so the first frame drawn is at
	 * uptime modulo the duration.
	 */
	private long movieStart;
	/**
	 * Last frame time drawn, in milliseconds. A paused view keeps drawing this frame.
	 */
	private int movieTime;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie does not draw on a hardware canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		int id = a.getResourceId(R.styleable.GifView_gif, 0);
		paused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		// A resource id of 0 means the gif attribute is absent, so nothing is decoded and movie
		// stays null.
		if (id != 0) {
			setMovieResource(id);
		}
	}

	public void setMovieResource(int id) {
		// Decoding may give null for a resource that is not a GIF; onDraw then draws nothing.
		movie = Movie.decodeStream(getResources().openRawResource(id));
		invalidate();
	}

	/**
	 * A paused view keeps its current frame; playing on continues from it.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		// Example: movieTime 300 and resumed at uptime 10000 gives movieStart 9700, so the next
		// frame is (10000 - 9700) % duration = 300.
		movieStart = SystemClock.uptimeMillis() - movieTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			// A GIF that reports duration 0 would make the modulo divide by zero, so one second is
			// used.
			int duration = movie.duration() == 0 ? 1000 : movie.duration();
			movieTime = (int) ((SystemClock.uptimeMillis() - movieStart) % duration);
		}
		movie.setTime(movieTime);
		// Width and height scale separately, so aspect is not kept: a 100x50 movie in a 200x200
		// view scales by 2 and 4.
		canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		movie.draw(canvas, 0, 0);
		if (!paused) {
			// Each draw asks for the next one. While paused this stops, so the last frame stays
			// until setPaused or a new resource.
			invalidate();
		}
	}
}

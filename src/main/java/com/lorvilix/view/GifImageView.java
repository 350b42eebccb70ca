/*
 * Plays a GIF decoded with Movie from a file path. Each draw picks the frame for the time elapsed
 * since the first draw, modulo the duration, and invalidates to keep animating.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	
	private long startTime;
	private Movie movie;
	
	public GifImageView(Context context) {
		super(context);
	}
	public void setGifPath(String path){
		movie=Movie.decodeFile(path);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		long cur=SystemClock.uptimeMillis();
		if(startTime==0)
		{startTime=cur;}
		if(movie!=null){
			int duration=movie.duration();
			// A zero duration is replaced with 1000 ms so that the modulo never divides by zero.
			if(duration==0){duration=1000;}
			int now=(int) ((cur-startTime)%duration);
			movie.setTime(now);
			movie.draw(canvas,0, 0);
			invalidate();
		}
	}
}

/*
 * Draws a horizontal progress bar from bitmaps. The filled image is stretched from the left edge
 * to a boundary at progress/maxProgress of the visible width, the thumb is centred on that
 * boundary, and an optional unfilled image covers the rest. setProgress caps the value at the
 * maximum and redraws; the other setters change state without redrawing.
 */
package com.nd.heslg.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nd.heslg.R;

public class FljProgressBar extends View{
	private Bitmap thumb;
	private Bitmap progressBitmap;
	private Bitmap unProgressBitmap;
	
	private float progress = 0;
	private float maxProgress = 100;
	
	private Rect spareRect = new Rect();
	private Rect progressRect = new Rect();
	private Rect thumbRect = new Rect();
	private Rect visibleRect = new Rect();
	
	
	public FljProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The thumb is scaled to 50 by 80 px; no unfilled image is loaded here, so the part past
		// the boundary stays undrawn.
		thumb = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.slg_ui_loading_light), 50, 80);
		progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slg_ui_loading);
		
		maxProgress = 100;
	}
	
	public FljProgressBar(Context context, int imagePicW, int imagePicH,int unProgressPicID) {
		super(context);
		thumb = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.slg_ui_loading_light), imagePicW, imagePicH);
		progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slg_ui_loading);
		unProgressBitmap = BitmapFactory.decodeResource(getResources(), unProgressPicID);
	}
	
	/**
	 * Scales each axis separately: a 100 by 40 bitmap asked for 50 by 80 gets factors 0.5 and 2.0,
	 * with filtering on.
	 */
	public static Bitmap scaleBitmap(final Bitmap bitmap, final int newWidth, final int newHeight) {
	    final int width = bitmap.getWidth();
	    final int height = bitmap.getHeight();
	    final Matrix matrix = new Matrix();
	    final float scaleWidht = ((float) newWidth) / width;
	    final float scaleHeight = ((float) newHeight) / height;

	    matrix.postScale(scaleWidht, scaleHeight);

	    final Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	    return newBitmap;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public float getProgress() {
		return progress;
	}

	public Bitmap getProgressBitmap() {
		return progressBitmap;
	}

	public Bitmap getThumb() {
		return thumb;
	}

	public Bitmap getUnProgressBitmap() {
		return unProgressBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getLocalVisibleRect(visibleRect);
		// The width is taken before left is overwritten, and visibleRect then spans only the
		// unfilled part: at 400 px wide and progress 25 of 100, the boundary falls at 100.
		visibleRect.left = (int) (progress*visibleRect.width()/maxProgress);
		
		progressRect.left = 0;
		progressRect.top = 0;
		progressRect.right = visibleRect.left;
		progressRect.bottom = visibleRect.height();
		
		// The thumb is centred 2 px left of the boundary and reaches 20 px above and below the
		// bar.
		thumbRect.left = visibleRect.left - thumb.getWidth()/2 - 2;
		thumbRect.top = visibleRect.top - 20;
		thumbRect.right = visibleRect.left + thumb.getWidth()/2 - 2;
		thumbRect.bottom = visibleRect.height() + 20;
		
		if(progressBitmap != null && !progressBitmap.isRecycled()){
			canvas.drawBitmap(progressBitmap, null, progressRect, null);
		}
		if (thumb != null && !thumb.isRecycled()) {
			canvas.drawBitmap(thumb, null, thumbRect, null);
		}
		
		// Drawn last, so it covers the thumb where the two overlap to the right of the boundary.
		if(unProgressBitmap != null && !unProgressBitmap.isRecycled()){
			canvas.drawBitmap(unProgressBitmap, null, visibleRect, null);
		}
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(float progress) {
		// Only the upper bound is enforced; negative values pass through.
		this.progress = Math.min(maxProgress, progress);
		invalidate();
	}

	public void setProgressBitmap(Bitmap progressBitmap) {
		this.progressBitmap = progressBitmap;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public void setUnProgressBitmap(Bitmap unProgressBitmap) {
		this.unProgressBitmap = unProgressBitmap;
	}
}

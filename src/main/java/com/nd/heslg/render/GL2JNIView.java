package com.nd.heslg.render;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;

import com.nd.heslg.GL2JNILib;
import com.nd.heslg.tools.Constant;

/**
 * The game view: the GL surface the native engine draws into through CRenderer. Touches and the
 * text of the input method go to the engine on the GL thread.
 */
public class GL2JNIView extends C3SurfaceView {

	/** The game view in use, for the chat input and the video player. */
	public static GL2JNIView mGLSurfaceView;
	/** The longest text the chat input accepts; the game may lower it while the input is open. */
	public static int limitKeyLength = 1000;

	private final CRenderer mRenderer;

	public GL2JNIView(Context context, Window window, int depth) {
		super(context);
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, 8, depth, 0);
		mRenderer = new CRenderer(context, window);
		setRenderer(mRenderer);
		setFocusableInTouchMode(true);
		mGLSurfaceView = this;
	}

	/** Runs the event on the GL thread before the next frame. */
	public void addEvent(Runnable event) {
		mRenderer.queueEvent(event);
	}

	/** Hands the text of the input to the game, with the key that ended the input. */
	public void setIME(final String text, final Constant.KEYBOARD_TYPE type) {
		addEvent(new Runnable() {
			@Override
			public void run() {
				GL2JNILib.setIME(text, type.ordinal());
			}
		});
	}

	@Override
	public void onPause() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnPause();
			}
		});
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				mRenderer.handleOnResume();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final int index = event.getActionIndex();
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (action == MotionEvent.ACTION_POINTER_DOWN && !Constant.mAllowMultiTouch) {
					break;
				}
				addEvent(new Runnable() {
					@Override
					public void run() {
						GL2JNILib.handleActionDown(ids[index], xs[index], ys[index]);
					}
				});
				break;
			case MotionEvent.ACTION_MOVE:
				addEvent(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < count; i++) {
							GL2JNILib.handleActionMove(ids[i], xs[i], ys[i]);
						}
					}
				});
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				final int upIndex = action == MotionEvent.ACTION_CANCEL ? 0 : index;
				addEvent(new Runnable() {
					@Override
					public void run() {
						GL2JNILib.handleActionUp(ids[upIndex], xs[upIndex], ys[upIndex]);
					}
				});
				break;
			default:
				break;
		}
		return true;
	}
}

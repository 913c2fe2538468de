/*
 * Plays a video file into an OpenGL texture by driving a MediaPlayer whose output Surface wraps a
 * SurfaceTexture; each decoded frame is handed to the GL thread through
 * GL2JNIView.mGLSurfaceView.addEvent, which latches it and tells the native side once per source.
 * setVideoFileName builds the texture, surface and player and prepares them; when a start-up video
 * is set, that video plays first and the requested file waits in a second player chained with
 * setNextMediaPlayer. Two fields, current state and target state, track the lifecycle: calls made
 * before the player is ready record intent in the target state, and the prepared listener acts on
 * it. Playing, paused, stopped and completed events go to an optional listener along with the view
 * tag.
 */
package com.nd.heslg.video;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;
import android.view.Surface;

import com.nd.heslg.GL2JNILib;
import com.nd.heslg.render.GL2JNIView;

import java.io.IOException;

// ----------------------------------------------------------------------
// Video Player
// ----------------------------------------------------------------------
public class VideoPlayer {

	/**
	 * Event codes passed as the second argument of onVideoEvent.
	 */
	private static final int EVENT_PAUSED = 1;
	private static final int EVENT_STOPPED = 2;
	private static final int EVENT_PLAYING = 0;
	private static final int EVENT_COMPLETED = 3;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	/**
	 * Unlike STATE_PAUSED, resume() only restarts from STATE_PAUSED, so a userPause() is not
	 * undone by resume().
	 */
	private static final int STATE_USER_PAUSED = 6;
	String TAG = "tq";
	int mCurrentState;
	int mTargetState;
	/**
	 * GL texture name that every SurfaceTexture is built on; stopPlayback sets it back to -1.
	 */
	int mTextureID = -1;
	int mSeekWhenPrepared; // recording the seek position while preparing		
	/**
	 * Set true for each new source so the native side gets one onFrameAvailable call before
	 * texture updates begin.
	 */
	volatile boolean mFrameNotify = true;
	/**
	 * Generation counter: queued frame runnables capture it and do nothing if it has changed by
	 * the time they run.
	 */
	volatile int mFrameCounter = 0;

	MediaPlayer mMediaPlayer = null;
	private Surface mSurface = null;
	private SurfaceTexture mSurfaceTexture = null;
	/**
	 * Holds the requested video while the start-up video plays, with its own surface and texture
	 * in the two fields below.
	 */
	MediaPlayer mNextPlayer = null;
	private Surface mNextSurface = null;
	private SurfaceTexture mNextTexture = null;
	int mViewTag = 0;
	/**
	 * When non-null, every setVideoFileName call plays this video before the requested one.
	 */
	private String mStartUpVideo = null;
	boolean mLoopState = false;

	OnVideoEventListener mOnVideoEventListener;

	public VideoPlayer(final int viewTag, final int textureID) {
		mTextureID = textureID;
		mViewTag = viewTag;
		mCurrentState = STATE_IDLE;
		mTargetState = STATE_IDLE;
	}

	public void setLooping(boolean looping) {
		mLoopState = looping;
		// While a start-up video is pending only the queued player gets the flag, so the start-up
		// video plays once.
		if (mNextPlayer != null) {
			mNextPlayer.setLooping(mLoopState);
		} else if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(mLoopState);
		}
	}
	public void setStartUpVideo(String VideoName) {
		mStartUpVideo = VideoName;
	}
	public interface OnVideoEventListener {
		public void onVideoEvent(int viewTag, int event);
	}

	// AndroidMediaPlayer code
	private OnPreparedListener mPreparedListener = new OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;

			// The state is now PREPARED, so seekTo reaches the player and clears
			// mSeekWhenPrepared.
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}

			if (mTargetState == STATE_PLAYING) {
				start();
			}
		}
	};

	private OnCompletionListener mCompletionListener = new OnCompletionListener() {
		@SuppressLint("NewApi")
		public void onCompletion(MediaPlayer mp) {
			// After the swap mNextPlayer is null, so when the second video ends it takes the else
			// branch; its surface and texture stay in the mNext fields until release.
			if (mNextPlayer != null) {
				// the start-up video has finished; hand over to the queued player
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = mNextPlayer;
				mNextPlayer = null;
			} else {
				// A looping player leaves both states unchanged here.
				if (!mLoopState) {
					mCurrentState = STATE_PLAYBACK_COMPLETED;
					mTargetState = STATE_PLAYBACK_COMPLETED;
					GL2JNILib.onVideoCompletion();
					// Released before the listener runs, so the listener sees an idle player.
					release(true);

					if (mOnVideoEventListener != null) {
						mOnVideoEventListener.onVideoEvent(mViewTag,
								EVENT_COMPLETED);
					}
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	private OnErrorListener mErrorListener = new OnErrorListener() {
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.d(TAG, "Error: " + framework_err + "," + impl_err);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;

		}
	};

	private OnFrameAvailableListener mFrameAvailableListener = new OnFrameAvailableListener() {
		public void onFrameAvailable(final SurfaceTexture texture) {
			// Captured on the callback thread, compared on the GL thread after any clear() or new
			// source.
			final int frameNum = mFrameCounter;
			GL2JNIView.mGLSurfaceView.addEvent(new Runnable() {
				public void run() {
					// skip frames queued before the video source changed
					if (frameNum == mFrameCounter) {
						try {

							if (mFrameNotify) {
								GL2JNILib.onFrameAvailable(mTextureID);
								mFrameNotify = false;
							}
							// Must run on the GL thread that owns the texture's context; any
							// RuntimeException is printed so a failing texture does not stop the
							// GL event loop.
							texture.updateTexImage();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

	};

	@SuppressLint("NewApi")
	final void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		if (mSurfaceTexture != null) {

			releaseTexture(mSurfaceTexture);
			mSurfaceTexture = null;
		}

		if (mNextPlayer != null) {
			mNextPlayer.reset();
			mNextPlayer.release();
			mNextPlayer = null;
		}
		if (mNextSurface != null) {
			mNextSurface.release();
			mNextSurface = null;
		}
		if (mNextTexture != null) {
			releaseTexture(mNextTexture);
			mNextTexture = null;
		}

	}

	// Common code
	private void releaseTexture(final SurfaceTexture texture) {
		// Released on the GL event queue, the same queue that runs frame updates for this texture.
		GL2JNIView.mGLSurfaceView.addEvent(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				texture.release();
			}
		});

	}

	public void clear() {
		// Bumping the counter makes every frame update still queued do nothing.
		mFrameCounter++;
	}

	public int getCurrentPosition() {
		// Returns 0 unless a player is prepared, playing, paused or completed.
		int result = 0;		 
		if (isInPlaybackState()) {
			result = mMediaPlayer.getCurrentPosition(); 
			int duration = mMediaPlayer.getDuration();
			Log.i("S6" , "CurrPosition: " + result);
			Log.i("S6" , "duration: " + duration);
		}
	 	return result;
	}

	public int getDuration() {
		return (mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
	}

	public boolean isInPlaybackState() {
		return (mMediaPlayer != null && mCurrentState != STATE_ERROR
				&& mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING);

	}

	public boolean isPlaying() {
		return (isInPlaybackState() && mMediaPlayer.isPlaying());
	}

	public void pause() {
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mCurrentState = STATE_PAUSED;

				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PAUSED);
				}
			}
		}
		// Set even when nothing is playing, so a prepare that finishes later does not auto-start.
		mTargetState = STATE_PAUSED;
	}

	public void restart() {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(0);
			// Sends no event to the listener, unlike start().
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			mTargetState = STATE_PLAYING;
		}
	}

	public void resume() {
		if (isInPlaybackState()) {
			if ((mCurrentState == STATE_PAUSED)) {
				mMediaPlayer.start();
				mCurrentState = STATE_PLAYING;
				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PLAYING);
				}
			}
		}
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			// Example: seekTo(5000) while preparing stores 5000, and onPrepared seeks there.
			mSeekWhenPrepared = msec;
		}
	}

	@SuppressLint("NewApi")
	public void setVideoFileName(String videoFileName) {

		// Keeps the target state so an earlier start() still plays the new file.
		release(false);
		mSeekWhenPrepared = 0;

		mFrameNotify = true;
		// Invalidates frames queued for the previous texture.
		mFrameCounter++;
		try {
			mSurfaceTexture = new SurfaceTexture(mTextureID);
			mSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);
			mSurface = new Surface(mSurfaceTexture);

			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setSurface(mSurface);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (mStartUpVideo == null) {
				mMediaPlayer.setLooping(mLoopState);
				mMediaPlayer.setDataSource(videoFileName);
				mMediaPlayer.prepare();
			} else {
				// play the start-up video first, then chain the requested one
				mMediaPlayer.setDataSource(mStartUpVideo);
				mMediaPlayer.prepare();
				// The queued player gets a second SurfaceTexture on the same texture name.
				mNextTexture = new SurfaceTexture(mTextureID);
				mNextTexture.setOnFrameAvailableListener(mFrameAvailableListener);
				mNextSurface = new Surface(mNextTexture);
				mNextPlayer = new MediaPlayer();
				mNextPlayer.setOnCompletionListener(mCompletionListener);
				mNextPlayer.setOnErrorListener(mErrorListener);
				mNextPlayer.setSurface(mNextSurface);
				mNextPlayer.setLooping(mLoopState);
				mNextPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mNextPlayer.setDataSource(videoFileName);
				mNextPlayer.prepare();
				// Lets MediaPlayer switch to the requested video when the start-up video ends; the
				// queued player has no prepared listener.
				mMediaPlayer.setNextMediaPlayer(mNextPlayer);
			}
			// Set after prepare() returns, so isInPlaybackState stays false until the prepared
			// listener sets PREPARED.
			mCurrentState = STATE_PREPARING;
		} catch (IOException ex) {
			Log.w(TAG, "Unable to open content: " + videoFileName, ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			// Repeats the state change and logs the error code through the shared listener.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "Unable to open content: " + videoFileName, ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException ex) {
			Log.w(TAG, "Unable to open content: " + videoFileName, ex);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
			if (mOnVideoEventListener != null) {
				mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PLAYING);
			}
		}
		// Always recorded, so the prepared listener starts playback later if the player is not
		// ready yet.
		mTargetState = STATE_PLAYING;
	}

	public void stop() {
		if (isInPlaybackState()) {
			// Only a playing video is released; a paused one is left as it is.
			if (mMediaPlayer.isPlaying()) {
				release(true);
				
				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_STOPPED);
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void stopPlayback() {
		if (mMediaPlayer != null) {
			// Uses stop() where release() uses reset(), and also clears mTextureID so the player
			// is detached from its texture.
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		if (mSurfaceTexture != null) {

			releaseTexture(mSurfaceTexture);
			mSurfaceTexture = null;
		}

		if (mNextPlayer != null) {
			mNextPlayer.reset();
			mNextPlayer.release();
			mNextPlayer = null;
		}
		if (mNextSurface != null) {
			mNextSurface.release();
			mNextSurface = null;
		}
		if (mNextTexture != null) {
			releaseTexture(mNextTexture);
			mNextTexture = null;
		}

		mTextureID = -1;
	}

	public void suspend() {
		// Frees the players and textures but keeps the target state.
		release(false);
	}
	
	public void userPause() {
		if (isInPlaybackState()) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();

				if (mOnVideoEventListener != null) {
					mOnVideoEventListener.onVideoEvent(mViewTag, EVENT_PAUSED);
				}
			}
		}
		// Set even when no player exists or nothing was playing.
		mCurrentState = STATE_USER_PAUSED;
		mTargetState = STATE_USER_PAUSED;
	}
}

/*
 * Runs video commands for players identified by integer tags on a dedicated "video-thread" looper.
 * Static entry points build a Message with the task code in what, the tag in arg1 and any extra
 * value in arg2 or obj, then send it to mVideoHandler. VideoHandler calls the matching underscore
 * method on the VideoHelper it holds, and that method looks the player up in sVideoViews. A
 * VideoHelper must be constructed before any static call, since the constructor creates the thread
 * and handler. Because a single looper queue handles every message, commands for a tag run in the
 * order they were sent, after its create message.
 */
package com.nd.heslg.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

/**
 * To process video according message received
 *
 */
public class VideoHelper {

	/**
	 * These are the what codes for messages. Codes 0 to 9 and 12 target the one tag in arg1, while
	 * 10 and 11 act on every player.
	 */
	private static final int VideoTaskCreate = 0;
	private static final int VideoTaskRemove = 1;
	private static final int VideoTaskSetSource = 2;
	private static final int VideoTaskStart = 3;
	private static final int VideoTaskPause = 4;
	private static final int VideoTaskResume = 5;
	private static final int VideoTaskStop = 6;
	private static final int VideoTaskSeek = 7;
	private static final int VideoTaskRestart = 8;
	private static final int VideoTaskLoop = 9;
	private static final int SystemPause = 10;
	private static final int SystemResume = 11;
	private static final int VideoTaskSetStartUpSource = 12;

	/**
	 * Players are registered here on the caller's thread as soon as they are created, and stop and
	 * remove clear them directly without waiting for the video thread.
	 */
	private static SparseArray<VideoPlayer> sVideoPlayers = new SparseArray<VideoPlayer>();
	// Handle video message in this thread
	static HandlerThread mVideoThread = null;
	/**
	 * Set by the constructor and nulled by onDestroy; every static sender uses it.
	 */
	static VideoHandler mVideoHandler = null;
	/**
	 * Holds the players the video thread knows about. An entry is added only when that thread
	 * handles the create message.
	 */
	private SparseArray<VideoPlayer> sVideoViews = null;
	/**
	 * The next tag to hand out; it only ever increases, so tags are not reused.
	 */
	private static int videoTag = 0;

	/**
	 * Returns the current tag and then increments it, so the first widget gets 0 and the next gets
	 * 1. The player is in sVideoPlayers right away but reaches sVideoViews only once the video
	 * thread processes the create message.
	 */
	public static int createVideoWidget(int loop) {
		VideoPlayer player = new VideoPlayer(videoTag, loop);
		sVideoPlayers.put(videoTag, player);

		Message msg = new Message();
		msg.what = VideoTaskCreate;
		msg.arg1 = videoTag;
		msg.obj = player;
		mVideoHandler.sendMessage(msg);
		return videoTag++;
	}
	
    private void _createVideoView(final int videoTag, VideoPlayer play) {
        // Locked because _getCurrentPosition reads sVideoViews from other threads.
        synchronized (sVideoViews) {
            sVideoViews.put(videoTag, play);
        }
    }
	
    public static int getCurrentPosition(final int videoTag) {
        return VideoHandler.getVideoHelper()._getCurrentPosition(videoTag);
    }
    
    /**
     * Runs on the caller's thread, not the video thread, so the lookup is locked. An unknown tag,
     * or one whose create message is still queued, yields 0.
     */
    public int _getCurrentPosition(final int videoTag){
        VideoPlayer view;
        synchronized (sVideoViews) {
            view = sVideoViews.get(videoTag);
        }
        
        return view != null? view.getCurrentPosition() : 0;
    }
    
    public static void pauseVideo(final int videoTag) {
		Message msg = new Message();
		msg.what = VideoTaskPause;
		msg.arg1 = videoTag;
		mVideoHandler.sendMessage(msg);
	}
    
    private void _pauseVideo(final int videoTag) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.userPause();
        }
    }
    
    /**
     * Clears and unregisters the player at once on the caller's thread, then queues the stop and
     * the removal from sVideoViews for the video thread.
     */
    public static void removeVideoWidget(final int videoTag) {
		VideoPlayer player = sVideoPlayers.get(videoTag);
		if (player != null) {
			player.clear();
			sVideoPlayers.delete(videoTag);
		}

		Message msg = new Message();
		msg.what = VideoTaskRemove;
		msg.arg1 = videoTag;
		mVideoHandler.sendMessage(msg);
	}
    
    /**
     * Stops playback before deleting the entry, and ignores a tag that is already gone.
     */
    private void _removeVideoView(final int videoTag){
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.stopPlayback();
            synchronized (sVideoViews) {
                sVideoViews.delete(videoTag);
            }
        }
    }
    
    public static void restartVideo(final int videoTag) {
        Message msg = new Message();
        msg.what = VideoTaskRestart;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _restartVideo(final int videoTag) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.restart();
        }
    }
    
    public static void resumeVideo(final int videoTag) {
        Message msg = new Message();
        msg.what = VideoTaskResume;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _resumeVideo(final int videoTag) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.resume();
        }
    }
    
    public static void seekVideoTo(final int videoTag, int msec) {
        Message msg = new Message();
        msg.what = VideoTaskSeek;
        msg.arg1 = videoTag;
        msg.arg2 = msec;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _seekVideoTo(final int videoTag, int msec) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.seekTo(msec);
        }
    }
    
    public static void setLooping(final int videoTag, boolean isLooping) {
        Message msg = new Message();
        msg.what = VideoTaskLoop;
        msg.arg1 = videoTag;
        // A Message carries the flag as an int in arg2, so it is sent as 1 or 0, and _setLooping
        // treats any positive value as true.
        msg.arg2 = isLooping? 1 : 0;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _setLooping(final int videoTag, int isLooping) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            if(isLooping > 0) {
                videoview.setLooping(true);
            } else {
                videoview.setLooping(false);
            }
        }
    }
    
    /**
     * Follows the same path as setVideoUrl but ends in VideoPlayer.setStartUpVideo instead of
     * setVideoFileName.
     */
    public static void setStartUpVideoUrl(final int videoTag, String videoUrl) {
        Message msg = new Message();
        msg.what = VideoTaskSetStartUpSource;
        msg.arg1 = videoTag;
        msg.obj = videoUrl;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _setStartUpVideoUrl(final int videoTag, String videoUrl) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.setStartUpVideo(videoUrl);
        }
    }
    
    public static void setVideoUrl(final int videoTag, String videoUrl) {
		Message msg = new Message();
		msg.what = VideoTaskSetSource;
		msg.arg1 = videoTag;
		msg.obj = videoUrl;
		mVideoHandler.sendMessage(msg);
	}
    
    private void _setVideoURL(final int videoTag, String videoUrl) {
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.setVideoFileName(videoUrl);
        }
    }
    
    public static void startVideo(final int videoTag) {
		Message msg = new Message();
		msg.what = VideoTaskStart;
		msg.arg1 = videoTag;
		mVideoHandler.sendMessage(msg);
	}
    
    private void _startVideo(final int videoTag){
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.start();
        }
    }
    
    /**
     * Unlike removeVideoWidget, this clears the player but leaves it registered in both
     * sVideoPlayers and sVideoViews, so the tag stays usable after the queued stop runs.
     */
    public static void stopVideo(final int videoTag) {
        VideoPlayer player = sVideoPlayers.get(videoTag);
        if (player != null) {
            player.clear();
        }

        Message msg = new Message();
        msg.what = VideoTaskStop;
        msg.arg1 = videoTag;
        mVideoHandler.sendMessage(msg);
    }
    
    private void _stopVideo(final int videoTag){
        VideoPlayer videoview = sVideoViews.get(videoTag);
        if(videoview != null) {
            videoview.stop();
        }
    }
	
	/**
	 * Runs on the video thread for SystemPause. It walks every player by index and calls pause,
	 * not the userPause that _pauseVideo uses.
	 */
	public void _onPause(){
        int count = sVideoViews.size();
        for (int i= 0; i< count; i++) {
            sVideoViews.valueAt(i).pause();
        }
    }
    
    /**
     * The SystemResume counterpart calls resume on every player in sVideoViews, whether or not
     * that player was paused.
     */
    public void _onResume(){
        int count = sVideoViews.size();
        
        for (int i= 0; i< count; i++) {
            sVideoViews.valueAt(i).resume();
        }
    }
    
    /**
     * The thread is started before getLooper, because getLooper waits until the thread's looper
     * exists. Each new instance replaces the static thread, the handler and the handler's weak
     * reference, so the latest VideoHelper receives every later message.
     */
    public VideoHelper(){
    	// Initial
    	mVideoThread = new HandlerThread("video-thread");
    	mVideoThread.start();
        
    	mVideoHandler = new VideoHandler(mVideoThread.getLooper(),this);
        
        sVideoViews = new SparseArray<VideoPlayer>();
    }
    
    public void onDestroy(){
    	// quit discards messages still queued, and afterwards mVideoHandler is null. The static
    	// senders therefore depend on a live instance between construction and this call.
    	mVideoThread.quit();
		mVideoHandler = null;
		mVideoThread = null;
    }
    
    public void onResume(){
        // The resume is queued rather than run directly, so it happens on the video thread in
        // order with the per-tag commands.
        Message msg = new Message();
        msg.what = SystemResume;
        mVideoHandler.sendMessage(msg);
    }
    
    public void onPause(){
        Message msg = new Message();
        msg.what = SystemPause;
        mVideoHandler.sendMessage(msg);
    }
    
    static class VideoHandler extends Handler {
    	
    	/**
    	 * This field is static, so it points at the most recently constructed helper. Because the
    	 * reference is weak, get can return null once nothing else references that helper.
    	 */
    	static WeakReference<VideoHelper> mReference;
        
		VideoHandler(Looper looper, VideoHelper ob) {
			super(looper);
			mReference = new WeakReference<VideoHelper>(ob);
		}
		
		public static VideoHelper getVideoHelper(){
		    return mReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 is read for every message but is unused by SystemPause and SystemResume.
			int videoTag = msg.arg1;

			// A what code without a case is ignored.
			switch (msg.what) {
			case VideoTaskCreate:
			    mReference.get()._createVideoView(videoTag, (VideoPlayer)msg.obj);
				break;
			case VideoTaskRemove:
			    mReference.get()._removeVideoView(videoTag);
				break;
			case VideoTaskSetSource:
			    mReference.get()._setVideoURL(videoTag, (String)msg.obj);
				break;
			case VideoTaskStart:
			    mReference.get()._startVideo(videoTag);
				break;
			case VideoTaskPause:
			    mReference.get()._pauseVideo(videoTag);
				break;
			case VideoTaskStop:
			    mReference.get()._stopVideo(videoTag);
				break;
			case VideoTaskResume:
			    mReference.get()._resumeVideo(videoTag);
				break;
			case VideoTaskSeek:
			    mReference.get()._seekVideoTo(videoTag, msg.arg2);
				break;
			case VideoTaskRestart:
			    mReference.get()._restartVideo(videoTag);
				break;
			case VideoTaskLoop:
			    mReference.get()._setLooping(videoTag, msg.arg2);
				break;
			case SystemPause:
			    mReference.get()._onPause();
				break;
			case SystemResume:
			    mReference.get()._onResume();
				break;
			case VideoTaskSetStartUpSource:
			    mReference.get()._setStartUpVideoUrl(videoTag, (String)msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
    }
}

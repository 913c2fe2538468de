/*
 * Static voice-chat style API in which every method ignores its arguments and returns a constant:
 * int methods return 0, boolean methods return false, and process does nothing. A 0 or false from
 * here therefore comes from no device or network work, so callers get no recording, playback or
 * room state from it.
 */
package com.mirorex.sdk.jni;

public class S6GcloudVoiceLib {
	
	public static int applyMessageKey() {
		return 0;
	}
	
	public static int downloadRecordedFile(String fileId, String file, int time) {
		return 0;
	}
	
	public static boolean joinRoom(String key, int t) {
		return false;
	}
	
	public static boolean quitRoom(String key, int t) {
		return false;
	}
	
	public static int playRecordedFile(String file) {
		return 0;
	}
	
	public static int stopPlayFile() {
		return 0;
	}
	
	public static int setMaxMessageLength(int len) {
		return 0;
	}
	
	public static int startRecording(String file) {
		return 0;
	}
	
	public static int stopRecording() {
		return 0;
	}
	
	public static int uploadRecordedFile(String file, int time) {
		return 0;
	}
	
	public static boolean openMic() {
		return false;
	}
	
	public static boolean closeMic() {
		return false;
	}
	
	public static boolean closeSpeaker() {
		return false;
	}
	
	public static boolean openSpeaker() {
		return false;
	}
	
	public static void process() {
		
	}
	
	public static int setMode(int m) {
		return 0;
	}
	
	public static boolean setOpenId(String id) {
		return false;
	}
}

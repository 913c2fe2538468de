package com.mirorex.sdk.gamepad;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nd.heslg.GL2JNILib;
import com.nd.heslg.render.GL2JNIView;

/**
 * The base of the game's activities (COSActivity, GCloudPlayerActivity): hands a game controller's
 * buttons, axes, connection and disconnection to the game, on its GL thread, once the game view
 * runs. Keys from other sources go on as before.
 */
public class GameControllerActivity extends Activity implements InputManager.InputDeviceListener {

	/** The sticks, the d-pad hat and the triggers, each an axis pair (x, y) handed on together. */
	private static final int[][] AXES = {
			{MotionEvent.AXIS_X, MotionEvent.AXIS_Y},
			{MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ},
			{MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y},
			{MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER}};

	/** The names of the connected controllers, by device id (a removed device has no name left). */
	private final SparseArray<String> controllers = new SparseArray<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((InputManager) getSystemService(Context.INPUT_SERVICE)).registerInputDeviceListener(this, null);
	}

	@Override
	protected void onDestroy() {
		((InputManager) getSystemService(Context.INPUT_SERVICE)).unregisterInputDeviceListener(this);
		super.onDestroy();
	}

	private static boolean isController(int source) {
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	private static String nameOf(InputDevice device) {
		return device != null ? device.getName() : "";
	}

	/** Runs the call on the game's GL thread; false while the game view is not up. */
	private static boolean toGame(Runnable call) {
		if (GL2JNIView.mGLSurfaceView == null) {
			return false;
		}
		GL2JNIView.mGLSurfaceView.addEvent(call);
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		if (isController(event.getSource()) && event.getRepeatCount() == 0) {
			final String name = nameOf(event.getDevice());
			final boolean pressed = event.getAction() == KeyEvent.ACTION_DOWN;
			if (toGame(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeControllerButtonEvent(name, event.getDeviceId(), event.getKeyCode(), pressed, pressed ? 1f : 0f, false);
				}
			})) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchGenericMotionEvent(final MotionEvent event) {
		if (isController(event.getSource()) && event.getAction() == MotionEvent.ACTION_MOVE) {
			final String name = nameOf(event.getDevice());
			final int deviceId = event.getDeviceId();
			final float[] values = new float[AXES.length * 2];
			for (int i = 0; i < AXES.length; i++) {
				values[2 * i] = event.getAxisValue(AXES[i][0]);
				values[2 * i + 1] = event.getAxisValue(AXES[i][1]);
			}
			if (toGame(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < AXES.length; i++) {
						GL2JNILib.nativeControllerAxisEvent(name, deviceId, AXES[i][0], values[2 * i], values[2 * i + 1],
								AXES[i][0] != MotionEvent.AXIS_HAT_X);
					}
				}
			})) {
				return true;
			}
		}
		return super.dispatchGenericMotionEvent(event);
	}

	@Override
	public void onInputDeviceAdded(final int deviceId) {
		InputDevice device = InputDevice.getDevice(deviceId);
		if (device != null && isController(device.getSources())) {
			final String name = device.getName();
			controllers.put(deviceId, name);
			toGame(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeControllerConnected(name, deviceId);
				}
			});
		}
	}

	@Override
	public void onInputDeviceRemoved(final int deviceId) {
		final String name = controllers.get(deviceId);
		if (name != null) {
			controllers.remove(deviceId);
			toGame(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeControllerDisconnected(name, deviceId);
				}
			});
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
	}
}

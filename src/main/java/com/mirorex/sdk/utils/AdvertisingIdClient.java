/*
 * Binds to the advertising id service and waits up to ten seconds for the binder on a one-slot
 * queue. It then sends one raw binder call, reads the id string from the reply and unbinds. Once
 * the bind succeeds, the connection is unbound on every path.
 */
package com.mirorex.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Google Play services id service. Must run off the main
 * thread; throws when the service is not on the device.
 */
public class AdvertisingIdClient {

	public static final class AdInfo {
		private final String advertisingId;

		AdInfo(String advertisingId) {
			this.advertisingId = advertisingId;
		}

		public String getId() {
			return advertisingId;
		}
	}

	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		// With capacity one, only the first connection result is kept; offer drops any later one
		// without blocking the callback thread.
		final LinkedBlockingQueue<Object> binders = new LinkedBlockingQueue<Object>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A service without a binder is answered as missing.
				binders.offer(service != null ? service : Boolean.FALSE);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");
		// When bindService returns false, the exception is thrown before the try, so unbindService
		// is never reached for a connection that never bound.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("Google Play services not available");
		}
		try {
			// poll gives null on timeout; both null and Boolean.FALSE fail the instanceof check
			// and end in the same exception.
			Object connected = binders.poll(10, TimeUnit.SECONDS);
			if (!(connected instanceof IBinder)) {
				throw new IllegalStateException("Advertising id service did not connect");
			}
			IBinder binder = (IBinder) connected;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				binder.transact(1, data, reply, 0);
				// readException rethrows any exception the service wrote into the reply before the
				// id string.
				reply.readException();
				return new AdInfo(reply.readString());
			} finally {
				// Both parcels go back to the pool even when transact or readException throws.
				reply.recycle();
				data.recycle();
			}
		} finally {
			context.unbindService(connection);
		}
	}
}

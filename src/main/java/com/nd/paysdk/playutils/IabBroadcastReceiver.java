package com.nd.paysdk.playutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for in-app billing.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * Listener notified when a broadcast is received by this receiver.
     */
    public interface BroadcastListener {
        void onPurchasesUpdated();
    }

    // The broadcast action we will be listening to
    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    // The listener registered on construction.
    private final BroadcastListener listener;

    /**
     * Constructor. Associates this receiver with the given listener.
     *
     * @param listener Listener to notify when a broadcast is received.
     */
    public IabBroadcastReceiver(final BroadcastListener listener) {
        this.listener = listener;
    }

    /**
     * The intent's action and extras are ignored, so any broadcast that reaches this receiver
     * fires the callback. Filtering must be done by the IntentFilter it is registered with. A null
     * listener makes it a no-op.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (listener != null) {
            listener.onPurchasesUpdated();
        }
    }
}

/*
 * Relays broadcasts to a SyncService: when the context passed to onReceive is a SyncService, the
 * intent goes to its onBroadcastReceived; otherwise the broadcast is only logged.
 */
package com.app.scc.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.scc.service.SyncService;
import com.app.scc.utility.Utility;

public class ServiceNotifyReceiver extends BroadcastReceiver {

	private static final String TAG = ServiceNotifyReceiver.class.getSimpleName();
	
	public static final String ACTION_NOTIFY_SERVICE = "com.app.scc.NOTIFY_SERVICE";

	@Override
	public void onReceive(Context context, Intent intent) {

		// With a null context there is nothing to forward to, so the broadcast is dropped without
		// logging.
		if (context == null) {
			return;
		}

		Utility.log(TAG, "Received broadcast!!!!!!!!");

		if (context instanceof SyncService) {
			((SyncService) context).onBroadcastReceived(intent);
		}

	}
}

/*
 * Registers a broadcast receiver on the given SyncService through the three-argument
 * registerReceiver, passing the caller's flag through and returning that call's Intent result.
 */
package com.app.scc.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public final class ReceiverRegistrar {

    private ReceiverRegistrar() {

    }

    public static Intent register(
            final SyncService service,
            final BroadcastReceiver receiver,
            final IntentFilter filter,
            final int flag) {
        return service.registerReceiver(receiver, filter, flag);

    }
}

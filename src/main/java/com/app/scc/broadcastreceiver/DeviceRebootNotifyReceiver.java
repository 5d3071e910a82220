/*
 * Clears the stored logged-in flag on any broadcast this receiver gets, so a fresh login is
 * needed; the intent's action is never checked.
 */
package com.app.scc.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

public class DeviceRebootNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utility.log("tag","Device reboot token expire.");
		PreferenceData.storeValue(PreferenceData.PREF_IS_LOGGED_IN, false);
	}

}
